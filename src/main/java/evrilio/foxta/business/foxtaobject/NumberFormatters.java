/*
 * Holds shared number formatters, each built on a fixed DecimalFormat pattern and usable both as a
 * Swing formatter and through the application Formatter interface. Formatting and truncation go
 * through the stored pattern. When parsing fails and the pattern's decimal separator is a dot,
 * commas are turned into dots and parsing is retried. Text that still fails yields NaN rather than
 * an exception.
 */
package evrilio.foxta.business.foxtaobject;

import java.text.DecimalFormat;
import java.text.ParseException;

import evrilio.common.Formatter;

public class NumberFormatters {
    /**
     * No instances: only the static formatters below are used.
     */
    private NumberFormatters() {
    }

    @SuppressWarnings("serial")
    public static class NumberFormatter extends javax.swing.text.NumberFormatter implements Formatter {
        /**
         * The same DecimalFormat is passed to the superclass, and kept here for direct formatting
         * and parsing.
         */
        private final DecimalFormat format;

        private NumberFormatter(DecimalFormat format) {
            super(format);
            this.format = format;
        }

        @Override
        public String valueToString(double v) throws ParseException {
            return this.format.format(v);
        }

        @Override
        public String format(double v) {
            return this.format.format(v);
        }

        @Override
        public Double truncate(Double value) throws ParseException {
            // Rounds to the pattern's precision by formatting and then parsing back; with "0.00",
            // 3.14159 becomes "3.14" and then 3.14.
            return this.format.parse(this.format.format(value)).doubleValue();
        }

        /**
         * Always returns a value or NaN, never a ParseException. The comma-to-dot retry happens
         * only when the format uses '.' as its decimal separator.
         */
        @Override
        public Object stringToValue(String text) throws ParseException {
            try {
                return super.stringToValue(text);
            } catch (ParseException e) {
                // just in case we need the decimal separator to be '.'
                if (this.format.getDecimalFormatSymbols().getDecimalSeparator() == '.') {
                    // let's see if we're lucky..
                    try {
                        return super.stringToValue(text.replace(",", "."));
                    } catch (ParseException ex) {
                        return Double.NaN;
                    }
                } else {
                    return Double.NaN;
                }
            }
        }
    }

    /**
     * Fixed mantissa digits; with a dot locale, "0.00E00" formats 12345 as "1.23E04".
     */
    public static final NumberFormatter SCIENTIFIC_FORMATTER_0000E00 = new NumberFormatter(new DecimalFormat("0.0000E00"));
    public static final NumberFormatter SCIENTIFIC_FORMATTER_000E00 = new NumberFormatter(new DecimalFormat("0.000E00"));
    public static final NumberFormatter SCIENTIFIC_FORMATTER_00E00 = new NumberFormatter(new DecimalFormat("0.00E00"));
    public static final NumberFormatter SCIENTIFIC_FORMATTER_0E00 = new NumberFormatter(new DecimalFormat("0.0E00"));
    /**
     * The '#' digits are optional, so trailing zeros are dropped: 1500 becomes "1.5E03".
     */
    public static final NumberFormatter VARIABLE_SCIENTIFIC_FORMATTER = new NumberFormatter(
            new DecimalFormat("0.########E00"));

    /**
     * Fixed decimal places with at least one integer digit; DECIMAL_FORMATTER_00 formats 0.5 as
     * "0.50".
     */
    public static final NumberFormatter DECIMAL_FORMATTER_00000000 = new NumberFormatter(new DecimalFormat("0.00000000"));
    public static final NumberFormatter DECIMAL_FORMATTER_000000 = new NumberFormatter(new DecimalFormat("0.000000"));
    public static final NumberFormatter DECIMAL_FORMATTER_00000 = new NumberFormatter(new DecimalFormat("0.00000"));
    public static final NumberFormatter DECIMAL_FORMATTER_0000 = new NumberFormatter(new DecimalFormat("0.0000"));
    public static final NumberFormatter DECIMAL_FORMATTER_000 = new NumberFormatter(new DecimalFormat("0.000"));
    public static final NumberFormatter DECIMAL_FORMATTER_00 = new NumberFormatter(new DecimalFormat("0.00"));
    public static final NumberFormatter DECIMAL_FORMATTER_0 = new NumberFormatter(new DecimalFormat("0.0"));
    /**
     * Rounds half-even by default, so 2.5 formats as "2" and 3.5 as "4".
     */
    public static final NumberFormatter INTEGER_FORMATTER = new NumberFormatter(new DecimalFormat("0"));
}
