/*
 * Swing form that edits a distributed stiffness role: a stiffness spinner, a linear-behavior
 * checkbox and two threshold spinners. initializePanel copies an existing DistributedStiffness
 * into the widgets, and getOutput builds a new StandardDistributedStiffness from whatever the
 * widgets hold. The threshold rows are shown only while the checkbox is cleared. That rule is
 * applied in the constructor, in the checkbox listener and at the end of initializePanel, so the
 * rows match the checkbox on first display, after each click and after loading a role.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;

public class DistributedStiffnessPropertyPanel extends AbstractContentPanel<Role> {

    private final GUIFactory.PJSpinner stiffnessSpinner;
    private final JCheckBox linearBehaviorCheckBox;
    private final GUIFactory.PJSpinner unstickingThresholdSpinner;
    private final GUIFactory.PJSpinner plasticizationThresholdSpinner;
    private final JLabel sdkLabel;
    private final JLabel spkLabel;

    public DistributedStiffnessPropertyPanel() {
        super(new BorderLayout());

        // Seven grid rows are declared but only four are filled, so each row takes a seventh of
        // the height and the lower cells stay blank.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        add(mainPanel);

        JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);

        panel.add(new JLabel(Resource.getLabel("kz_kpam_header_tooltip")));
        // Uses the same numeric arguments as the unsticking threshold spinner; only the
        // plasticization spinner differs, in its first argument (10000.0).
        stiffnessSpinner =
                GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panel.add(stiffnessSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        linearBehaviorCheckBox =
                GUIFactory.createCheckBox(
                        Resource.getLabel("comportement_lineaire"),
                        null,
                        true,
                        Resource.getLabel("comportement_lineaire"));
        panel.add(linearBehaviorCheckBox);
        // The empty label fills the second grid column, so the checkbox takes only the left half
        // and lines up with the labels in the other rows.
        panel.add(new JLabel());

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        sdkLabel = new JLabel(Resource.getLabel("sdk_kpa_header_tooltip"));
        panel.add(sdkLabel);
        unstickingThresholdSpinner =
                GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panel.add(unstickingThresholdSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        spkLabel = new JLabel(Resource.getLabel("spk_kpa_header_tooltip"));
        panel.add(spkLabel);
        plasticizationThresholdSpinner =
                GUIFactory.createSpinnerNum(
                        10000.0, 0.0, 1.0E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panel.add(plasticizationThresholdSpinner);

        // Thresholds only apply to non-linear behavior
        sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
        unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
        spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
        plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
        // Only user clicks reach this listener, and each click re-runs the visibility rule against
        // the new selection.
        linearBehaviorCheckBox.addActionListener(
                event -> {
                    sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
                    unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
                    spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
                    plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
                });
    }

    @Override
    public Role getOutput() {
        // Each call returns a new object, never the role passed to initializePanel. Every spinner
        // value is cast to Double, so a spinner holding another Number type would throw
        // ClassCastException. Both thresholds are written even when linear behavior is selected
        // and their rows are hidden.
        DistributedStiffness distributedStiffness = new StandardDistributedStiffness();
        distributedStiffness.stiffnessProperty().set((Double) stiffnessSpinner.getValue());
        distributedStiffness.linearBehaviorProperty().set(linearBehaviorCheckBox.isSelected());
        distributedStiffness
                .unstickingThresholdProperty()
                .set((Double) unstickingThresholdSpinner.getValue());
        distributedStiffness
                .plasticizationThresholdProperty()
                .set((Double) plasticizationThresholdSpinner.getValue());
        return distributedStiffness;
    }

    @Override
    public void initializePanel(Role currentRole) {
        // A null role or any other role type fails this test, and the widgets then keep their
        // current values.
        if (currentRole instanceof DistributedStiffness) {
            stiffnessSpinner.setValue(((DistributedStiffness) currentRole).stiffnessProperty().get());
            linearBehaviorCheckBox.setSelected(
                    ((DistributedStiffness) currentRole).linearBehaviorProperty().get());
            unstickingThresholdSpinner.setValue(
                    ((DistributedStiffness) currentRole).unstickingThresholdProperty().get());
            plasticizationThresholdSpinner.setValue(
                    ((DistributedStiffness) currentRole).plasticizationThresholdProperty().get());

            // JCheckBox.setSelected does not fire ActionEvents, so the listener added in the
            // constructor does not run here and visibility has to be recomputed by hand.
            sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
            unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
            spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
            plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
        }
    }
}
