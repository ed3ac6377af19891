/*
 * Presents an array of GLProximityable objects as a three-column table: a read-only name followed
 * by two editable doubles read through getTernat1/getTernat2 and written through
 * setTernat1/setTernat2. The array given to the constructor is the live backing store, so edits
 * change its elements in place and the row count follows its length. Inherited index checks from
 * PassiveDirectTableModel guard every read and write, and each accepted write is announced through
 * fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.GLProximityable;

public class GLProximityableTableModel extends PassiveDirectTableModel {

	/**
	 * Held by reference, not copied; row i is element i of this array.
	 */
	private final GLProximityable[] glProximityables;

	/**
	 * Resolved once at class initialization; index i here is column i in getValueAt and
	 * setValueAt, and TOOLTIPS holds one entry per header in the same order.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("nom"),
		Resource.getLabel("ternat1"),
		Resource.getLabel("ternat2")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_nom"),
		Resource.getLabel("terrain_naturel_1"),
		Resource.getLabel("terrain_naturel_2")
	};

	public GLProximityableTableModel(GLProximityable[] glProximityables) {
		this.glProximityables = glProximityables;
	}

	public String[] getTooltips() {
		return TOOLTIPS;
	}

	/**
	 * Ignores the column name, so the name column gets the same DECIMAL_FORMATTER_00 as the two
	 * numeric columns.
	 */
	public Formatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/**
	 * Joins every cell with single spaces, name first, giving "<name> <ternat1 text> <ternat2
	 * text>".
	 */
	public String getStringForRow(int rowIndex) {
		String s = getStringForCell(rowIndex, 0);
		for (int i = 1; i < getColumnCount(); i++) {
			s += " "+getStringForCell(rowIndex, i);
		}
		return s;
	}

	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter<?>[0];
	}

	public int getRowCount() {
		return glProximityables.length;
	}

	public int getColumnCount() {
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
		return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex==0)return String.class;
			return Double.class;
		}
		return null;
	}

	/**
	 * Only columns 1 and 2 are editable; out-of-range indices answer false instead of throwing.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) return (columnIndex > 0);
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) return glProximityables[rowIndex].getGLProximityableName();
			if (columnIndex == 1) return glProximityables[rowIndex].getTernat1();
			if (columnIndex == 2) return glProximityables[rowIndex].getTernat2();
		}
		return null;
	}

	/**
	 * For columns 1 and 2 aValue must be a non-null Double, otherwise the cast or unboxing throws.
	 * A write to column 0 changes nothing but still fires the change event.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) glProximityables[rowIndex].setTernat1(((Double) aValue).doubleValue());
			else if (columnIndex == 2) glProximityables[rowIndex].setTernat2(((Double) aValue).doubleValue());
			// Passes the edited row twice, then the column index.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

}
