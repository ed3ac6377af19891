/*
 * Reads a stream of five-column text rows and turns each one into a Result kept in file order. The
 * first three columns are always the layer number, the subdivision and zbase. The last two are
 * read by the variant's dimensioning data origin: as plStar and em for pressuremeter data,
 * otherwise as qc and sigv0, with the unused pair set to 0.0. Reading stops at end of stream or at
 * the first empty line, and a row that does not match throws DecodingException. Callers then read
 * the rows through getResultCount and getResult.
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

public class FondSupRes02Decoder extends Decoder {

  private final List2<Result> results = new SmartList();

  public FondSupRes02Decoder (final InputStream in, final FondsupVariant v) throws IOException {
    try (final BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      // One pattern serves both origins because both have five columns; each column is a signed
      // decimal with dot or comma and an optional exponent, or Infinity, NaN, #VALUE!, or
      // asterisks, and whole-line matching rejects any other column count.
      final Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

      String line;
      // An empty line ends reading even when more rows follow; a line of only spaces is not empty
      // and fails the pattern.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        final Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
          // The origin decides only how columns 4 and 5 are stored; the pattern accepts the same
          // rows either way.
          if (v.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
            results.add(new Result(
                              smartParseInteger(matcher.group(1)),  // numCouche
                              smartParseInteger(matcher.group(2)),  // subdivision
                              smartParseDouble (matcher.group(3)),  // zbase
                              smartParseDouble (matcher.group(4)),  // plStar
                              smartParseDouble (matcher.group(5)),  // em
                              0.0,                                  // qc
                              0.0                                   // sigv0
                              ));
          } else {
            // Any origin other than PRESSUREMETER lands here, so columns 4 and 5 become qc and
            // sigv0.
            results.add(new Result(
                              smartParseInteger(matcher.group(1)),  // numCouche
                              smartParseInteger(matcher.group(2)),  // subdivision
                              smartParseDouble (matcher.group(3)),  // zbase
                              0.0,                                  // plStar
                              0.0,                                  // em
                              smartParseDouble (matcher.group(4)),  // qc
                              smartParseDouble (matcher.group(5))   // sigv0
                              ));
          }
        } else {
          // The failing line is attached to the exception, and the reader and stream are still
          // closed by try-with-resources.
          throw new DecodingException("Unable to read RES02 results", line);
        }
      }
    }
  }

  public Result getResult (final int index) {
    return this.results.get(index);
  }

  public int getResultCount () {
    return results.size();
  }

  //---------------------------------------------------------------------------

  public static class Result {
    /**
     * One row; getters for the pair its origin did not supply return 0.0, so a zero there cannot
     * tell missing data from a measured zero.
     */
    private final int numCouche;
    private final int subdivision;
    private final double zbase;
    // pressiomètre
    private final double plStar;
    private final double em;
    // pénétromètre
    private final double qc;
    private final double sigv0;

    private Result (final int numCouche,
                    final int subdivision,
                    final double zbase,
                    final double plStar,
                    final double em,
                    final double qc,
                    final double sigv0) {
      this.numCouche = numCouche;
      this.subdivision = subdivision;
      this.zbase = zbase;
      this.plStar = plStar;
      this.em = em;
      this.qc = qc;
      this.sigv0 = sigv0;
    }

    public int getNumCouche () {
      return numCouche;
    }

    public int getSubdivision () {
      return subdivision;
    }

    public double getZbase () {
      return zbase;
    }

    public double getPlStar () {
      return plStar;
    }

    public double getEm () {
      return em;
    }

    public double getQc () {
      return qc;
    }

    public double getSigv0 () {
      return sigv0;
    }
  }
}
