/*
 * Reads a stream of text rows, each a whitespace-separated list of numeric tokens, and turns every
 * row into a Result kept in file order. The variant's regulatory framework picks both the row
 * pattern and the Result constructor: F62 rows have five columns and all other frameworks have
 * twelve. All work happens in the constructor: reading stops at end of stream or at the first
 * empty line, and any other line that does not match throws DecodingException. Callers then use
 * getResultCount and getResult to read the rows back.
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
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes01Decoder extends Decoder {

  private final List2<Result> results = new SmartList();

  public FondSupRes01Decoder (final InputStream in, final FondsupVariant v) throws IOException {
    try (final BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      final Pattern pattern;
      // Each column accepts a signed number with a dot or comma as decimal separator and an
      // optional exponent, or Infinity, NaN, #VALUE!, or a run of asterisks; columns are split by
      // at least one whitespace character, and leading or trailing whitespace is allowed. F62 rows
      // need exactly five such columns.
      if (v.getRegulatoryFramework() == RegulatoryFramework.F62) {
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      } else {
        // Same column grammar repeated twelve times; because matches() must cover the whole line,
        // a row with eleven or thirteen columns is rejected rather than partly read.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
      }

      String line;
      // An empty line ends reading even if more rows follow it, whereas a line of only spaces
      // still has to match and so throws, since each column token is required.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        final Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
          // The framework is checked again for each row so that the group count read below matches
          // the pattern chosen above.
          if (v.getRegulatoryFramework() == RegulatoryFramework.F62) {
            results.add(new Result(
                              smartParseInteger(matcher.group(1)),  // elementIndex
                              smartParseDouble (matcher.group(2)),  // qref
                              smartParseDouble (matcher.group(3)),  // qelu
                              smartParseDouble (matcher.group(4)),  // qels
                              smartParseDouble (matcher.group(5))   // tassement
                              ));
          } else {
            // Columns 9 to 11 are parsed as integers and become the three boolean checks inside
            // Result; column 2 becomes the combination.
            results.add(new Result(
                              smartParseInteger(matcher.group(1)),  // elementIndex
                              smartParseInteger(matcher.group(2)),  // combinaison
                              smartParseDouble (matcher.group(3)),  // vd
                              smartParseDouble (matcher.group(4)),  // hd
                              smartParseDouble (matcher.group(5)),  // r0
                              smartParseDouble (matcher.group(6)),  // sEffsTotRatio
                              smartParseDouble (matcher.group(7)),  // rvd
                              smartParseDouble (matcher.group(8)),  // rhd
                              smartParseInteger(matcher.group(9)),  // portance
                              smartParseInteger(matcher.group(10)), // excentrement
                              smartParseInteger(matcher.group(11)), // glissement
                              smartParseDouble (matcher.group(12))  // tassement
                              ));
          }
        } else {
          // The offending line travels with the exception, and try-with-resources still closes the
          // reader and the underlying stream.
          throw new DecodingException("Unable to read RES01 results", line);
        }
      }
    }
  }

  /**
   * The index follows the order of the rows in the stream.
   */
  public Result getResult (final int index) {
    return this.results.get(index);
  }

  public int getResultCount () {
    return results.size();
  }

  //---------------------------------------------------------------------------

  public static class Result {
    /**
     * Each Result holds one row; which fields are filled depends on the constructor used, and the
     * others stay at 0.0, false or null.
     */
    private final int elementIndex;
    private final double qref;
    private final double qelu;
    private final double qels;
    private final double tassement;
    private final Combination combinaison;
    private final boolean portance;
    private final boolean excentrement;
    private final boolean glissement;

    private final double rhd;
    private final double rvd;
    private final double hd;
    private final double vd;
    private final double r0;
    private final double sEff;

    /**
     * F62 row: combinaison stays null, so getCombinaison returns null, and the three checks report
     * false.
     */
    private Result (final int elementIndex, final double qref, final double qelu, final double qels, final double tassement) {
      this.elementIndex = elementIndex;

      this.qref = qref;
      this.qelu = qelu;
      this.qels = qels;
      this.tassement = tassement;

      this.combinaison = null;
      this.vd = 0.0;
      this.hd = 0.0;
      this.r0 = 0.0;
      this.sEff = 0.0;
      this.rvd = 0.0;
      this.rhd = 0.0;
      this.portance = false;
      this.excentrement = false;
      this.glissement = false;
    }

    /**
     * Non-F62 row: qref, qelu and qels stay at 0.0, and settlement is the only value shared with
     * the F62 layout.
     */
    private Result (final int elementIndex,
                    final int combinaison,
                    final double vd,
                    final double hd,
                    final double r0,
                    final double sEff,
                    final double rvd,
                    final double rhd,
                    final int portance,
                    final int excentrement,
                    final int glissement,
                    final double tassement) {
      this.elementIndex = elementIndex;

      this.vd = vd;
      this.hd = hd;
      this.r0 = r0;
      this.sEff = sEff;
      this.rvd = rvd;
      this.rhd = rhd;
      // A check is true only when its column is exactly 1; a value of 0, 2 or any other yields
      // false.
      this.portance = portance == 1;
      this.excentrement = excentrement == 1;
      this.glissement = glissement == 1;

      this.qref = 0.0;
      this.qelu = 0.0;
      this.qels = 0.0;
      // Settlement is the last column in both layouts (group 5 for F62, group 12 otherwise).
      this.tassement = tassement;

      // The file numbers combinations from 1, so a value of 1 maps to the first constant; 0 or a
      // value above the number of constants throws ArrayIndexOutOfBoundsException out of the
      // decoder constructor.
      this.combinaison = Combination.values()[combinaison - 1];
    }

    public int getElementIndex () {
      return elementIndex;
    }

    public double getQref () {
      return qref;
    }

    public double getQelu () {
      return qelu;
    }

    public double getQels () {
      return qels;
    }

    /**
     * Returns the tassement column.
     */
    public double getSettlement () {
      return tassement;
    }

    /**
     * Always false for F62 rows, because that constructor never sets the flag.
     */
    public boolean isPortanceOk () {
      return portance;
    }

    public boolean isExcentrementOk () {
      return excentrement;
    }

    public boolean isGlissementOk () {
      return glissement;
    }

    public double getRhd () {
      return rhd;
    }

    public double getRvd () {
      return rvd;
    }

    /**
     * Returns the sixth column of a non-F62 row, stored as sEff.
     */
    public double getsEffsTotRatio () {
      return sEff;
    }

    public double getR0 () {
      return r0;
    }

    public double getHd () {
      return hd;
    }

    public double getVd () {
      return vd;
    }

    public Combination getCombinaison () {
      return combinaison;
    }
  }
}
