/*
 * Base Swing panel for editing one print shot. It titles itself with the shot's creation time,
 * then adds a first row holding an enable checkbox bound to the shot. Subclasses append further
 * rows built with the static helpers constructStandardPanel and constructStandardBorder, so those
 * rows share one look and size. The checkbox writes straight into the print shot and then repaints
 * the whole enclosing window.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.border.DropShadowBorder;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public abstract class AbstractConfigurationPanel<
        P extends PrintShot<V>,
        V extends Variant<V>>
        extends JPanel
        implements ConfigurationPanel<P, V> {

    /**
     * The shot being edited; every control in this panel and its subclasses writes changes
     * directly into it.
     */
    protected final P printShot;
    protected final JCheckBox activationCheckBox;

    @SuppressWarnings({"ObjectEquality"})
    protected AbstractConfigurationPanel(final P printShot) {
        super();

        this.printShot = printShot;
        // The title is the "edition_du_cliche_de" label plus the creation date formatted by
        // DateFormat.getTimeInstance(), so only the time of day appears, in the default locale's
        // style.
        setBorder(
            BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("edition_du_cliche_de")
                + " "
                + DateFormat.getTimeInstance().format(
                    printShot.getCreationDate()
                )
            )
        );
        final JLabel activationLabel =
            new JLabel(Resource.getLabel("active"));
        activationCheckBox = new JCheckBox();
        // Starts from the shot's current state, so reopening a panel shows earlier edits.
        activationCheckBox.setSelected(printShot.isEnabled());
        activationCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                AbstractConfigurationPanel.this.printShot.setEnabled(
                    activationCheckBox.isSelected()
                );
                // getWindowAncestor returns null for a panel not placed in a window, so this
                // handler relies on the panel being displayed when the box is clicked.
                SwingUtilities.getWindowAncestor(
                    AbstractConfigurationPanel.this
                ).repaint();
            }
        });
        add(constructStandardPanel(activationLabel, activationCheckBox));
    }

    /**
     * Puts two components side by side in a one-row, two-column grid with a 20-pixel horizontal
     * gap, at a preferred size of 560x35, inside the standard border.
     */
    protected static JPanel constructStandardPanel(
            final JComponent leftComponent,
            final JComponent rightComponent) {
        final JPanel panel =
            new JPanel(new GridLayout(1, 2, 20, 0));
        panel.setBorder(constructStandardBorder());
        panel.setPreferredSize(new Dimension(560, 35));
        panel.add(leftComponent);
        panel.add(rightComponent);
        return panel;
    }

    protected static Border constructStandardBorder() {
        // Black drop shadow of size 5, opacity 0.5 and corner size 5 on all four sides, with 3
        // pixels of empty padding inside it.
        return BorderFactory.createCompoundBorder(
            new DropShadowBorder(Color.BLACK, 5, .5f, 5, true, true, true, true),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)
        );
    }

}
