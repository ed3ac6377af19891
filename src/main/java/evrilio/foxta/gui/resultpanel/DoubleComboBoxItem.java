/*
 * Wraps a double with a text prefix for display, ordering items by numeric value and treating
 * items as equal when their values match, whatever their prefixes.
 */
package evrilio.foxta.gui.resultpanel;

import java.text.ParseException;

import evrilio.common.GUIFactory;

public class DoubleComboBoxItem implements Comparable<DoubleComboBoxItem> {

	private final double value;
	private final String prefix;

	public DoubleComboBoxItem(double value, String prefix) {
		this.value = value;
		this.prefix = prefix;
	}

	public double getValue() {
		return value;
	}

	@Override
	public int compareTo(DoubleComboBoxItem o) {
		return Double.compare(value, o.value);
	}

	@Override
	public String toString() {
		try {
			// Renders as prefix, two-decimal value and " m"; if the formatter throws, the raw
			// double text is used instead.
			return prefix + GUIFactory.DECIMAL_FORMATTER_00.valueToString(value) + " m";
		} catch (ParseException e) {
			return prefix + value + " m";
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DoubleComboBoxItem)) {
			return false;
		} else {
			return ((DoubleComboBoxItem) o).value == value;
		}
	}

}
