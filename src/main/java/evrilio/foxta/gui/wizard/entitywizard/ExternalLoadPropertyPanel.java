/*
 * Edits an external load role through two labelled numeric spinners, one for the density and one
 * for the z level. getOutput turns their values into a new StandardExternalLoad on each call.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardExternalLoad;

public class ExternalLoadPropertyPanel extends AbstractContentPanel<Role> {

	private final GUIFactory.PJSpinner densitySpinner;
	private final GUIFactory.PJSpinner cotationSpinner;
	
	public ExternalLoadPropertyPanel(){
		super(new BorderLayout());
		// Seven rows with 20-pixel gaps, of which only two are filled, so each filled row takes
		// one seventh of the height instead of stretching over the whole panel.
		final JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);
		
		JPanel panel = new JPanel(new GridLayout(1,2,10,0));
		mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("densite_kpa_tooltip")));
        
        densitySpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e100, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        
        panel.add(densitySpinner);

        panel = new JPanel(new GridLayout(1,2,10,0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("cote_m_tasplaq_tooltip")));
        
        cotationSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e100, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        
        panel.add(cotationSpinner);
	}

	@Override
	public Role getOutput() {
		// A fresh object on every call, so spinner edits made later never reach a role already
		// returned; the casts assume the spinners hold Double values.
		ExternalLoad externalLoad = new StandardExternalLoad();
		externalLoad.densityProperty().set((Double)densitySpinner.getValue());
		externalLoad.zProperty().set((Double)cotationSpinner.getValue());
		return externalLoad;
	}

	@Override
	public void initializePanel(Role currentRole) {
		// Any other role leaves the spinners untouched, so a cached panel keeps the values from
		// its previous use.
		if(currentRole instanceof ExternalLoad){
			densitySpinner.setValue(((ExternalLoad) currentRole).densityProperty().get());
			cotationSpinner.setValue(((ExternalLoad) currentRole).zProperty().get());
		}
	}
}
