/*
 * Provides a fixed read-only table of one row and one Double column whose only cell holds 0.0. Its
 * label and tooltip are literal strings rather than resource lookups, and its size does not depend
 * on the decoder.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES09Decoder;

public class TasplaqRES09TableModel extends ReadOnlyDirectTableModel {
	private final RES09Decoder decoder;
	
	private final static String[] HEADERS = new String[]{"rien"};
	private final static String[] TOOLTIPS = new String[]{"rien"};

	public TasplaqRES09TableModel(RES09Decoder decoder) {
		super();
		this.decoder = decoder;
	}
	
	@Override
	public Formatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The row count is a constant, so the table always shows exactly one row, whatever the
		// decoder holds.
		return 1;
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
			return Double.class;
		} 
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// For the single valid cell the value is the literal 0.0; every other index pair gives
			// null.
			if (columnIndex == 0)
				return 0.;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
	
}
