/*
 * Shows the per-element F and T states from a SemiprofRES03Decoder as a read-only four-column
 * table. Each row is one decoder result, found by its load case number and element number. Row
 * count and cell values are read from the decoder on every call, and the static label arrays give
 * the column order.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES03Decoder;

/**
 * Modèle de SemiprofRES03Decoder.
 */
public class SemiprofRES03TableModel extends ReadOnlyDirectTableModel {

	/**
	 * Supplies every row. The model keeps no copy of the results.
	 */
	private final SemiprofRES03Decoder decoder;

	/**
	 * Positions match the column indices handled in getValueAt, and the length fixes the column
	 * count at four.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("numero_cas_charge2"), //$NON-NLS-1$
		Resource.getLabel("numero_element"), //$NON-NLS-1$
		Resource.getLabel("etat_f_symbole"), //$NON-NLS-1$
		Resource.getLabel("etat_t_symbole") //$NON-NLS-1$
	};

	/**
	 * Parallel to HEADERS, one tooltip for each column.
	 */
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_cas_charge"), //$NON-NLS-1$
		Resource.getLabel("numero_element_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_etat_f_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_etat_t_symbole") //$NON-NLS-1$
	};

	public SemiprofRES03TableModel(SemiprofRES03Decoder decoder) {

		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {

		// all columns are integers, no formatter needed
		return null;
	}

	@Override
	public String[] getTooltips() {

		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {

		return decoder.getResultCount();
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
			// All four columns report Integer as their class, so no column gets a decimal
			// formatter.
			return Integer.class;
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Out-of-range indices return null before the decoder is touched.
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}

		if (columnIndex == 0) {
			return Integer.valueOf(decoder.getResult(rowIndex).getLoadIndex());
		} else if (columnIndex == 1) {
			return Integer.valueOf(decoder.getResult(rowIndex).getElementIndex());
		} else if (columnIndex == 2) {
			// The F and T states are returned as the decoder result gives them, without the
			// Integer.valueOf boxing used for the two index columns.
			return decoder.getResult(rowIndex).getFState();
		} else if (columnIndex == 3) {
			return decoder.getResult(rowIndex).getTState();
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {

		// Joins all four cell strings with single spaces, starting at column 0 so no leading space
		// appears.
		String s = getStringForCell(rowIndex, 0);
		for (int i = 1; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i); //$NON-NLS-1$
		}
		return s;
	}
}
