/*
 * Lets the user pick which head load case a SemiprofCurvePrintShot draws. A combo box is filled
 * from the print shot's variant and the current result panel's decoder set, and it starts on the
 * print shot's case. Each new choice is written back to the print shot, and then the window is
 * repainted.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.resultpanel.SemiprofHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

/**
 * Configuration panel for pile head load curve printing.
 */
public class SemiprofCurveConfigurationPanel
extends ResultConfigurationPanel<SemiprofCurvePrintShot, SemiprofVariant, SemiprofResultPanel>
{
	
	protected final GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> headLoadComboBox;
	
	
/**
 * Instantiation.
 * @param printShot the configured printShot
 */
public SemiprofCurveConfigurationPanel(SemiprofCurvePrintShot printShot)
{
	super(printShot);
	
	//Head load selection menu
	final JLabel headLoadLabel = new JLabel(Resource.getLabel("cas_charge_numero"));
	// The cast requires the main frame's current result panel to be a SemiprofResultPanel; any
	// other panel makes construction fail with a ClassCastException.
	headLoadComboBox = SemiprofResultPanel.constructHeadLoadComboBox(
			printShot.getVariant(),
			((SemiprofResultPanel)MainFrame.getMainFrame().getResultPanel()).getDecoderSet());
	// The label beside the box already shows the case-number text, so each cell drops that many
	// leading characters. With a 10-character label, a 13-character cell text keeps only its last
	// 3 characters. A shorter text makes substring throw, and the cell keeps its full text.
	headLoadComboBox.setRenderer(new SmartListCellRenderer<SemiprofHeadLoadMenuItem>(headLoadComboBox.getRenderer()) {
		@Override protected void getListCellComponent(
				JList list, JLabel label, SemiprofHeadLoadMenuItem value, int index, boolean isSelected, boolean cellHasFocus) {
			try{
				String s = label.getText();
				label.setText(s.substring(Resource.getLabel("cas_charge_numero").length()));
			}catch(Exception ex){
				//nothing
			}
		}
	});
	// Head load indices are shifted down by one here, so index 1 selects position 0. The selection
	// is set before the listener exists, so the initial choice is not written back.
	headLoadComboBox.setSelectedIndex(printShot.getHeadLoadMenuItem().getHeadLoadIndex() - 1);
	headLoadComboBox.addItemListener(new ItemListener(){
		@Override public void itemStateChanged(ItemEvent e){
			// Each change also fires DESELECTED for the old item, so only SELECTED updates the
			// print shot, and it does so once.
			if(e.getStateChange() != ItemEvent.SELECTED) return;
			printShot.setHeadLoadMenuItem(headLoadComboBox.getSelectedItem2());
			SwingUtilities.getWindowAncestor(SemiprofCurveConfigurationPanel.this).repaint();
		}
	});
	add(constructStandardPanel(headLoadLabel, headLoadComboBox));
}


}
