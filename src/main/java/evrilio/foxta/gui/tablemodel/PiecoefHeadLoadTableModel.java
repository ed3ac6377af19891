/*
 * Presents the head loads of a PiecoefVariant as an editable three-column table (1-based number,
 * T, M) and lets rows be added and removed, with every change written straight into the variant.
 * Reads and writes go through getHeadLoadAt and getHeadLoadsCount, so the variant is the only
 * store of row data. Changes are reported through fireTableModelChanged with first row, last row,
 * column and, for structural changes, a TableModelEvent type. Four sorters on T and M are offered,
 * ascending and descending.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import javax.swing.event.TableModelEvent;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefHeadLoadTableModel extends DirectTableModel {

	private final PiecoefVariant variant;
	
	private static final String[] HEADERS = { Resource.getLabel("numero_chargement_tete"), //$NON-NLS-1$
			Resource.getLabel("t_symbole"), Resource.getLabel("m_symbole") }; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_chargement_tete"), //$NON-NLS-1$
			Resource.getLabel("tip_t_symbole"), Resource.getLabel("tip_m_symbole") }; //$NON-NLS-1$ //$NON-NLS-2$
	
	public PiecoefHeadLoadTableModel(final PiecoefVariant variant) {
		// Hands the superclass one value per column: null for the number column and 0.0 for T and
		// M.
		super(new Object[] { null, 0.0, 0.0 });
		this.variant = variant;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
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
		// A NullPointerException while counting, for instance when no variant was given, is
		// treated as an empty table with 0 rows.
		try {
			return variant.getHeadLoadsCount();
		} catch (final NullPointerException e) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		} else {
			return null;
		}
	}
	
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return Integer.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		// The row number in column 0 is derived and read-only; T and M are editable.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			return columnIndex > 0;
		} else {
			return false;
		}
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return variant.getHeadLoadAt(rowIndex).getT();
			} else if (columnIndex == 2) {
				return variant.getHeadLoadAt(rowIndex).getM();
			}
		}
		return null;
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 writes nothing, so the null number that addRow may pass is simply skipped,
			// though the cell event below still fires.
			if (columnIndex == 1) {
				variant.getHeadLoadAt(rowIndex).setT((Double)aValue);
			} else if (columnIndex == 2) {
				variant.getHeadLoadAt(rowIndex).setM((Double)aValue);
			}
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}
	
	/**
	 * Appends a new head load to the variant first, then writes each value into the new last row
	 * by column index; values must hold at least getColumnCount() entries. Each setValueAt fires
	 * its own cell event before the final INSERT event for the new row, where -1 stands for all
	 * columns.
	 */
	public Object[] addRow(final Object[] values) {
		variant.addHeadLoad();
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(values[i], variant.getHeadLoadsCount() - 1, i);
		}
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1,
				-1, TableModelEvent.INSERT });
		return values;
	}

	@Override
	public Object[] removeRow(final int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The DELETE event is fired before the variant changes, and the row's values are read
			// while the load still exists so they can be returned.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1,
					TableModelEvent.DELETE });
			final Object[] row = getRow(rowIndex);
			variant.removeHeadLoadAt(rowIndex);
			return row;
		} else { // Impossible de supprimer cette ligne...
			return null;
		}
	}
	
	@Override
	public String getStringForRow(final int rowIndex) {
		String s = getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2); //$NON-NLS-1$
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		final Sorter<Double> increasingT = new Sorter<Double>() {

			@Override
			public String getName() {
				return Resource.getLabel("trier_t_croissants"); //$NON-NLS-1$
			}

			@Override
			public int getColumnToSort() {
				return 1;
			}

			@Override
			public Comparator<Double> getComparator() {
				return new Comparator<Double>() {

					@Override
					public int compare(final Double o1, final Double o2) {
						// Compares after scaling by 1000 and truncating to int, so values within
						// the same thousandth compare equal: 1.2341 and 1.2349 both become 1234
						// and give 0.
						return ((int)(o1 * 1000) - (int)(o2 * 1000));
					}
					
				};
			}
			
		};
		final Sorter<Double> increasingM = new Sorter<Double>() {
			
			@Override
			public String getName() {
				return Resource.getLabel("trier_m_croissants"); //$NON-NLS-1$
			}
			
			@Override
			public int getColumnToSort() {
				return 2;
			}
			
			@Override
			public Comparator<Double> getComparator() {
				return new Comparator<Double>() {
					
					@Override
					public int compare(final Double o1, final Double o2) {
						// Same thousandth-truncating comparison as for T.
						return ((int)(o1 * 1000) - (int)(o2 * 1000));
					}
					
				};
			}
			
		};
		return new Sorter<?>[] { increasingT, new ReversedSorter<Double>(increasingT) {

					@Override
					public String getName() {
						return Resource.getLabel("trier_t_decroissants"); //$NON-NLS-1$
					}
					
				}, increasingM, new ReversedSorter<Double>(increasingM) {
					
					@Override
					public String getName() {
						return Resource.getLabel("trier_m_decroissants"); //$NON-NLS-1$
					}
					
				} };
	}
	
}
