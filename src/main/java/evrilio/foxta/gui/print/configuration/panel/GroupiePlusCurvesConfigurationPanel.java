package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.print.printshot.ResultPrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Configuration of a print shot of the GroupiePlus curves (lateral behavior, axial behavior,
 * additional results): the load cases and the piles drawn, and in advanced mode the family of
 * piles, as chosen beside the curves of the result panel. The pile list shows the piles available
 * for the family; the print shot keeps the positions in that list.
 */
public abstract class GroupiePlusCurvesConfigurationPanel<P extends ResultPrintShot<GroupieVariant, GroupiePlusResultPanel>>
extends ResultConfigurationPanel<P, GroupieVariant, GroupiePlusResultPanel>
{

	protected final JList<String> loadList;

	protected final JList<String> pileList;

	protected final JComboBox<?> familyComboBox;

	/** True while the lists are filled from the print shot, whose indices must not be written back. */
	private boolean filling;


/**
 * Instantiation.
 * @param printShot the configured printShot
 */
protected GroupiePlusCurvesConfigurationPanel(P printShot)
{
	super(printShot);
	final GroupieVariant variant = printShot.getVariant();

	// Load cases, shown 1-based like the load choice table of the result panel.
	final String[] loads = new String[variant.getExternalLoadCount()];
	for (int i = 0; i < loads.length; i++) {
		// The entry shows the load number plus one, but the selected positions are the 0-based
		// load indices themselves.
		loads[i] = "" + (i + 1);
	}
	loadList = new JList<>(loads);
	loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Selected before the listener is attached, so the stored indices are not written back.
	loadList.setSelectedIndices(getLoadIndices());
	loadList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		@Override public void valueChanged(ListSelectionEvent e) {
			// Only a finished selection is written, once per drag.
			if (e.getValueIsAdjusting() || filling) return;
			setLoadIndices(loadList.getSelectedIndices());
			SwingUtilities.getWindowAncestor(GroupiePlusCurvesConfigurationPanel.this).repaint();
		}
	});

	pileList = new JList<>();
	pileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Filled before its listener is attached; later refills are guarded by filling.
	fillPileList();
	pileList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		@Override public void valueChanged(ListSelectionEvent e) {
			// setListData clears the selection, which would otherwise write an empty index array
			// before the stored indices are selected again.
			if (e.getValueIsAdjusting() || filling) return;
			setPileIndices(pileList.getSelectedIndices());
			SwingUtilities.getWindowAncestor(GroupiePlusCurvesConfigurationPanel.this).repaint();
		}
	});

	// Combo item 0 is "all families" (null), item n is family n-1.
	familyComboBox = GroupiePlusResultPanel.getFamilyComboBox(variant);
	// Set before the item listener is attached, so the print shot's family is not reset.
	familyComboBox.setSelectedIndex(getFamily() == null ? 0 : variant.getFamilyIndex(getFamily()) + 1);
	familyComboBox.addItemListener(new ItemListener() {
		@Override public void itemStateChanged(ItemEvent e) {
			// A change fires DESELECTED for the old item and SELECTED for the new one; acting on
			// SELECTED alone sets the family once.
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			int index = familyComboBox.getSelectedIndex();
			// The print shot rebuilds its available piles and selects the first one.
			setFamily(index == 0 ? null : variant.getFamily(index - 1));
			fillPileList();
			SwingUtilities.getWindowAncestor(GroupiePlusCurvesConfigurationPanel.this).repaint();
		}
	});

	// As in the result panel, only the advanced mode offers the family of piles.
	if (variant.isAdvancedMode()) {
		add(constructStandardPanel(new JLabel(Resource.getLabel("famille")), familyComboBox));
	}
	JPanel panel = constructStandardPanel(new JLabel(Resource.getLabel("cas_charge_choix")), new JScrollPane(loadList));
	panel.setPreferredSize(new Dimension(560, 200));
	add(panel);
	panel = constructStandardPanel(new JLabel(Resource.getLabel("pieu_choix")), new JScrollPane(pileList));
	panel.setPreferredSize(new Dimension(560, 200));
	add(panel);
}

/**
 * Lists the piles available in the print shot, 1-based pile numbers, and selects its piles.
 */
private void fillPileList()
{
	final int[] availablePiles = getAvailablePiles();
	final String[] piles = new String[availablePiles.length];
	for (int i = 0; i < piles.length; i++) {
		// Positions, not pile numbers, are stored: with available piles {4, 7} the list shows "5"
		// and "8", and index 1 means pile 7.
		piles[i] = "" + (availablePiles[i] + 1);
	}
	filling = true;
	try {
		pileList.setListData(piles);
		pileList.setSelectedIndices(getPileIndices());
	} finally {
		filling = false;
	}
}

protected abstract int[] getLoadIndices();

protected abstract void setLoadIndices(int[] loadIndices);

protected abstract int[] getPileIndices();

protected abstract void setPileIndices(int[] pileIndices);

protected abstract int[] getAvailablePiles();

protected abstract Family getFamily();

protected abstract void setFamily(Family family);

}
