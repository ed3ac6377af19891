/*
 * Edits the X refinement coordinates stored on a Tasplaq variant as a two-column table: a computed
 * one-based number and the coordinate value. Nothing is cached; counts and cells are read from the
 * variant on every call. addRow appends a fresh coordinate object, then writes the given value
 * into it through setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqXRefinementCoordinateTableModel extends
		DirectTableModel {
	
	private final TasplaqVariant variant;
	
	private static final String[] HEADERS = new String[]{
		Resource.getLabel("num_header"),
		Resource.getLabel("coordonnee_symbole") };

	private static final String[] TOOLTIPS = new String[]{
		Resource.getLabel("tip_groupe_symbole"),
		Resource.getLabel("tip_coordonnee_symbole") };
	
	public TasplaqXRefinementCoordinateTableModel(TasplaqVariant variant) {
		// Template for new rows: a placeholder number and a coordinate of 0.0.
		super(new Object[]{0, 0.0});
		this.variant = variant;
	}
	
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Only the coordinate column gets the two-decimal formatter; the number column gets null.
		if(columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		return null;
	}
	
	@Override
	public String[] getTooltips() { return TOOLTIPS; }
	
	@Override
	public int getRowCount() {
		// A null anywhere in the lookup chain reports zero rows.
		try {
			return variant.getXRefinementCoordinateCount();
		} catch(NullPointerException e) {
			return 0;
		}
	}
	
	@Override
	public int getColumnCount() { return HEADERS.length; }
	
	@Override
	public String getColumnName(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		} else {
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				return Integer.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			return columnIndex > 0;
		}
		return false;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				// Numbers are one-based and computed from the index.
				return (rowIndex+1);
			} else if(columnIndex == 1) {
				return variant.getXRefinementCoordinate(rowIndex).getCoordinate();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 1) {
				// Writes to column 0 are ignored, but the change event still fires.
				variant.getXRefinementCoordinate(rowIndex).setCoordinate((Double)aValue);
			}
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}
	
	public Object[] addRow(Object[] values) {
		// The object is appended first, so setValueAt on the last row index writes the caller's
		// value into it. values[1] must be a Double or the cast throws.
		variant.addXRefinementCoordinate(new StandardRefinementCoordinate());
		setValueAt(values[1], getRowCount()-1, 1);
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1,
									-1, 1});
		return values;
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		if(isValidRowIndex(rowIndex)) {
			// The row is copied before removal so the caller gets the removed coordinate back.
			Object[] objects = getRow(rowIndex);
			variant.removeXRefinementCoordinate(rowIndex);
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1,
						-1});
			return objects;
		} else {
			return null;
		}
	}
	
	@Override
	public String getStringForRow(int rowIndex) {
		// The row label is just the formatted coordinate.
		return getStringForCell(rowIndex, 1);
	}
	
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter<?>[0];
	}
	
}
