/*
 * Read-only table built entirely from arrays passed to the constructor. Headers and getters line
 * up by column index, and each cell is computed on demand by calling that column's getter with the
 * row index. The row count is fixed at construction, and the arrays are stored as the same
 * references that were passed in.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class StandardReadOnlyTableModel extends ReadOnlyDirectTableModel {
	
	private final String[] headers;
	private final String[] tooltips;
	private final int rowCount;
	private final IntToDoubleFunction[] getters;
	private final Formatter[] formaters;

	public StandardReadOnlyTableModel(String[] headers, String[] tooltips, int rowCount, IntToDoubleFunction[] getters, Formatter[] formaters) {
		this.headers = headers;
		this.tooltips = tooltips;
		this.rowCount = rowCount;
		this.getters = getters;
		this.formaters = formaters;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Getter i computes column i for the given row, and the result is returned boxed as a
			// Double.
			return getters[columnIndex].applyAsDouble(rowIndex);
		}
		return null;
	}
	
	@Override
	public Formatter getFormatterFor(String headerText) {
		// Returns the formatter at the index of the matching header. Unknown text, or a header
		// past the end of the formatter array, falls back to GUIFactory.DECIMAL_FORMATTER_000.
		for(int i = 0; i < headers.length && i < formaters.length;i++){
			if(headers[i].equals(headerText))	return formaters[i];
		}
		return GUIFactory.DECIMAL_FORMATTER_000;
	}
	
	@Override
	public String[] getTooltips() {
		return tooltips;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return headers[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return Integer.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// No row summary text is produced.
		return "";
		
	}
	
}
