package evrilio.foxta.gui.resultpanel;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * XTable with sorting enabled and Swing's automatic row sorter; isSortable reports true whatever
 * setSortable was given.
 */
public class SortableXTable extends XTable {

	public SortableXTable(DirectTableModel directTableModel) {
		super(directTableModel);
		setSortable(true);
		setAutoCreateRowSorter(true);
	}
	
	public boolean isSortable() {
		return true;
	}
	
}
