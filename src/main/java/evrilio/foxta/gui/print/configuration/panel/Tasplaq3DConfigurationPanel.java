/*
 * Shows, without allowing any change, which physical quantity a Tasplaq3DPrintShot displays. A
 * disabled combo box of six quantities is set to the print shot's quantity and added as a standard
 * labelled row.
 */
package evrilio.foxta.gui.print.configuration.panel;

import javax.swing.JLabel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class Tasplaq3DConfigurationPanel 
extends ResultConfigurationPanel<Tasplaq3DPrintShot, TasplaqVariant, TasplaqResultPanel>
{

	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
	
	/**
	 * Constructor.
	 * @param printShot The printShot to configure
	 */
	public Tasplaq3DConfigurationPanel(Tasplaq3DPrintShot printShot)
	{
		super(printShot);
		
		//physical quantity selection menu
		final JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		// These are the six quantities the box can show, and the print shot's quantity is matched
		// against them.
		final PhysicalQuantity[] physicalQuantities = new PhysicalQuantity[] {
				PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
				PhysicalQuantity.MOMENT_Y, PhysicalQuantity.TASSEMENT,
				PhysicalQuantity.REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
				};
		physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
		physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
		// The box is disabled and gets no item listener, so the print shot's quantity cannot be
		// changed from this panel.
		physicalQuantityComboBox.setEnabled(false);
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
		
	}
	
}
