/*
 * Adds a soil choice to the graphics print configuration, used with the soil-and-pile data panel.
 * The inherited data panel combo loses its first listener to one that shows the soil row only for
 * that panel and aligns the soil combo with the panel's soil index. The soil combo lists a no-soil
 * entry and then each soil layer, so combo position equals soil index plus one. Choosing an entry
 * writes that position minus one to the print shot.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Simple configuration panel for a {@link TaspieGraphicsPrintShot}.
 */
public class TaspieGraphicsConfigurationPanel
extends GraphicsConfigurationPanel<TaspieGraphicsPrintShot, TaspieVariant>
{
	
	private final GUIFactory.PJComboBox<String> soilComboBox;
	private final JPanel soilPanel;
	
	
/**
 * Constructor.
 * @param printShot the printShot to configure
 */
public TaspieGraphicsConfigurationPanel(TaspieGraphicsPrintShot printShot)
{
	super(printShot);
	
	//shadow the default behavior
	panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]);
	panelDataComboBox.addItemListener(new ItemListener(){
		@Override public void itemStateChanged(ItemEvent e){
			if(e.getStateChange() != ItemEvent.SELECTED) return;
			DataPanel<TaspieVariant> dataPanel = getDataPanelInstanceFromClass(panelDataComboBox.getSelectedItem2());
			TaspieGraphicsConfigurationPanel.this.printShot.setDataPanel(dataPanel);
			
			soilPanel.setVisible(dataPanel instanceof TaspieSoilAndPileDataPanel);
			// Combo position is soil index plus one, so a panel at soil index 2 selects position 3
			// and one at -1 selects the no-soil entry. The soil listener then stores that same
			// index in the print shot.
			if(dataPanel instanceof TaspieSoilAndPileDataPanel &&
					((TaspieSoilAndPileDataPanel)dataPanel).getSoilIndex() != soilComboBox.getSelectedIndex() - 1)
				soilComboBox.setSelectedIndex(((TaspieSoilAndPileDataPanel)dataPanel).getSoilIndex() + 1);
			
			updateVisibilities();
			updateViewTypePanel();
			
			SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this).repaint();
		}
	});
	
	//soil selection menu
	final JLabel soilLabel = new JLabel(Resource.getLabel("sol_selectionne"));
	List2<String> soilNamesList = new SmartList<String>();
	soilNamesList.add(Resource.getLabel("aucun_sol"));
	for(int i=0 ; i<printShot.getVariant().getTerrain().getSoilLayerCount() ; i++)
		soilNamesList.add(printShot.getVariant().getTerrain().getSoilLayerAt(i).getName());
	soilComboBox = GUIFactory.createComboBox(soilNamesList.toArray(new String[soilNamesList.size()]));
	// The index is clamped to the last entry. With two layers (size 3), a stored soil index of 5
	// gives min(6, 2) = 2, which is the second layer.
	soilComboBox.setSelectedIndex(Math.min(printShot.getSoilIndex() + 1, soilNamesList.size() - 1));
	soilComboBox.addItemListener(new ItemListener(){
		@Override public void itemStateChanged(ItemEvent e){
			if(e.getStateChange() != ItemEvent.SELECTED) return;
			// Position 0, the no-soil entry, stores -1.
			printShot.setSoilIndex(soilComboBox.getSelectedIndex() - 1);
			SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this).repaint();
		}
	});
	soilPanel = constructStandardPanel(soilLabel, soilComboBox);
	// Initial visibility follows the print shot's data panel, and the replacement listener keeps
	// it in step afterwards.
	soilPanel.setVisible(printShot.getDataPanel() instanceof TaspieSoilAndPileDataPanel);
	add(soilPanel);
}


@Override protected void notifyViewTypeChanged(ViewType viewType)
{
	//nothing special to notify by default
}


}
