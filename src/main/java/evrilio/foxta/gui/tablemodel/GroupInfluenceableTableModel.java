/*
 * Presents an array of GroupInfluenceable objects as a nine-column table: a read-only name and
 * eight editable doubles mapped by column index to getEffgpe1..getEffgpe8 and
 * setEffgpe1..setEffgpe8. Edits go straight into the array elements given to the constructor, and
 * the row count follows that array's length. Indices are checked with the inherited
 * isValidRowIndex and isValidColumnIndex before any access, so out-of-range cells read as null and
 * writes to them are dropped. Every accepted write is followed by fireTableModelChanged for that
 * cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.GroupInfluenceable;

public class GroupInfluenceableTableModel extends PassiveDirectTableModel {

	/**
	 * Shared with the caller, not copied; row i is element i.
	 */
	private final GroupInfluenceable[] groupInfluenceables;

	/**
	 * Built once at class initialization; header i names column i, which getValueAt maps to
	 * getEffgpe i for i from 1 to 8, and TOOLTIPS follows the same order.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("nom"),
		Resource.getLabel("effgpe1"),
		Resource.getLabel("effgpe2"),
		Resource.getLabel("effgpe3"),
		Resource.getLabel("effgpe4"),
		Resource.getLabel("effgpe5"),
		Resource.getLabel("effgpe6"),
		Resource.getLabel("effgpe7"),
		Resource.getLabel("effgpe8")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_nom"),
		Resource.getLabel("effet_groupe_1"),
		Resource.getLabel("effet_groupe_2"),
		Resource.getLabel("effet_groupe_3"),
		Resource.getLabel("effet_groupe_4"),
		Resource.getLabel("effet_groupe_5"),
		Resource.getLabel("effet_groupe_6"),
		Resource.getLabel("effet_groupe_7"),
		Resource.getLabel("effet_groupe_8")
	};

	public GroupInfluenceableTableModel(GroupInfluenceable[] groupInfluenceables) {
		this.groupInfluenceables = groupInfluenceables;
	}

	/**
	 * Returns the static array itself, so a change made by a caller would reach every instance.
	 */
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	/**
	 * Same DECIMAL_FORMATTER_000 for every column name, the name column included.
	 */
	public Formatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	/**
	 * Joins all nine cells with single spaces, name first.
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
		return groupInfluenceables.length;
	}

	public int getColumnCount() {
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
		return null;
	}

	/**
	 * Column 0 is String, columns 1 to 8 Double, and an invalid index gives null.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex==0)return String.class;
			return Double.class;
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) return (columnIndex > 0);
		return false;
	}

	/**
	 * Columns are matched by explicit comparisons, so adding a value means extending HEADERS,
	 * TOOLTIPS, this method and setValueAt together.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) return groupInfluenceables[rowIndex].getGroupInfluenceableName();
			if (columnIndex == 1) return groupInfluenceables[rowIndex].getEffgpe1();
			if (columnIndex == 2) return groupInfluenceables[rowIndex].getEffgpe2();
			if (columnIndex == 3) return groupInfluenceables[rowIndex].getEffgpe3();
			if (columnIndex == 4) return groupInfluenceables[rowIndex].getEffgpe4();
			if (columnIndex == 5) return groupInfluenceables[rowIndex].getEffgpe5();
			if (columnIndex == 6) return groupInfluenceables[rowIndex].getEffgpe6();
			if (columnIndex == 7) return groupInfluenceables[rowIndex].getEffgpe7();
			if (columnIndex == 8) return groupInfluenceables[rowIndex].getEffgpe8();
		}
		return null;
	}

	/**
	 * Column 0 falls through without changing anything but still fires a change; editable columns
	 * need a Double, since another type throws ClassCastException and null throws
	 * NullPointerException on unboxing.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) groupInfluenceables[rowIndex].setEffgpe1(((Double) aValue).doubleValue());
			else if (columnIndex == 2) groupInfluenceables[rowIndex].setEffgpe2(((Double) aValue).doubleValue());
			else if (columnIndex == 3) groupInfluenceables[rowIndex].setEffgpe3(((Double) aValue).doubleValue());
			else if (columnIndex == 4) groupInfluenceables[rowIndex].setEffgpe4(((Double) aValue).doubleValue());
			else if (columnIndex == 5) groupInfluenceables[rowIndex].setEffgpe5(((Double) aValue).doubleValue());
			else if (columnIndex == 6) groupInfluenceables[rowIndex].setEffgpe6(((Double) aValue).doubleValue());
			else if (columnIndex == 7) groupInfluenceables[rowIndex].setEffgpe7(((Double) aValue).doubleValue());
			else if (columnIndex == 8) groupInfluenceables[rowIndex].setEffgpe8(((Double) aValue).doubleValue());
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

}
