package evrilio.common;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public interface Formatter {

	/**
	 * Shared default built from a Swing NumberFormatter format, cast to DecimalFormat.
	 */
	Formatter DEFAULT_FORMATTER = new GUIFactory.SmartNumberFormatter((DecimalFormat) new NumberFormatter().getFormat());

	/**
	 * Conversions may throw ParseException.
	 */
	String valueToString(double value) throws ParseException;

	String valueToString(Object value) throws ParseException;

	Object stringToValue(String text) throws ParseException;

	Format getFormat();
}
