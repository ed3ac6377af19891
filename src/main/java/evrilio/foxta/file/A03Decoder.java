/*
 * Reads a list of calculation points, each a number with x, y and z coordinates, from a text
 * stream in the constructor and keeps them in file order. Reading stops at the end of the stream
 * or at the first empty line. Any other line that does not hold four numbers raises an
 * IOException. Points can be fetched by list position or by their number, and the nested renderer
 * shows each one as its position plus formatted coordinates.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;

public class A03Decoder extends Decoder {
    private final List2<CalculationPointResult> calculationPoints;

    public A03Decoder(InputStream is) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(is));
        calculationPoints = new SmartList<CalculationPointResult>();
        String ligne;
        while ((ligne = input.readLine()) != null) {
            // Only a truly empty line ends the list, and lines after it are never read; a line
            // holding only blanks fails the pattern and throws.
            if (ligne.isEmpty())
                break;

            // Compiled again for every line. The columns are the integer point number, then x, y
            // and z, in the same lenient number syntax as the A01 and A02 rows.
            Pattern pattern = Pattern.compile("\\s*"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s*");
            Matcher matcher = pattern.matcher(ligne);
            // Points with duplicate numbers are kept as separate entries.
            if (matcher.matches())
                calculationPoints.add(new CalculationPointResult(smartParseInteger(matcher.group(1)), smartParseDouble(matcher
                        .group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4))));
            else
                throw new IOException("Error when parsing the A03 file with the ligne \"" + ligne + "\" and with the regex \""
                        + "\\s*"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                        + "\\s*" + "\"");
        }
        input.close();
    }

    public int getCalculationPointsCount() {
        return calculationPoints.size();
    }

    /**
     * The index is the 0-based position in file order, not the point number.
     */
    public A03Decoder.CalculationPointResult getCalculationPoint(int index) {
        return calculationPoints.get(index);
    }

    /**
     * Linear scan that returns the first point with that number, or null when none matches; with
     * duplicate numbers, later entries are never returned.
     */
    public A03Decoder.CalculationPointResult getCalculationPointWithNumber(int number) {
        for (A03Decoder.CalculationPointResult calculationPoint : calculationPoints)
            if (calculationPoint.getNumber() == number)
                return calculationPoint;
        return null;
    }

    /**
     * Immutable record of one point's number and coordinates, created only by the enclosing
     * decoder through the private constructor.
     */
    public static class CalculationPointResult {
        private final int number;
        private final double x;
        private final double y;
        private final double z;

        private CalculationPointResult(int _number, double _x, double _y, double _z) {
            number = _number;
            x = _x;
            y = _y;
            z = _z;
        }

        public int getNumber() {
            return number;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }
    }

    /**
     * Labels each list entry from its position in the list, not from its stored number.
     */
    public static class CalculationPointResultCellRenderer extends SmartListCellRenderer<A03Decoder.CalculationPointResult> {
        public CalculationPointResultCellRenderer(ListCellRenderer originalCellRenderer) {
            super(originalCellRenderer);
        }

        @Override
        protected void getListCellComponent(JList list, JLabel label, A03Decoder.CalculationPointResult value, int index, boolean isSelected, boolean cellHasFocus) {
            // Example: index 0 gives the text "1 (" followed by x, y and z, each formatted with
            // DECIMAL_FORMATTER_00 and separated by semicolons, then ")".
            int calculationPointNumber = index + 1;
            // A null value shows only the position.
            if (value != null)
                try {
                    label.setText(calculationPointNumber + " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getX()) + ";"
                            + GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getY()) + ";"
                            + GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getZ()) + ")");
                } catch (ParseException e) {
                    // If any coordinate cannot be formatted, the whole label falls back to "#"
                    // placeholders.
                    label.setText(calculationPointNumber + " (#;#;#)");
                }
            else
                label.setText("" + calculationPointNumber);
        }
    }
}
