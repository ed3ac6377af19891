/*
 * Decodes a RES05 table into Result objects labelled by their position. The table has at most four
 * rows, each with five numeric values. The constructor reads lines until end of stream or the
 * first empty line, parses each matched column with the inherited smartParseDouble helper, and
 * passes the zero-based row number so that each Result picks its header constant by ordinal. Rows
 * are then read back through getResult and getResultCount.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.FondsupVariant;

public class FondSupRes05Decoder extends Decoder {

    private final List2<Result> results = new SmartList();

    public FondSupRes05Decoder(InputStream in, FondsupVariant variant) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            // Five columns, each a signed decimal with a dot or comma and an optional exponent, or
            // one of Infinity, NaN, #VALUE! or asterisks. The whole line must match, so four or
            // six columns throw.
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            // Counts accepted rows from 0 and is what ties a row to its header, so the order of
            // rows in the file decides each label.
            int numLine = 0;
            while ((line = br.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    results.add(new Result(numLine,
                            smartParseDouble(matcher.group(1)),
                            smartParseDouble(matcher.group(2)),
                            smartParseDouble(matcher.group(3)),
                            smartParseDouble(matcher.group(4)),
                            smartParseDouble(matcher.group(5))));
                } else {
                    throw new DecodingException("Unable to read RES05 results", line);
                }
                // Incremented only after a successful add, because a failed match throws before
                // reaching this step.
                numLine++;
            }
        }
    }

    public Result getResult(int num) {
        return results.get(num);
    }

    public int getResultCount() {
        return results.size();
    }

    public static class Result {

        private final Res05RowHeader rowHeader;
        private final double kv;
        private final double khb;
        private final double khl;
        private final double kmb;
        private final double kml;

        private Result(int numLine, double kv, double khb, double khl, double kmb, double kml) {
            // Row 0 maps to RAIDEUR_STATIQUE_LT, 1 to RAIDEUR_STATIQUE_CT, 2 to
            // RAIDEUR_SISMIQUE_MIN and 3 to RAIDEUR_SISMIQUE_MAX. A fifth row would index past
            // values() and throw ArrayIndexOutOfBoundsException.
            this.rowHeader = Res05RowHeader.values()[numLine];
            this.kv = kv;
            this.khb = khb;
            this.khl = khl;
            this.kmb = kmb;
            this.kml = kml;
        }

        /**
         * Returns the label that Resource.getLabel gives for the constant's key, not the constant
         * name, because each constant overrides toString.
         */
        public String getRowHeader() {
            return rowHeader.toString();
        }

        public double getKv() {
            return kv;
        }

        public double getKhb() {
            return khb;
        }

        public double getKhl() {
            return khl;
        }

        public double getKml() {
            return kml;
        }

        public double getKmb() {
            return kmb;
        }

        /**
         * Declaration order is the row order of the file, so reordering or inserting constants
         * changes which label every row receives.
         */
        private enum Res05RowHeader {
            RAIDEUR_STATIQUE_LT {
                @Override
                public String toString() {
                    return Resource.getLabel("raideur_statique_lt");
                }
            },
            RAIDEUR_STATIQUE_CT {
                @Override
                public String toString() {
                    return Resource.getLabel("raideur_statique_ct");
                }
            },
            RAIDEUR_SISMIQUE_MIN {
                @Override
                public String toString() {
                    return Resource.getLabel("raideur_sismique_min");
                }
            },
            RAIDEUR_SISMIQUE_MAX {
                @Override
                public String toString() {
                    return Resource.getLabel("raideur_sismique_max");
                }
            }
        }
    }
}
