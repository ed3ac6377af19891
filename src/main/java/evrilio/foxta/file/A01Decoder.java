/*
 * Reads a whole A01 result stream in the constructor: a title line, a timestamp line, then rows of
 * six numbers. The first column of each row picks the per-point result through the inherited
 * getCalculationPointResultWithNumber, and the other five values are appended to it. The
 * createCalculationPointResult override supplies this class's point type to AbstractADecoder.
 * While rows are read, the monitor shows progress as characters consumed against the given size,
 * ending at 100%. A line that fails its pattern stops decoding with an IOException quoting the
 * line and the regex.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.gui.task.DecodeResultTask;

public class A01Decoder extends AbstractADecoder<A01Decoder.CalculationPointResult> {
    /**
     * Size given by the caller and used as the denominator of the progress percentage; it is
     * replaced by 1 when zero.
     */
    private long total;
    /**
     * Running total of characters from data rows only. Line terminators and the two header lines
     * are not counted, so the shown share runs below the true one.
     */
    private long _count;

    public A01Decoder(InputStream is, long a01Size, A03Decoder a03Decoder, Whiteboard monitor) throws IOException {
        super(a03Decoder);
        total = a01Size;
        // A zero size would make the percentage Infinity or NaN, so it becomes 1, and the figure
        // can then pass 100% for a non-empty stream.
        if (total == 0) {
            total = 1;
        }
        _count = 0;
        BufferedReader input = new BufferedReader(new InputStreamReader(is));
        // Matches any line. Group 1 runs from the first non-blank character to the end, so
        // surrounding quotes and trailing blanks stay in the title.
        Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
        String ligne = input.readLine();
        Matcher matcher = pattern.matcher(ligne);
        if (matcher.matches()) {
            calculationTitle = matcher.group(1);
        } else {
            throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \""
                    + "\\s*" + "(\"?.*\"?)" + "\\s*" + "\"");
        }

        // Timestamp shape: a three-letter word, another three-letter word, a day of month padded
        // with a space or a digit, hh:mm:ss and a four-digit year, all separated by single spaces;
        // smartParseDate turns the captured text into calculationDate.
        pattern = Pattern.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*");
        ligne = input.readLine();
        matcher = pattern.matcher(ligne);
        if (matcher.matches()) {
            calculationDate = smartParseDate(matcher.group(1));
        } else {
            throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \""
                    + "\\s*" + "(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)" + "\\s*" + "\"");
        }

        // Each column accepts a signed decimal with a dot or a comma and an optional exponent,
        // signed Infinity, NaN, #VALUE! or a run of asterisks. The columns are the point number,
        // then z, sigZ, t1Z, t3Z and tOedoZ.
        pattern = Pattern.compile("\\s*"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s*");

        while ((ligne = input.readLine()) != null) {
            matcher = pattern.matcher(ligne);
            if (matcher.matches()) {
                // The first column is parsed as an integer and selects the point; the other five
                // values are appended to that point's lists in file order.
                getCalculationPointResultWithNumber(smartParseInteger(matcher.group(1))).addValues(
                        smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher
                                .group(5)), smartParseDouble(matcher.group(6)));
            } else {
                throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \""
                        + "\\s*"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                        + "\\s*" + "\"");
            }
            // Example: 500 characters read against a size of 2000 gives 25, formatted with
            // DECIMAL_FORMATTER_0 and followed by "%".
            _count += ligne.length();
            monitor.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue((((double) _count / (double) total) * 100.),
                    GUIFactory.DECIMAL_FORMATTER_0) + "%");
        }
        input.close();
        // Set after the loop so the display ends at 100% whatever ratio the loop last reached.
        monitor.setVariableText(DecodeResultTask.DECODING_KEY, "100%");
    }

    /**
     * Lets AbstractADecoder build this decoder's point type, passing the A03Decoder on to the
     * point's base class.
     */
    @Override
    protected A01Decoder.CalculationPointResult createCalculationPointResult(int number, A03Decoder a03Decoder) {
        return new CalculationPointResult(number, a03Decoder);
    }

    /**
     * Holds one point's rows in five parallel lists, so index i of every getter comes from the
     * same row.
     */
    public static class CalculationPointResult extends AbstractADecoder.AbstractCalculationPointResult {
        private final List2<Double> z = new SmartList<Double>();
        private final List2<Double> sigZ = new SmartList<Double>();
        private final List2<Double> t1Z = new SmartList<Double>();
        private final List2<Double> t3Z = new SmartList<Double>();
        private final List2<Double> tOedoZ = new SmartList<Double>();

        private CalculationPointResult(int calculationPointNumber, A03Decoder a03Decoder) {
            super(calculationPointNumber, a03Decoder);
        }

        /**
         * The fourth value, named _t2z, is stored in t3Z and read back by getT3DZ.
         */
        private void addValues(double _z, double _sigz, double _t1z, double _t2z, double _toedoz) {
            z.add(_z);
            sigZ.add(_sigz);
            t1Z.add(_t1z);
            t3Z.add(_t2z);
            tOedoZ.add(_toedoz);
        }

        @Override
        public int getSize() {
            // All five lists grow together, so the size of z is the row count.
            return z.size();
        }

        /**
         * Each getter copies its list into a fresh Double array on every call and returns the
         * primitive array that Decoder.unboxDoubleArray builds from it.
         */
        public double[] getSigZ() {
            return Decoder.unboxDoubleArray(sigZ.toArray(new Double[sigZ.size()]));
        }

        public double[] getT1DZ() {
            return Decoder.unboxDoubleArray(t1Z.toArray(new Double[t1Z.size()]));
        }

        public double[] getT3DZ() {
            return Decoder.unboxDoubleArray(t3Z.toArray(new Double[t3Z.size()]));
        }

        public double[] getTOedoZ() {
            return Decoder.unboxDoubleArray(tOedoZ.toArray(new Double[tOedoZ.size()]));
        }

        public double[] getZCotations() {
            return Decoder.unboxDoubleArray(z.toArray(new Double[z.size()]));
        }
    }
}
