/*
 * Edits a point load given as a force along z and moments about x and y, each in its own spinner.
 * initializePanel fills the three spinners from an existing LocalizedLoad, and getOutput builds a
 * new StandardLocalizedLoad from them, so the panel itself holds no entity between calls.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;

/**
 * Panel de saisie des propriétés de la charge ponctuelle
 */
public class LocalizedLoadPropertyPanel extends AbstractContentPanel<Role> {
	/**
	 * Each field maps to the property of the same name on LocalizedLoad: zForceSpinner to
	 * zForceProperty, xMomentSpinner to xMomentProperty, yMomentSpinner to yMomentProperty.
	 */
	private final PJSpinner zForceSpinner;
	private final PJSpinner xMomentSpinner;
	private final PJSpinner yMomentSpinner;
	
	/**
	 * Constructeur
	 */
	public LocalizedLoadPropertyPanel() {
		super(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("densite_z_kn_tooltip")));
		
		// All three spinners start at 0 and cannot go below it, so a negative force or moment
		// cannot be entered here.
		zForceSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(zForceSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

		panel.add(new JLabel(Resource.getLabel("moment_x_knm_tooltip")));
		
		xMomentSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(xMomentSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

		panel.add(new JLabel(Resource.getLabel("moment_y_knm_tooltip")));
		
		yMomentSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(yMomentSpinner);
	}
	
	@Override
	public Role getOutput() {
		// A new load is created on each call; the Double casts throw ClassCastException if a
		// spinner value is not a Double.
		LocalizedLoad localizedLoad = new StandardLocalizedLoad();
		
		localizedLoad.zForceProperty().set((Double)zForceSpinner.getValue());
		localizedLoad.xMomentProperty().set((Double)xMomentSpinner.getValue());
		localizedLoad.yMomentProperty().set((Double)yMomentSpinner.getValue());
		
		return localizedLoad;
	}
	
	@Override
	public void initializePanel(Role currentRole) {
		// For null or a role of another type, nothing is copied.
		if (currentRole instanceof LocalizedLoad) {
			zForceSpinner.setValue(((LocalizedLoad)currentRole).zForceProperty().get());
			xMomentSpinner.setValue(((LocalizedLoad)currentRole).xMomentProperty().get());
			yMomentSpinner.setValue(((LocalizedLoad)currentRole).yMomentProperty().get());
		}
	}
}
