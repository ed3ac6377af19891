/*
 * Describes the variant's loads as a table: an index column, position, dimensions, angle and
 * charge, plus a trailing group column when hasGroup reports true. Each layout method asks
 * hasGroup again, so headers, tooltips, column classes, editability and the sort option all switch
 * together. The group sorter works on column 8, which exists only in the grouped layout. Changes
 * are reported through single-cell and four-entry row events passed to fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Loads parameters table model :<br>
 * &#9;- HEADERS : Index | X0 | Y0 | Z0 | Lx | Ly | theta | Charge (+ Group when groups are shown)<br>
 * &#9;- Sort : increasing group, only when groups are shown<br>
 *
 */
public class TasseldoLoadTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/** Tasseldo variant */
	private final TasseldoVariant variant;

	/**
	 * The grouped arrays are the plain arrays with the group entry appended at index 8, so indices
	 * 0 to 7 mean the same column in both layouts.
	 */
	private static final String[] HEADERS = { Resource.getLabel("charge_num_symbole"),Resource.getLabel("x0_charge_symbole"), Resource.getLabel("y0_charge_symbole"), Resource.getLabel("z0_charge_symbole"), Resource.getLabel("lx_charge_symbole"), Resource.getLabel("ly_charge_symbole"), Resource.getLabel("theta_charge_symbole"), Resource.getLabel("q_charge_symbole")};
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_x0_charge_symbole"), Resource.getLabel("tip_y0_charge_symbole"), Resource.getLabel("tip_z0_charge_symbole"), Resource.getLabel("tip_lx_charge_symbole"), Resource.getLabel("tip_ly_charge_symbole"), Resource.getLabel("tip_theta_charge_symbole"),Resource.getLabel("tip_q_charge_symbole")};
	
	private static final String[] HEADERS_WITH_GROUP = { Resource.getLabel("charge_num_symbole"),Resource.getLabel("x0_charge_symbole"), Resource.getLabel("y0_charge_symbole"), Resource.getLabel("z0_charge_symbole"), Resource.getLabel("lx_charge_symbole"), Resource.getLabel("ly_charge_symbole"), Resource.getLabel("theta_charge_symbole"), Resource.getLabel("q_charge_symbole"), Resource.getLabel("groupe_symbole")};
	private static final String[] TOOLTIPS_WITH_GROUP = { Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_x0_charge_symbole"), Resource.getLabel("tip_y0_charge_symbole"), Resource.getLabel("tip_z0_charge_symbole"), Resource.getLabel("tip_lx_charge_symbole"), Resource.getLabel("tip_ly_charge_symbole"), Resource.getLabel("tip_theta_charge_symbole"),Resource.getLabel("tip_q_charge_symbole"), Resource.getLabel("tip_groupe_symbole")};
	
	// CONSTRUCTOR /////////////////////////////////////////////////////////////

	public TasseldoLoadTableModel(TasseldoVariant variant) {
		// The template row handed to the superclass has nine entries: an Integer index, seven
		// Double values and an empty group string. These match the grouped layout's column
		// classes.
		super(new Object[] {0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,""}); //$NON-NLS-1$
		this.variant = variant;
	}
	
	/**
	 * The single switch for the group column; every layout-dependent method consults it.
	 */
	private static boolean hasGroup(TasseldoVariant variant) {
		return false;
	}

	// OVERRIDE FOR FORMATTERS /////////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Formatters are matched by header text for columns 1 to 7; the index and group columns
		// get null.
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		return null;
	}

	// AbstractModel : INHERITED BEHAVIOR //////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String[] getTooltips() {
		// Tooltips follow the same switch as headers, so both arrays stay the same length as the
		// column count.
		if(hasGroup(variant))
			return TOOLTIPS_WITH_GROUP;
		else
			return TOOLTIPS;
	}

	// TableModel //////////////////////////////////////////////////////////////
	@Override
	public int getRowCount() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public int getColumnCount() {
		if(hasGroup(variant))
			return HEADERS_WITH_GROUP.length;
		else
			return HEADERS.length;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if(hasGroup(variant))
				return HEADERS_WITH_GROUP[columnIndex];
			else
				return HEADERS[columnIndex];
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@org.eclipse.jdt.annotation.SuppressWarnings("null") //$NON-NLS-1$
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// With groups shown, the last column is the text group column; every other non-index
			// column is numeric.
			if (columnIndex == 0)
				return Integer.class;
			else if(hasGroup(variant) && columnIndex == getColumnCount()-1)
				return String.class;
			else
				return Double.class;
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// With groups, the index and group columns are read-only; without groups, every column
			// except the index is editable.
			if(hasGroup(variant))
				return columnIndex>0 && columnIndex<getColumnCount()-1;
			else
				return columnIndex > 0;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// The index column is 1-based: row 0 shows 1.
				return rowIndex + 1;
			}
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Reports the edited cell as {row, row, column}.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	} 

	/**
	 * Writes each value into the row at getRowCount() - 1 through setValueAt, then reports that
	 * row. rowValues needs at least getColumnCount() entries, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object[] addRow(final Object[] rowValues) {
		for (int i = 0; i < getColumnCount(); ++i) {
			setValueAt(rowValues[i], getRowCount() - 1, i);
		}
		// Row events use four entries, with -1 in the column slot. The last entry here is 1, while
		// removeRow passes -1.
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
		return rowValues;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The removal event fires before getRow reads the row that is returned.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			return getRow(rowIndex);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// The summary joins columns 1 to 7 with spaces, leaving out the index and the group.
		String s = getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);   //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 3);  //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 4);   //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 5); //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 6);   //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 7);   //$NON-NLS-1$
		return s;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// A sort option is offered only when the group column exists; otherwise the array is
		// empty.
		if(hasGroup(variant))
			return new Sorter[] { 
				new Sorter<String>() {
					@Override
					public String getName() {
						return Resource.getLabel("trier_groupes_croissants"); //$NON-NLS-1$
					}

					@Override
					public int getColumnToSort() {
						// Column 8 is the group column, present only in HEADERS_WITH_GROUP.
						return 8;
					}
					
					@Override
					public Comparator<String> getComparator() {
						return new Comparator<String>() {
							@Override
							public int compare(String val1, String val2) {
								// an empty group sorts before any numbered group
								int index1 = val1.isEmpty() ? -1:Integer.parseInt(val1)-1;
								int index2 = val2.isEmpty() ? -1:Integer.parseInt(val2)-1;
							    return index1 - index2;
							}
						};
					}
				}
		};
		else
			return new Sorter[0];

	}

}
