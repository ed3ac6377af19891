/*
 * Decodes a RES06 table into Result objects, where each line holds an element index, six values
 * and a pass flag. The constructor reads lines until end of stream or the first empty line and
 * requires each one to match an eight-column pattern. It parses the first and last columns with
 * the inherited smartParseInteger and the rest with smartParseDouble, then appends one Result per
 * line. Rows are read back in file order through getResult and getResultCount.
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
import evrilio.foxta.business.module.fondsup.FondsupVariant;

public class FondSupRes06Decoder extends Decoder{

    private final List2<Result> results = new SmartList();

    public FondSupRes06Decoder(InputStream in,FondsupVariant variant) throws IOException {
        // The try closes the reader and, with it, the given stream. A line that fails the pattern
        // ends decoding with a DecodingException carrying that line, and no decoder is returned.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            // Eight columns, each a signed decimal with a dot or comma and an optional exponent,
            // or one of Infinity, NaN, #VALUE! or asterisks. matches() needs the whole line, so a
            // line with seven or nine columns fails.
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            int numLine = 0;
            // A line of spaces is not empty, so it does not stop the loop and fails the match
            // instead.
            while ((line = br.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    // Column 1 becomes elementIndex, columns 2 to 7 become nmax, fbarre, nbarre,
                    // hbarre, mbarre and gcritere in that order, and column 8 is the integer flag.
                    results.add(new Result(
                            smartParseInteger(matcher.group(1)),
                            smartParseDouble(matcher.group(2)),
                            smartParseDouble(matcher.group(3)),
                            smartParseDouble(matcher.group(4)),
                            smartParseDouble(matcher.group(5)),
                            smartParseDouble(matcher.group(6)),
                            smartParseDouble(matcher.group(7)),
                            smartParseInteger(matcher.group(8))));
                } else {
                    throw new DecodingException("Unable to read RES06 results", line);
                }
                numLine++;
            }
        }
    }

    /**
     * Position num follows line order and is not necessarily the elementIndex of the row.
     */
    public Result getResult(int num) {
        return results.get(num);
    }

    public int getResultCount() {
        return results.size();
    }

    public static class Result {

        private final int elementIndex;
        private final double nmax;
        private final double fbarre;
        private final double nbarre;
        private final double hbarre;
        private final double mbarre;
        private final double gcritere;
        private final boolean check;

        private Result(int elementIndex, double nmax, double fbarre, double nbarre, double hbarre,
                double mbarre, double gcritere, int check) {
            this.elementIndex = elementIndex;
            this.nmax = nmax;
            this.fbarre = fbarre;
            this.nbarre = nbarre;
            this.hbarre = hbarre;
            this.mbarre = mbarre;
            this.gcritere = gcritere;
            // Only the integer 1 counts as passing. 1 gives true, while 0, 2 or -1 all give false.
            this.check = check == 1;
        }

        public double getNmax() {
            return nmax;
        }

        public double getFbarre() {
            return fbarre;
        }

        public double getNbarre() {
            return nbarre;
        }

        public double getHbarre() {
            return hbarre;
        }

        public double getMbarre() {
            return mbarre;
        }

        public double getGcritere() {
            return gcritere;
        }

        public boolean isCheckOk() {
            return check;
        }

        public int getElementIndex() {
            return elementIndex;
        }
    }
}
