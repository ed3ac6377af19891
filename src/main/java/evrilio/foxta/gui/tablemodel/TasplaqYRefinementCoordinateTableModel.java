/*
 * Exposes the Y refinement coordinates of a TasplaqVariant as an editable two-column table: a
 * 1-based number and the coordinate. Every call reads from or writes to the variant directly, so
 * rows added, removed or edited here change the variant's list at once. Unlike the interval
 * tables, a coordinate edit has no companion value to adjust.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqYRefinementCoordinateTableModel
		extends DirectTableModel {

	private final TasplaqVariant variant;

	private static final String[] HEADERS = {
			Resource.getLabel("num_header"),
			Resource.getLabel("coordonnee_symbole")
	};

	private static final String[] TOOLTIPS = {
			Resource.getLabel("tip_groupe_symbole"),
			Resource.getLabel("tip_coordonnee_symbole")
	};

	public TasplaqYRefinementCoordinateTableModel(TasplaqVariant variant) {
		// One value per column: an Integer for the number column and a Double for the coordinate,
		// matching what getColumnClass reports.
		super(new Object[] {0, 0.0});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[1])) return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// A null variant surfaces as a NullPointerException here and is reported as zero rows.
		try {
			return variant.getYRefinementCoordinateCount();
		}
		catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return columnIndex==0 ? Integer.class : Double.class;
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			return columnIndex>0;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Row numbers are derived from the index rather than stored, so row 0 displays 1.
			if (columnIndex==0) return rowIndex+1;
			else if (columnIndex==1) return variant.getYRefinementCoordinate(rowIndex).getCoordinate();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Only column 1 writes to the variant and needs a Double. The change notification is
			// sent for any valid cell, including the number column.
			if (columnIndex==1) variant.getYRefinementCoordinate(rowIndex).setCoordinate((Double) aValue);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	public Object[] addRow(Object[] values) {
		variant.addYRefinementCoordinate(new StandardRefinementCoordinate());
		// Only values[1] is used, so the array needs at least two entries. It is written to the
		// last row, which must be the coordinate just added.
		setValueAt(values[1], getRowCount()-1, 1);
		fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The row is captured before removal, since afterwards the index no longer refers to
			// this coordinate.
			Object[] objects = getRow(rowIndex);
			variant.removeYRefinementCoordinate(rowIndex);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return objects;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// The row text is only the formatted coordinate, without the number.
		return getStringForCell(rowIndex, 1);
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter<?>[0];
	}
}
