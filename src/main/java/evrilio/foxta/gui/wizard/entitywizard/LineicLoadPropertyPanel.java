/*
 * Edits the density of a lineic load in a single spinner: initializePanel loads an existing lineic
 * load's density, and getOutput wraps the spinner's value in a new StandardLineicLoad.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicLoad;

/**
 * Panel de saisie des propriétés de la charge linéique
 */
public class LineicLoadPropertyPanel extends AbstractContentPanel<Role> {
	private final PJSpinner densitySpinner;
	
	/**
	 * Constructeur
	 */
	public LineicLoadPropertyPanel() {
		super(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("densite_knml_tooltip")));
		
		// The lower bound of 0 keeps the density from going negative, unlike the coordinate
		// spinners of the geometry panels.
		densitySpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(densitySpinner);
	}
	
	@Override
	public Role getOutput() {
		LineicLoad lineicLoad = new StandardLineicLoad();
		
		lineicLoad.densityProperty().set((Double)densitySpinner.getValue());
		
		return lineicLoad;
	}
	
	@Override
	public void initializePanel(Role currentRole) {
		// A role of another kind, or null, leaves the spinner as it was.
		if (currentRole instanceof LineicLoad) {
			densitySpinner.setValue(((LineicLoad)currentRole).densityProperty().get());
		}
	}
}
