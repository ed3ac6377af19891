/*
 * Shows the results of a SemiprofRES04Decoder as a read-only table with one row per load case. The
 * first column is the integer load case number. The twelve others are doubles read from the same
 * decoder result: V, T, M, head displacement and rotation, S, Vp, Hp, Mp, Ac, Qmax and Qmin. As in
 * the other result models, rows are not cached. getRowCount and getValueAt ask the decoder on
 * every call. The static HEADERS array ties each label to a column index, and getFormatterFor
 * relies on that array to pick number formats by label.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES04Decoder;

/**
 * Modèle de SemiprofRES04Decoder.
 */
public class SemiprofRES04TableModel extends ReadOnlyDirectTableModel {

	/**
	 * Supplies the rows. Changing the decoder's results changes what the table shows, with no copy
	 * held here.
	 */
	private final SemiprofRES04Decoder decoder;

	/**
	 * Thirteen labels. Array position equals the column index used by getValueAt, getColumnClass
	 * and getFormatterFor.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("numero_cas_charge2"), //$NON-NLS-1$
		Resource.getLabel("v_symbole"), //$NON-NLS-1$
		Resource.getLabel("t_symbole"), //$NON-NLS-1$
		Resource.getLabel("m_symbole"), //$NON-NLS-1$
		Resource.getLabel("w_tete_symbole"), //$NON-NLS-1$
		Resource.getLabel("theta_tete_symbole"), //$NON-NLS-1$
		Resource.getLabel("s_symbole2"), //$NON-NLS-1$
		Resource.getLabel("vp_symbole"), //$NON-NLS-1$
		Resource.getLabel("hp_symbole"), //$NON-NLS-1$
		Resource.getLabel("mp_symbole"), //$NON-NLS-1$
		Resource.getLabel("ac_symbole"), //$NON-NLS-1$
		Resource.getLabel("qmax_symbole"), //$NON-NLS-1$
		Resource.getLabel("qmin_symbole") }; //$NON-NLS-1$

	/**
	 * Must stay the same length and order as HEADERS so that each column shows its own tooltip.
	 */
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_cas_charge"), //$NON-NLS-1$
		Resource.getLabel("tip_v_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_t_2_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_m_2_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_w_tete_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_theta_tete_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_s_symbole2"), //$NON-NLS-1$
		Resource.getLabel("tip_vp_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_hp_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_mp_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_ac_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_qmax_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_qmin_symbole") }; //$NON-NLS-1$

	public SemiprofRES04TableModel(SemiprofRES04Decoder decoder) {

		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {

		// Matching is by label. Only column 5 (head rotation) uses scientific notation. Columns 1
		// to 4 and 6 to 12 use two decimals. The load case column matches no branch and gets null.
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[9])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[10])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[11])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[12])) {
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
			// Only the load case number is an integer column. The other twelve are doubles.
			if (columnIndex == 0) {
				return Integer.class;
			} else {
				return Double.class;
			}
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Invalid row or column indices return null.
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}
		// Each branch calls decoder.getResult(rowIndex) again, so a cell always reflects the
		// decoder's current record for that row.
		if (columnIndex == 0) {
			return Integer.valueOf(decoder.getResult(rowIndex).getLoadIndex());
		} else if (columnIndex == 1) {
			return Double.valueOf(decoder.getResult(rowIndex).getV());
		} else if (columnIndex == 2) {
			return Double.valueOf(decoder.getResult(rowIndex).getT());
		} else if (columnIndex == 3) {
			return Double.valueOf(decoder.getResult(rowIndex).getM());
		} else if (columnIndex == 4) {
			return Double.valueOf(decoder.getResult(rowIndex).getW());
		} else if (columnIndex == 5) {
			return Double.valueOf(decoder.getResult(rowIndex).getTheta());
		} else if (columnIndex == 6) {
			return Double.valueOf(decoder.getResult(rowIndex).getS());
		} else if (columnIndex == 7) {
			return Double.valueOf(decoder.getResult(rowIndex).getVp());
		} else if (columnIndex == 8) {
			return Double.valueOf(decoder.getResult(rowIndex).getHp());
		} else if (columnIndex == 9) {
			return Double.valueOf(decoder.getResult(rowIndex).getMp());
		} else if (columnIndex == 10) {
			return Double.valueOf(decoder.getResult(rowIndex).getAc());
		} else if (columnIndex == 11) {
			return Double.valueOf(decoder.getResult(rowIndex).getQMax());
		} else if (columnIndex == 12) {
			return Double.valueOf(decoder.getResult(rowIndex).getQMin());
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {

		// Concatenates the formatted text of all thirteen cells, separated by single spaces, with
		// column 0 first and no leading space.
		String s = getStringForCell(rowIndex, 0);
		for (int i = 1; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i); //$NON-NLS-1$
		}
		return s;
	}
}
