/*
 * Summarises several row-indexed series as a two-row table, Max then Min, with a label column
 * followed by one column per getter. Every getter is evaluated for every row once in the
 * constructor, and only the extremes are kept, so later changes in the source data do not appear.
 * The header, formatter and getter arrays share indexes, each shifted one column right in the
 * table.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class SynthesisTableModel extends ReadOnlyDirectTableModel {

	private final String[] headers;
	private final String[] tooltips;
	private final IntToDoubleFunction[] getters;
	private final Double[] minValues;
	private final Double[] maxValues;
	private final Formatter[] formaters;

	public SynthesisTableModel(String[] headers, String[] tooltips, int rowCount, IntToDoubleFunction[] getters,
			Formatter[] formaters) {
		this.headers = headers;
		// first column holds the "Max"/"Min" labels and has no tooltip
		this.tooltips = new String[tooltips.length + 1];
		System.arraycopy(tooltips, 0, this.tooltips, 1, tooltips.length);
		this.getters = getters;
		this.formaters = formaters;
		// Starting from opposite infinities lets the first value always replace them. With
		// rowCount 0 the max stays at -Infinity and the min at +Infinity.
		minValues = new Double[getters.length];
		maxValues = new Double[getters.length];
		for (int i = 0; i < getters.length; i++) {
			maxValues[i] = Double.NEGATIVE_INFINITY;
			minValues[i] = Double.POSITIVE_INFINITY;
		}
		for (int row = 0; row < rowCount; row++) {
			for (int i = 0; i < getters.length; i++) {
				double value = getters[i].applyAsDouble(row);
				// For example, values 3.0, -1.5 and 7.2 give max 7.2 and min -1.5. A NaN fails
				// both comparisons and is skipped.
				if (maxValues[i] < value) {
					maxValues[i] = value;
				}
				if (minValues[i] > value) {
					minValues[i] = value;
				}
			}

		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (rowIndex == 0) {
				if (columnIndex == 0) {
					return "Max";
				} else if (columnIndex - 1 < maxValues.length) {
					return maxValues[columnIndex - 1];
				} else {
					return null;
				}
			} else if (rowIndex == 1) {
				if (columnIndex == 0) {
					return "Min";
				} else if (columnIndex - 1 < minValues.length) {
					return minValues[columnIndex - 1];
				} else {
					return null;
				}
			}
		}
		return null;
	}

	@Override
	public Formatter getFormatterFor(String headerText) {
		// Matching uses the unshifted headers array, so formaters[i] applies to table column i+1.
		for (int i = 0; i < headers.length && i < formaters.length; i++) {
			if (headers[i].equals(headerText)) {
				return formaters[i];
			}
		}
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return tooltips;
	}

	@Override
	public int getRowCount() {
		return 2;
	}

	@Override
	public int getColumnCount() {
		// The extra column holds the Max and Min labels.
		return headers.length + 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// The label column has an empty header, and the remaining columns take headers shifted by
		// one.
		if (columnIndex == 0) {
			return "";
		}
		if (isValidColumnIndex(columnIndex - 1)) {
			return headers[columnIndex - 1];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return Integer.class;
			}
			return Double.class;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
