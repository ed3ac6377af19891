/*
 * Exposes the per-pile values Tx0, My0, Ty0, Mx0, Tz0 and Mz0 of a GroupieVariant as a
 * seven-column table, one row per pile. Column 0 is a one-based pile number computed from the row
 * index; the other six are doubles read from and written to variant.getPile(rowIndex), so edits
 * land in the variant at once. The row count is asked from the variant on every call rather than
 * cached. Accepted writes fire fireTableModelChanged for the edited cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupieLoadAtOriginTableModel extends PassiveDirectTableModel {

	private final GroupieVariant variant;

	/**
	 * Column order interleaves the values as Tx0, My0, Ty0, Mx0, Tz0, Mz0; getValueAt, setValueAt
	 * and getFormatterFor all rely on these indices.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("num_header"),
		Resource.getLabel("tx0_symbole"),
		Resource.getLabel("my0_symbole"),
		Resource.getLabel("ty0_symbole"),
		Resource.getLabel("mx0_symbole"),
		Resource.getLabel("tz0_symbole"),
		Resource.getLabel("mz0_symbole")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_pieu"),
		Resource.getLabel("tip_tx0_symbole"),
		Resource.getLabel("tip_my0_symbole"),
		Resource.getLabel("tip_ty0_symbole"),
		Resource.getLabel("tip_mx0_symbole"),
		Resource.getLabel("tip_tz0_symbole"),
		Resource.getLabel("tip_mz0_symbole")
	};

	public GroupieLoadAtOriginTableModel(GroupieVariant variant) {
		this.variant = variant;
	}

	/**
	 * Matches on the localized header text, so the pile-number column and any unknown name get
	 * null while the six value columns get DECIMAL_FORMATTER_00.
	 */
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[1])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[2])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[5])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[6])) return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	public String[] getTooltips() {
		return TOOLTIPS;
	}

	public int getRowCount() {
		return variant.getPileCount();
	}

	public int getColumnCount() {
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
		return null;
	}

	/**
	 * The pile number column is Integer, every value column Double.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex==0)return Integer.class;
			return Double.class;
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) return (columnIndex > 0);
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Not stored anywhere: row 0 shows 1, row 4 shows 5.
			if (columnIndex == 0) return rowIndex+1;
			if (columnIndex == 1) return variant.getPile(rowIndex).getTx0();
			if (columnIndex == 2) return variant.getPile(rowIndex).getMy0();
			if (columnIndex == 3) return variant.getPile(rowIndex).getTy0();
			if (columnIndex == 4) return variant.getPile(rowIndex).getMx0();
			if (columnIndex == 5) return variant.getPile(rowIndex).getTz0();
			if (columnIndex == 6) return variant.getPile(rowIndex).getMz0();
			else return null;
		}
		return null;
	}

	/**
	 * Column 0 is never written though the change event still fires; value columns need a non-null
	 * Double or the cast or unboxing throws.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) variant.getPile(rowIndex).setTx0(((Double) aValue).doubleValue());
			else if (columnIndex == 2) variant.getPile(rowIndex).setMy0(((Double) aValue).doubleValue());
			else if (columnIndex == 3) variant.getPile(rowIndex).setTy0(((Double) aValue).doubleValue());
			else if (columnIndex == 4) variant.getPile(rowIndex).setMx0(((Double) aValue).doubleValue());
			else if (columnIndex == 5) variant.getPile(rowIndex).setTz0(((Double) aValue).doubleValue());
			else if (columnIndex == 6) variant.getPile(rowIndex).setMz0(((Double) aValue).doubleValue());
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * Leaves out the pile number and joins the six value cells with single spaces.
	 */
	public String getStringForRow(int rowIndex) {
		String s = getStringForCell(rowIndex, 1);
		s += " "+getStringForCell(rowIndex, 2);
		s += " "+getStringForCell(rowIndex, 3);
		s += " "+getStringForCell(rowIndex, 4);
		s += " "+getStringForCell(rowIndex, 5);
		s += " "+getStringForCell(rowIndex, 6);
		return s;
	}

	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter<?>[0];
	}

}
