/*
 * Splits the wizard into two equal columns through GridLayout(1, 2), each showing one content
 * panel. A light grey line along the left edge of the right column divides the two sides.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class EntityWizardMainPanel extends JPanel {

    private final JPanel leftPanel = new JPanel(new BorderLayout());
    private final JPanel rightPanel = new JPanel(new BorderLayout());

    EntityWizardMainPanel() {
        super(new GridLayout(1, 2));
        rightPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(leftPanel);
        add(rightPanel);
    }

    /**
     * The column is cleared first, so it only ever holds one panel. revalidate and repaint make
     * Swing lay out and redraw the changed tree.
     */
    public synchronized void setLeftContentPanel(AbstractContentPanel leftContentPanel) {
        leftPanel.removeAll();
        leftPanel.add(leftContentPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public synchronized void setRightContentPanel(AbstractContentPanel rightContentPanel) {
        rightPanel.removeAll();
        rightPanel.add(rightContentPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
