/*
 * Edits the ratio of a refinement role with a single spinner and returns it in a new
 * StandardRefinement on each getOutput call; initializePanel copies the ratio from a given
 * Refinement.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardRefinement;

public class RefinementPropertyPanel extends AbstractContentPanel<Role> {
    private final GUIFactory.PJSpinner ratioSpinner;

    public RefinementPropertyPanel() {
        super(new BorderLayout());
        // The same seven-row grid as the other property panels holds only one row here, so the
        // ratio row takes the top row of seven.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));

        add(mainPanel);
        JPanel panel;
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("ratio")));
        // The ratio starts at 1.0, cannot go below 0.0 and steps by 0.1.
        ratioSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1E100, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(ratioSpinner);
    }

    @Override
    public Role getOutput() {
        Refinement refinement = new StandardRefinement();

        refinement.ratioProperty().set((Double) ratioSpinner.getValue());
        return refinement;
    }

    @Override
    public void initializePanel(Role currentRole) {
        // Other roles or null leave the spinner unchanged.
        if (currentRole instanceof Refinement) {
            ratioSpinner.setValue((((Refinement) currentRole).ratioProperty()).get());
        }
    }
}
