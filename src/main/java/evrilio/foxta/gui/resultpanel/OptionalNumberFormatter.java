/*
 * Formats numbers for display, writing "-" for null and "NaN" for NaN, and passes every other
 * value to the parent formatter.
 */
package evrilio.foxta.gui.resultpanel;

import java.text.DecimalFormat;
import java.text.ParseException;

import evrilio.common.GUIFactory;

public class OptionalNumberFormatter extends GUIFactory.SmartNumberFormatter {
	
	private final DecimalFormat decimalFormat;
	
	public OptionalNumberFormatter(DecimalFormat decimalFormat) {
		super(decimalFormat);
		this.decimalFormat = decimalFormat;
	}
	
	public String valueToString(Object value) throws ParseException {
		// Locks the DecimalFormat passed in, so callers sharing that instance take turns.
		synchronized (decimalFormat) {
			if (value == null) {
				return "-"; //$NON-NLS-1$
			}
			else if (value instanceof Double && Double.isNaN((Double) value)) {
				return "NaN"; //$NON-NLS-1$
			}
			else {
				return super.valueToString(value);
			}
		}
	}
	
	/**
	 * Checks the primitive for NaN directly, otherwise boxes it and goes through the Object
	 * overload.
	 */
	public String valueToString(double value) throws ParseException {
		if (Double.isNaN(value))
			return "NaN"; //$NON-NLS-1$
		else
			return valueToString((Object) value);
	}
	
}
