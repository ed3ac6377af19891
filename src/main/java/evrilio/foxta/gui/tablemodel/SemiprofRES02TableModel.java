/*
 * Shows the results held by a SemiprofRES02Decoder as a read-only table, with one row per decoded
 * result and eight columns: the load case number, the element number and six floating-point
 * quantities. The model stores no rows of its own. Each call to getRowCount or getValueAt reads
 * the decoder again. Labels and tooltips are loaded once into static arrays whose positions match
 * the column indices used by getValueAt and getColumnClass. Formatting is chosen by matching a
 * column's label, so the order of HEADERS must stay aligned with the value branches.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES02Decoder;

/**
 * Modèle de SemiprofRES02Decoder.
 */
public class SemiprofRES02TableModel extends ReadOnlyDirectTableModel {

	/**
	 * Supplies every row. Nothing is copied, so the table shows whatever results the decoder
	 * currently holds.
	 */
	private final SemiprofRES02Decoder decoder;

	/**
	 * The array position is the column index, and its length sets getColumnCount.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("numero_cas_charge2"), //$NON-NLS-1$
		Resource.getLabel("numero_element"), //$NON-NLS-1$
		Resource.getLabel("z_symbole2"), //$NON-NLS-1$
		Resource.getLabel("w_symbole"), //$NON-NLS-1$
		Resource.getLabel("rf_symbole"), //$NON-NLS-1$
		Resource.getLabel("rt_symbole"), //$NON-NLS-1$
		Resource.getLabel("t_symbole"), //$NON-NLS-1$
		Resource.getLabel("m_symbole") //$NON-NLS-1$
	};

	/**
	 * Runs parallel to HEADERS and must keep the same length and order.
	 */
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_cas_charge"), //$NON-NLS-1$
		Resource.getLabel("numero_element_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_z_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_w_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_rf_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_rt_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_t_symbole2"), //$NON-NLS-1$
		Resource.getLabel("tip_m_symbole2") //$NON-NLS-1$
	};

	public SemiprofRES02TableModel(SemiprofRES02Decoder decoder) {

		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {

		// The lookup is by label text, not by index. Column 3 gets scientific notation, columns 2
		// and 4 to 7 get two decimals, and the two integer columns fall through to null.
		if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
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
			// Columns 0 and 1 hold the load case and element indices as integers. Every later
			// column is a double.
			if (columnIndex <= 1) {
				return Integer.class;
			} else {
				return Double.class;
			}
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Out-of-range indices return null instead of reaching the decoder.
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			return Integer.valueOf(decoder.getResult(rowIndex).getLoadIndex());
		} else if (columnIndex == 1) {
			return Integer.valueOf(decoder.getResult(rowIndex).getElementIndex());
		} else if (columnIndex == 2) {
			return Double.valueOf(decoder.getResult(rowIndex).getZ());
		} else if (columnIndex == 3) {
			return Double.valueOf(decoder.getResult(rowIndex).getW());
		} else if (columnIndex == 4) {
			return Double.valueOf(decoder.getResult(rowIndex).getRf());
		} else if (columnIndex == 5) {
			return Double.valueOf(decoder.getResult(rowIndex).getRt());
		} else if (columnIndex == 6) {
			return Double.valueOf(decoder.getResult(rowIndex).getT());
		} else if (columnIndex == 7) {
			return Double.valueOf(decoder.getResult(rowIndex).getM());
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {

		// Starts with column 0 and puts a space before each later cell, so eight cells give seven
		// separators and no leading or trailing space.
		String s = getStringForCell(rowIndex, 0);
		for (int i = 1; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i); //$NON-NLS-1$
		}
		return s;
	}
}
