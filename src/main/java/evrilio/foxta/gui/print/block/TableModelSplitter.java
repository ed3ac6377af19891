/*
 * Presents a window of rows from another DirectTableModel as a read-only model. Row indices are
 * shifted by rowOffset, and column names, classes, formatters and tooltips come straight from the
 * wrapped model. With rowOffset 20, row 0 reads row 20 of the wrapped model.
 */
package evrilio.foxta.gui.print.block;

import evrilio.common.Formatter;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * This class is designed to split a huge table in multiple tables, according to
 * the offset on rows.
 * 
 */
public class TableModelSplitter extends ReadOnlyDirectTableModel {

	private final DirectTableModel tableModel;

	private final int rowOffset;

	private final int sizeInRows;

	/**
	 * No bounds check is done here; callers keep rowOffset plus sizeInRows within the wrapped row
	 * count, as truncateTableBlocks does with Math.min.
	 */
	public TableModelSplitter(final DirectTableModel tableModel, final int rowOffset, final int sizeInRows) {
		this.tableModel = tableModel;
		this.rowOffset = rowOffset;
		this.sizeInRows = sizeInRows;
	}

	public Formatter getFormatterFor(final String columnName) {
		return tableModel.getFormatterFor(columnName);
	}

	@Override
	public String getStringForRow(final int rowIndex) {
		return tableModel.getStringForRow(rowIndex + rowOffset);
	}

	@Override
	public String[] getTooltips() {
		return tableModel.getTooltips();
	}

	public Class<?> getColumnClass(final int columnIndex) {
		return tableModel.getColumnClass(columnIndex);
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(final int columnIndex) {
		return tableModel.getColumnName(columnIndex);
	}

	/**
	 * The row count is the size passed in, not read from the wrapped model.
	 */
	public int getRowCount() {
		return sizeInRows;
	}

	public Object getValueAt(final int rowIndex, final int columnIndex) {
		return tableModel.getValueAt(rowIndex + rowOffset, columnIndex);
	}
}
