package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.print.configuration.GroupiePlusGlobalStiffnessConfigurationDialog;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;

/**
 * Configuration panel of the print shots of the GroupiePlus global stiffness: the load cases
 * whose matrix is printed, one page each.
 */
public class GroupiePlusGlobalStiffnessConfigurationPanel
extends ResultConfigurationPanel<GroupiePlusGlobalStiffnessPrintShot, GroupieVariant, GroupieResultPanel>
{

	protected final JList<String> loadList;


/**
 * Instantiation.
 * @param printShot the configured printShot
 */
public GroupiePlusGlobalStiffnessConfigurationPanel(GroupiePlusGlobalStiffnessPrintShot printShot)
{
	super(printShot);

	// One entry per load case, labelled as the printed pages are.
	final String[] loads = new String[printShot.getVariant().getExternalLoadCount()];
	for (int i = 0; i < loads.length; i++) {
		loads[i] = GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(i, printShot.getVariant());
	}
	loadList = new JList<>(loads);
	loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Selected before the listener is attached, so this does not redraw the print shot.
	loadList.setSelectedIndices(printShot.getLoadIndices());
	loadList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		@Override public void valueChanged(ListSelectionEvent e) {
			// No filling guard is needed here: the list data is set once and never refilled.
			if (e.getValueIsAdjusting()) return;
			// getSelectedIndices is ascending whatever the click order; an empty selection is
			// stored as an empty array.
			GroupiePlusGlobalStiffnessConfigurationPanel.this.printShot.setLoadIndices(loadList.getSelectedIndices());
			SwingUtilities.getWindowAncestor(GroupiePlusGlobalStiffnessConfigurationPanel.this).repaint();
		}
	});
	JPanel panel = constructStandardPanel(new JLabel(Resource.getLabel("cas_charge_choix")), new JScrollPane(loadList));
	// Taller than the curve panels' lists (450 against 200), this being the panel's only list.
	panel.setPreferredSize(new Dimension(560, 450));
	add(panel);
}

}
