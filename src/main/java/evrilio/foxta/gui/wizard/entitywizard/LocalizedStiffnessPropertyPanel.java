/*
 * Edits a localized stiffness made of one translational component along z and two rotational
 * components about x and y. initializePanel fills the three spinners from an existing
 * LocalizedStiffness, and getOutput reads them back into a new StandardLocalizedStiffness, one
 * property per spinner.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;

/**
 * Panel de saisie des propriétés de la raideur localisée possédant une composante selon z
 * ainsi que des composantes en rotation à la fois selon x et selon y
 */
public class LocalizedStiffnessPropertyPanel extends AbstractContentPanel<Role> {
	/**
	 * zStiffnessSpinner feeds zStiffnessProperty, while xStiffnessSpinner and yStiffnessSpinner
	 * feed the rotational components xStiffnessProperty and yStiffnessProperty.
	 */
	private final PJSpinner zStiffnessSpinner;
	private final PJSpinner xStiffnessSpinner;
	private final PJSpinner yStiffnessSpinner;
	
	/**
	 * Constructeur
	 */
	public LocalizedStiffnessPropertyPanel() {
		super(new BorderLayout());
		
		// The seven-row grid gives each of the three rows a seventh of the panel height and leaves
		// the rest blank.
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("densite_z_knm_tooltip")));
		
		// The three spinners share the same setup: they start at 0, never go below 0, step by 100
		// and use the scientific format.
		zStiffnessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(zStiffnessSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

		panel.add(new JLabel(Resource.getLabel("densite_x_knmrad_tooltip")));
		
		xStiffnessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(xStiffnessSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

		panel.add(new JLabel(Resource.getLabel("densite_y_knmrad_tooltip")));
		
		yStiffnessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(yStiffnessSpinner);
	}
	
	@Override
	public Role getOutput() {
		// Each call returns a fresh object, so values entered after the call do not reach it.
		LocalizedStiffness localizedStiffness = new StandardLocalizedStiffness();
		
		localizedStiffness.zStiffnessProperty().set((Double)zStiffnessSpinner.getValue());
		localizedStiffness.xStiffnessProperty().set((Double)xStiffnessSpinner.getValue());
		localizedStiffness.yStiffnessProperty().set((Double)yStiffnessSpinner.getValue());
		
		return localizedStiffness;
	}
	
	@Override
	public void initializePanel(Role currentRole) {
		// When the role is null or not a LocalizedStiffness, the spinners keep their previous
		// values.
		if (currentRole instanceof LocalizedStiffness) {
			zStiffnessSpinner.setValue(((LocalizedStiffness)currentRole).zStiffnessProperty().get());
			xStiffnessSpinner.setValue(((LocalizedStiffness)currentRole).xStiffnessProperty().get());
			yStiffnessSpinner.setValue(((LocalizedStiffness)currentRole).yStiffnessProperty().get());
		}
	}
}
