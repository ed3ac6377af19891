/*
 * Shows the Y refinement intervals of a TasplaqVariant in the same four-column layout used for the
 * X intervals: number, coordinate 1, coordinate 2 and ratio. Each method reads or changes the
 * variant's Y interval list directly, so the table and the variant never drift apart. Coordinate
 * edits keep coordinate 1 below coordinate 2 by moving the other end. Appending a row runs its
 * values through setValueAt, so new rows get the same treatment.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqYRefinementIntervalTableModel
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

	public TasplaqYRefinementIntervalTableModel(TasplaqVariant variant) {
		// Column-by-column values for the superclass: an Integer for the number column, then
		// Doubles, in line with getColumnClass.
		super(new Object[] {0, 0.0, 1., 2.});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Lookup is by header text. Coordinates share DECIMAL_FORMATTER_00 and the ratio uses
		// DECIMAL_FORMATTER_0. Any other name, including the number header, gives null.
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
		try {
			// A NullPointerException from a missing variant is caught and counted as zero rows.
			return variant.getYRefinementIntervalCount();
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
			// The displayed number is rowIndex + 1. Invalid row or column indices fall through to
			// null.
			if (columnIndex==0) return rowIndex+1;
			else if (columnIndex==1) return variant.getYRefinementInterval(rowIndex).getCoordinate1();
			else if (columnIndex==2) return variant.getYRefinementInterval(rowIndex).getCoordinate2();
			else if (columnIndex==3) return variant.getYRefinementInterval(rowIndex).getRatio();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex==1) {
				// Requires a Double, the class declared for editable columns.
				double value = (Double) aValue;
				variant.getYRefinementInterval(rowIndex).setCoordinate1(value);
				// If the new coordinate 1 reaches or passes coordinate 2, coordinate 2 becomes one
				// above it. On 0..4, typing 4 gives 4..5. The next branch does the reverse: typing
				// 0 as coordinate 2 on 1..3 moves coordinate 1 to -1.
				if (variant.getYRefinementInterval(rowIndex).getCoordinate2() <= value) {
					variant.getYRefinementInterval(rowIndex).setCoordinate2(value+1);
				}
			}
			else if (columnIndex==2) {
				double value = (Double) aValue;
				variant.getYRefinementInterval(rowIndex).setCoordinate2(value);
				if (variant.getYRefinementInterval(rowIndex).getCoordinate1() >= value) {
					variant.getYRefinementInterval(rowIndex).setCoordinate1(value-1);
				}
			}
			else if (columnIndex==3) {
				variant.getYRefinementInterval(rowIndex).setRatio((Double) aValue);
			}
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	public Object[] addRow(Object[] values) {
		variant.addYRefinementInterval(new StandardRefinementInterval());
		// Writes values[1] onwards into the last row in column order, relying on the new interval
		// being appended there. Because each write may shift the other coordinate, {0, 6.0, 2.0,
		// 1.0} ends as 1..2 with ratio 1. Coordinate 1 is set to 6, then coordinate 2 set to 2
		// drags coordinate 1 down to 1.
		for (int i=1; i<values.length; i++) {
			setValueAt(values[i], getRowCount()-1, i);
		}
		fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// Taken before the interval is removed, since the index then refers to a different
			// interval or to none.
			Object[] objects = getRow(rowIndex);
			variant.removeYRefinementInterval(rowIndex);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return objects;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// The number column is omitted; the two coordinates and the ratio are joined with single
		// spaces.
		String s = getStringForCell(rowIndex, 1);
		s += " "+getStringForCell(rowIndex, 2);
		s += " "+getStringForCell(rowIndex, 3);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		// No sorters are offered.
		return new Sorter<?>[0];
	}
}
