/*
 * Decodes RES04 result text into a list of Result rows, one per element, whose column layout
 * depends on the FondsupVariant. The constructor picks one of three line patterns from the
 * variant. It then reads lines until end of stream or the first empty line, parses each matched
 * column with the inherited smartParseInteger and smartParseDouble helpers, and appends a Result
 * built with the constructor for that layout. Callers read the rows back afterwards, in file
 * order, through getResult and getResultCount.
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
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes04Decoder extends Decoder{

    /**
     * Filled only by the constructor, with one entry per accepted line in the order the lines
     * appear.
     */
    private final List2<Result> results = new SmartList();

    /**
     * Closing the reader at the end of the try also closes the given stream, so the caller cannot
     * read from it afterwards. Any line that fails the chosen pattern aborts decoding with a
     * DecodingException carrying that line, and the exception leaves the constructor, so no partly
     * filled decoder is returned.
     */
    public FondSupRes04Decoder(InputStream in,FondsupVariant variant) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            Pattern pattern;
            // Each column accepts an optional sign, digits with a dot or comma as decimal mark and
            // an optional exponent, or one of Infinity, NaN, #VALUE! or a run of asterisks.
            // matches() below needs the whole line, so the number of separators fixes the column
            // count. This branch expects 11 columns: the element index, then ten values.
            if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER || variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            }else {
                // Penetrometer variants that are not F62 expect six columns: element index, izp1,
                // izp2, q0, qref and stot.
                if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    } else {
                        // Every other variant expects five columns: element index, cf, q0, qref
                        // and stot.
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    }
            }
            // Only a truly empty line ends the table. A line holding only spaces is not empty,
            // matches no pattern and throws.
            while ((line = br.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    // This test repeats the one that chose the pattern and must stay identical to
                    // it. Otherwise a matched line would be mapped to the wrong fields, or
                    // group(n) would ask for a group the pattern does not have.
                    if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER || variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
                        // Group 1 is the element index, and groups 2 to 11 go to lambdac, lambdad,
                        // alpha, ec, ed, q0, qref, sc, sd and stot in that order. For example, a
                        // line starting "3 0.5" gives elementIndex 3 and lambdac 0.5.
                        results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
                                smartParseDouble(matcher.group(7)),smartParseDouble(matcher.group(8)),smartParseDouble(matcher.group(9)),smartParseDouble(matcher.group(10)),
                                smartParseDouble(matcher.group(11))));
                    }else {
                        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
                        results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6))));
                        }else {
                            results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
                                    smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5))));
                        }
                    }
                } else {
                    throw new DecodingException("Unable to read RES04 results", line);
                }
            }
        }
    }

    /**
     * Returns the row at position num in file order, which is not necessarily the row whose
     * elementIndex is num.
     */
    public Result getResult(int num) {
        return results.get(num);
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * Holds one decoded RES04 row. Values a layout does not carry are set to 0.0, so a getter
     * returning zero cannot tell a missing column from a real zero.
     */
    public static class Result {
        private final int elementIndex;
        private final double cf;
        private final double izp1;
        private final double izp2;
        private final double lambdac;
        private final double lambdad;
        private final double alpha;
        private final double ec;
        private final double ed;
        private final double q0;
        private final double qref;
        private final double sc;
        private final double sd;
        private final double stot;

        /**
         * Used for the 11-column layout. cf, izp1 and izp2 stay at 0.0.
         */
        private Result(int elementIndex, double lambdac, double lambdad, double alpha, double ec, double ed, double q0,
                       double qref, double sc,double sd, double stot) {
            this.elementIndex = elementIndex;
            this.lambdac = lambdac;
            this.lambdad = lambdad;
            this.alpha = alpha;
            this.ec = ec;
            this.ed = ed;
            this.q0 = q0;
            this.qref = qref;
            this.sc = sc;
            this.sd = sd;
            this.stot = stot;
            this.cf=0.0;
            this.izp1=0.0;
            this.izp2=0.0;
        }

        /**
         * Used for the six-column layout. Only izp1, izp2, q0, qref and stot come from the line.
         */
        private Result(int elementIndex, double izp1, double izp2, double q0, double qref, double stot) {
            this.elementIndex = elementIndex;
            this.izp1 = izp1;
            this.izp2 = izp2;
            this.q0 = q0;
            this.qref = qref;
            this.stot = stot;
            this.cf=0.0;
            this.lambdac=0.0;
            this.lambdad =0.0;
            this.alpha=0.0;
            this.ec=0.0;
            this.ed=0.0;
            this.sc=0.0;
            this.sd=0.0;
        }

        /**
         * Used for the five-column layout. cf, q0, qref and stot come from the line, and every
         * other value is 0.0.
         */
        private Result(int elementIndex, double cf,double q0, double qref, double stot) {
            this.elementIndex = elementIndex;
            this.cf=cf;
            this.q0 = q0;
            this.qref = qref;
            this.stot = stot;
            this.izp1=0.0;
            this.izp2=0.0;
            this.lambdac=0.0;
            this.lambdad=0.0;
            this.alpha=0.0;
            this.ec=0.0;
            this.ed=0.0;
            this.sc=0.0;
            this.sd=0.0;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getCf() {
            return cf;
        }

        public double getIzp1() {
            return izp1;
        }

        public double getIzp2() {
            return izp2;
        }

        public double getLambdac() {
            return lambdac;
        }

        public double getLambdad() {
            return lambdad;
        }

        public double getAlpha() {
            return alpha;
        }

        public double getEc() {
            return ec;
        }

        public double getEd() {
            return ed;
        }

        public double getQ0() {
            return q0;
        }

        public double getQref() {
            return qref;
        }

        public double getSc() {
            return sc;
        }

        public double getSd() {
            return sd;
        }

        public double getStot() {
            return stot;
        }
    }
}
