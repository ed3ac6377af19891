/*
 * Edits the single value g of a soil free displacement role through one spinner. initializePanel
 * loads g from an existing SoilFreeDisplacement, and getOutput wraps the spinner's current value
 * in a new StandardSoilFreeDisplacement.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;

public class SoilFreeDisplacementPropertyPanel extends AbstractContentPanel<Role> {


	private final GUIFactory.PJSpinner gSpinner;


	public SoilFreeDisplacementPropertyPanel() {
		super(new BorderLayout());	
		
		
		final JPanel spinnerPanel=new JPanel(new GridLayout(7,1,0,20));
		add(spinnerPanel);

		
		JPanel jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("deformee_m_tooltip")));
		double initialValue=0;
		// The arrows step by 0.5, but the formatter shows four decimals, so a typed value such as
		// 0.0125 is displayed in full.
		gSpinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_0000);
		jPanel.add(gSpinner);

	}
	
	

	@Override
	public Role getOutput() {
		SoilFreeDisplacement soilFreeDisplacement = new StandardSoilFreeDisplacement();
		soilFreeDisplacement.gProperty().set(((Double)gSpinner.getValue()).doubleValue());
		return soilFreeDisplacement;
	}

	@Override
	public void initializePanel(Role currentRole) {
		// Any other role, or null, skips the load and leaves the spinner at its current value.
		if (currentRole instanceof SoilFreeDisplacement) {
			
			gSpinner.setValue(((SoilFreeDisplacement)currentRole).gProperty().get());

		}		
	}

}
