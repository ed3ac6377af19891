/*
 * Exposes the X refinement intervals of a TasplaqVariant as an editable table with four columns: a
 * 1-based number, then coordinate 1, coordinate 2 and ratio. The model holds no rows of its own.
 * Row counts, reads, edits, appends and removals all go straight to the variant, so the table
 * always shows the variant's current list. Editing either coordinate pushes the other one so that
 * coordinate 1 stays below coordinate 2. addRow goes through setValueAt, so new rows follow the
 * same rule.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqXRefinementIntervalTableModel
		extends DirectTableModel {

	private final TasplaqVariant variant;

	private static final String[] HEADERS = {
			Resource.getLabel("num_header"),
			Resource.getLabel("coordonnee1_symbole"),
			Resource.getLabel("coordonnee2_symbole"),
			Resource.getLabel("ratio_symbole")
	};

	private static final String[] TOOLTIPS = {
			Resource.getLabel("tip_groupe_symbole"),
			Resource.getLabel("tip_coordonnee1_symbole"),
			Resource.getLabel("tip_coordonnee2_symbole"),
			Resource.getLabel("tip_ratio_symbole")
	};

	public TasplaqXRefinementIntervalTableModel(TasplaqVariant variant) {
		// The array given to the superclass has one value per column: an Integer for the number
		// column and Doubles for the others, matching what getColumnClass reports.
		super(new Object[] {0, 0.0, 1., 2.});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Formatters are picked by comparing header text, not column index. The number column gets
		// none, so it falls through to null.
		if (columnName.equals(HEADERS[1])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[2])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_0;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// A null variant surfaces here as a NullPointerException and is shown as an empty table.
		try {
			return variant.getXRefinementIntervalCount();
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
			// The first column is not stored; it is the row index plus one, so row 0 displays 1.
			if (columnIndex==0) return rowIndex+1;
			else if (columnIndex==1) return variant.getXRefinementInterval(rowIndex).getCoordinate1();
			else if (columnIndex==2) return variant.getXRefinementInterval(rowIndex).getCoordinate2();
			else if (columnIndex==3) return variant.getXRefinementInterval(rowIndex).getRatio();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex==1) {
				// The cast needs a Double, which is the class getColumnClass reports for this
				// column.
				double value = (Double) aValue;
				variant.getXRefinementInterval(rowIndex).setCoordinate1(value);
				// Keeps coordinate 1 strictly below coordinate 2. On interval 2..5, entering 7
				// here moves coordinate 2 to 8. The branch below mirrors this, so entering 1 as
				// coordinate 2 on 2..5 moves coordinate 1 to 0.
				if (variant.getXRefinementInterval(rowIndex).getCoordinate2() <= value) {
					variant.getXRefinementInterval(rowIndex).setCoordinate2(value+1);
				}
			}
			else if (columnIndex==2) {
				double value = (Double) aValue;
				variant.getXRefinementInterval(rowIndex).setCoordinate2(value);
				if (variant.getXRefinementInterval(rowIndex).getCoordinate1() >= value) {
					variant.getXRefinementInterval(rowIndex).setCoordinate1(value-1);
				}
			}
			else if (columnIndex==3) {
				variant.getXRefinementInterval(rowIndex).setRatio((Double) aValue);
			}
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	public Object[] addRow(Object[] values) {
		variant.addXRefinementInterval(new StandardRefinementInterval());
		// Values from index 1 onward are written in column order through setValueAt on the last
		// row, which assumes the new interval was appended at the end. Order matters: {0, 5.0,
		// 3.0, 2.0} ends as 2..3 with ratio 2. Coordinate 1 becomes 5, then setting coordinate 2
		// to 3 pulls coordinate 1 down to 2.
		for (int i=1; i<values.length; i++) {
			setValueAt(values[i], getRowCount()-1, i);
		}
		fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The row is read before removal because afterwards the index points to another
			// interval or to none. An invalid index returns null without touching the variant.
			Object[] objects = getRow(rowIndex);
			variant.removeXRefinementInterval(rowIndex);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return objects;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// Joins the three editable columns with single spaces and leaves out the number column.
		String s = getStringForCell(rowIndex, 1);
		s += " "+getStringForCell(rowIndex, 2);
		s += " "+getStringForCell(rowIndex, 3);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		// An empty array means this table offers no sorting.
		return new Sorter<?>[0];
	}
}
