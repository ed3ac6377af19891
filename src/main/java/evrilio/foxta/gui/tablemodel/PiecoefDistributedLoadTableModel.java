/*
 * Shows the distributed loads of a PiecoefVariant's load group as a five-column Swing table: a
 * 1-based row number, the Z1 and Z2 values of each load, and its two charge values. Every cell
 * read and write goes straight to the variant through getChargesRepartiesGroupe(), so the table
 * keeps no copy and its row count follows the group's load count. Only the two charge columns can
 * be edited, and each edit fires a single-cell change event.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Rows are never added or removed here; the row count is whatever the variant's load group reports
 * on each call.
 */
public class PiecoefDistributedLoadTableModel extends PassiveDirectTableModel {

	/**
	 * Only source of row data; it is read again on every call, so changes made to it elsewhere
	 * show on the next read.
	 */
	private final PiecoefVariant variant;
	
	/**
	 * Column labels in index order; getFormatterFor matches on these strings, so this order
	 * decides which columns get a formatter.
	 */
	private static final String[] HEADERS = { Resource.getLabel("num_header"),//$NON-NLS-1$
			Resource.getLabel("cote_toit_symbole"),Resource.getLabel("cote_base_symbole_2"),//$NON-NLS-1$ //$NON-NLS-2$
			Resource.getLabel("charge_toit_symbole"),Resource.getLabel("charge_base_symbole")};//$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * One tooltip per column, in the same order as HEADERS.
	 */
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_numero_charge_symbole"),//$NON-NLS-1$
			Resource.getLabel("tip_cote_toit_symbole"),Resource.getLabel("tip_cote_base_symbole_2"),//$NON-NLS-1$ //$NON-NLS-2$
			Resource.getLabel("tip_charge_toit_symbole"),Resource.getLabel("tip_charge_base_symbole")};//$NON-NLS-1$ //$NON-NLS-2$
	
	public PiecoefDistributedLoadTableModel(final PiecoefVariant variant) {
		this.variant = variant;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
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
		return variant.getChargesRepartiesGroupe().getLoadCount();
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
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			return columnIndex >= 3;
		} else {
			return false;
		}
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// Row numbers are 1-based: row index 0 shows 1.
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getZ1();
			} else if (columnIndex == 2) {
				return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getZ2();
			} else if (columnIndex == 3) {
				return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getCharge1();
			} else if (columnIndex == 4) {
				return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getCharge2();
			}
		}
		return null;
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 3) {
				variant.getChargesRepartiesGroupe().getLoad(rowIndex).setCharge1((Double)aValue);
			} else if (columnIndex == 4) {
				variant.getChargesRepartiesGroupe().getLoad(rowIndex).setCharge2((Double)aValue);
			}
			// Fires a single-cell update for any valid index, including columns that were not
			// written above.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}
	
	@Override
	public String getStringForRow(final int rowIndex) {
		String s = "["; //$NON-NLS-1$
		double topCotation;
		if (rowIndex == 0) {
			topCotation = variant.getTerrain().getReferenceCotation();
		} else {
			topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
		}
		try {
			// The column-1 formatter (two decimals) is used for both levels; if formatting throws
			// ParseException, both are replaced by "#".
			final Formatter cotationFormatter = getFormatterFor(getColumnName(1));
			s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex)); //$NON-NLS-1$
		} catch (final ParseException e) {
			s += "#~#"; //$NON-NLS-1$
		}
		s += "] " + getStringForCell(rowIndex, 3); //$NON-NLS-1$
		s += " " + getStringForCell(rowIndex, 4); //$NON-NLS-1$
		return s;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter<?>[0];
	}
	
}
