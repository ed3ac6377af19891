/*
 * Edits the refinement points of a TasplaqVariant as a table of row number, x and y, writing
 * changes straight into the variant's point objects. Row count, reads and writes all reach the
 * variant by index. Column 0 is computed as rowIndex + 1 and is never stored. Cell edits, added
 * rows and removed rows are each reported through fireTableModelChanged with an int array
 * describing the affected rows.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementPoint;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqRefinementPointTableModel extends DirectTableModel {
	private final TasplaqVariant variant;

	private final static String[] HEADERS = {Resource.getLabel("num_header"),
			Resource.getLabel("coordonnee_x_symbole"), Resource.getLabel("coordonnee_y_symbole")};
	private final static String[] TOOLTIPS = {Resource.getLabel("tip_groupe_symbole"),
			Resource.getLabel("tip_coordonnee_x_symbole"), Resource.getLabel("tip_coordonnee_y_symbole")};

	public TasplaqRefinementPointTableModel(TasplaqVariant variant) {
		// The prototype row matches the column classes Integer, Double, Double.
		super(new Object[]{0, 0., 0.});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			return null;
		}
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		try {
			return variant.getRefinementPointCount();
		} catch (NullPointerException npe) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		} 
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) return Integer.class;
			else return Double.class;
		} 
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 stays read-only because its value is derived from the row position.
			return columnIndex > 0;
		} 
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return rowIndex+1;
			if (columnIndex == 1)
				return variant.getRefinementPoint(rowIndex).getX();
			if (columnIndex == 2)
				return variant.getRefinementPoint(rowIndex).getY();

		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) {
				// aValue must be a Double here; any other type throws a ClassCastException.
				variant.getRefinementPoint(rowIndex).setX((Double)aValue);
			} else if (columnIndex == 2) {
				variant.getRefinementPoint(rowIndex).setY((Double)aValue);
			}
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}


	/**
	 * Appends a fresh StandardRefinementPoint, then copies the values from index 1 on into the
	 * last row through setValueAt. Index 0 is skipped because the row number is derived. For
	 * example, {0, 2.5, 4.0} gives the new point x 2.5 and y 4.0. The same array is returned.
	 */
	public Object[] addRow(Object[] values) {
		variant.addRefinementPoint(new StandardRefinementPoint());
		for (int i = 1 ; i < values.length ; i++) {
				setValueAt(values[i], getRowCount()-1, i);
		}
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The row's values are captured before removal, because afterwards this index refers
			// to the next point or to none.
			Object[] objects = getRow(rowIndex);
			variant.removeRefinementPoint(rowIndex);
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			return objects;
		} 
		return null;
	}	

	@Override
	public String getStringForRow(int rowIndex) {
		// Joins the formatted x and y cells with a single space; the row number is left out.
		String s = getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter[0];
	}

}
