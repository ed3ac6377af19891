/*
 * Lets the user pick which physical quantity a TasdisqCurvePrintShot plots. A combo box offers a
 * fixed set of four quantities, named through the Tasdisq converter, and starts on the print
 * shot's quantity. On each new selection it stores the quantity in the print shot and repaints the
 * enclosing window.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.PhysicalQuantityListCellRenderer;
import evrilio.foxta.gui.resultpanel.TasdisqPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

/**
 * Configuration panel for disc curve printing.
 */
public class TasdisqCurveConfigurationPanel
extends ResultConfigurationPanel<TasdisqCurvePrintShot, TasplaqVariant, TasdisqResultPanel>
{
	
	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
	
	/**
	 * Instantiation.
	 * @param printShot the configured printShot
	 */
	public TasdisqCurveConfigurationPanel(TasdisqCurvePrintShot printShot)
	{
		super(printShot);
		
		//physical quantity selection menu
		final JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		// Only these four quantities can be chosen, and their order here is the menu order.
		final PhysicalQuantity[] physicalQuantities = new PhysicalQuantity[] { 
				PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION,
				PhysicalQuantity.MOMENT_R,
				PhysicalQuantity.EFFORT_TRANCHANT };
		physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
		physicalQuantityComboBox.setRenderer(
				new PhysicalQuantityListCellRenderer(
						physicalQuantityComboBox.getRenderer(),
						new TasdisqPhysicalQuantityNameConverter()));
		// This is set before the listener is added, so the initial selection is neither written
		// back nor repainted.
		physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
		physicalQuantityComboBox.addItemListener(new ItemListener(){
			@Override public void itemStateChanged(ItemEvent e){
				// Each change also fires DESELECTED for the old item; skipping it means the print
				// shot is set only once.
				if(e.getStateChange() != ItemEvent.SELECTED) return;
				printShot.setPhysicalQuantity(physicalQuantityComboBox.getSelectedItem2());
				// The whole window is repainted so that anything drawn from the print shot shows
				// the new quantity.
				SwingUtilities.getWindowAncestor(TasdisqCurveConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
		
	}

}
