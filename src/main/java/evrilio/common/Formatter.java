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

	/**
	 * @return The value as text, e.g. "2,50" for 2.5 with a "0.00" format
	 */
	String format(double value);

	/**
	 * @return The value rounded to the precision of the format, i.e. the number read back from its
	 *         text
	 * @throws ParseException
	 *             When the text of the value cannot be read back (e.g. NaN)
	 */
	Double truncate(Double value) throws ParseException;
}
