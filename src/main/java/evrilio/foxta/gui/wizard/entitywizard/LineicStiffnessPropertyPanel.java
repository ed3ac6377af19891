/*
 * Edits a lineic stiffness through two spinners, one for translation and one for rotation.
 * initializePanel copies both values from an existing LineicStiffness, and getOutput puts the
 * current spinner values into a new StandardLineicStiffness each time it is called.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;

/**
 * Panel de saisie des propriétés de la raideur linéique de translation et de rotation
 */
public class LineicStiffnessPropertyPanel extends AbstractContentPanel<Role> {
	private final PJSpinner stiffnessSpinner;
	private final PJSpinner rotationalStiffnessSpinner;
	
	/**
	 * Constructeur
	 */
	public LineicStiffnessPropertyPanel() {
		super(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("raideur_kn_m_ml_tooltip")));
		
		// Both stiffness spinners share the same setup: they start at 0, never go below 0, step by
		// 100 and use the scientific formatter.
		stiffnessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(stiffnessSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

		panel.add(new JLabel(Resource.getLabel("raideur_rotation_knm_rad_ml_tooltip")));
		
		rotationalStiffnessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(rotationalStiffnessSpinner);
	}
	
	@Override
	public Role getOutput() {
		LineicStiffness lineicStiffness = new StandardLineicStiffness();
		
		// The translational value goes to lineicStiffnessProperty and the rotational one to
		// rotationalStiffnessProperty; swapping these lines would swap the two quantities.
		lineicStiffness.lineicStiffnessProperty().set((Double)stiffnessSpinner.getValue());
		lineicStiffness.rotationalStiffnessProperty().set((Double)rotationalStiffnessSpinner.getValue());
		
		return lineicStiffness;
	}
	
	@Override
	public void initializePanel(Role currentRole) {
		// Null or any other role fails the test and keeps the previous spinner values.
		if (currentRole instanceof LineicStiffness) {
			stiffnessSpinner.setValue(((LineicStiffness)currentRole).lineicStiffnessProperty().get());
			rotationalStiffnessSpinner.setValue(((LineicStiffness)currentRole).rotationalStiffnessProperty().get());
		}
	}
}
