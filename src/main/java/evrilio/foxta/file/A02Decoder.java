/*
 * Reads a whole A02 result stream in the constructor: a title line, a timestamp line, then rows of
 * three numbers. The first column of each row names the calculation point, and the other two
 * values are appended to that point's lists. The header handling matches A01Decoder, but no
 * progress is reported. A line that fails its pattern ends decoding with an IOException quoting
 * the line and the regex.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class A02Decoder extends AbstractADecoder<A02Decoder.CalculationPointResult> {
    public A02Decoder(InputStream is, A03Decoder a03Decoder) throws IOException {
        super(a03Decoder);
        BufferedReader input = new BufferedReader(new InputStreamReader(is));
        // Accepts any line, so quotes and trailing blanks stay in the title.
        Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
        String ligne = input.readLine();
        Matcher matcher = pattern.matcher(ligne);
        if (matcher.matches())
            calculationTitle = matcher.group(1);
        else
            throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \""
                    + "\\s*" + "(\"?.*\"?)" + "\\s*" + "\"");

        // Same timestamp shape as the A01 header: two three-letter words, a space- or digit-padded
        // day, hh:mm:ss and a four-digit year.
        pattern = Pattern.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*");
        ligne = input.readLine();
        matcher = pattern.matcher(ligne);
        if (matcher.matches())
            calculationDate = smartParseDate(matcher.group(1));
        else
            throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \""
                    + "\\s*" + "(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)" + "\\s*" + "\"");

        // Three columns in the same lenient number syntax as the other decoders: the point number,
        // a date value and a tOedo value.
        pattern = Pattern.compile("\\s*"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s*");

        while ((ligne = input.readLine()) != null) {
            matcher = pattern.matcher(ligne);
            // The point number is parsed as an integer, and the two doubles are appended together
            // so both lists keep the same length.
            if (matcher.matches())
                getCalculationPointResultWithNumber(smartParseInteger(matcher.group(1))).addValues(smartParseDouble(matcher.group(2)),
                        smartParseDouble(matcher.group(3)));
            else
                throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \""
                        + "\\s*"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                        + "\\s*" + "\"");
        }
        input.close();
    }

    /**
     * Lets AbstractADecoder build this decoder's point type, passing the A03Decoder on to the
     * point's base class.
     */
    @Override
    protected A02Decoder.CalculationPointResult createCalculationPointResult(int number, A03Decoder a03Decoder) {
        return new CalculationPointResult(number, a03Decoder);
    }

    /**
     * Holds one point's rows in two parallel lists, so index i of each comes from the same row.
     */
    public static class CalculationPointResult extends AbstractADecoder.AbstractCalculationPointResult {
        private final List2<Double> dates = new SmartList<Double>();
        private final List2<Double> tOedoDates = new SmartList<Double>();

        private CalculationPointResult(int calculationPointNumber, A03Decoder a03Decoder) {
            super(calculationPointNumber, a03Decoder);
        }

        private void addValues(double _date, double _toedodate) {
            dates.add(_date);
            tOedoDates.add(_toedodate);
        }

        @Override
        public int getSize() {
            // Both lists grow together, so the size of dates is the row count.
            return dates.size();
        }

        /**
         * Returns a fresh primitive array on each call, copied through a Double array and
         * Decoder.unboxDoubleArray.
         */
        public double[] getDates() {
            return Decoder.unboxDoubleArray(dates.toArray(new Double[dates.size()]));
        }

        public double[] getTOedoDates() {
            return Decoder.unboxDoubleArray(tOedoDates.toArray(new Double[tOedoDates.size()]));
        }
    }
}
