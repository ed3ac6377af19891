/*
 * Parses a text result file in one pass inside the constructor, filling four lists in a fixed
 * section order: fleche rows, moment rows placed in a cell of the variant's automatic mesh,
 * tassement/reaction rows snapped to the nearest mesh node, then a graphical grid whose size is
 * read just before it. Every line must fully match its pattern, and any mismatch or early end
 * closes the reader and throws IOException, so a constructed decoder holds every section. Progress
 * goes to the whiteboard after each row as count/total + base and is set to 100% at the end. After
 * construction the object is only read through its getters.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;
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
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.task.DecodeResultTask;

public class TasplaqSCIDecoder2 extends Decoder {
  /**
   * One less than the integer parsed from the leading field of the first line; bounds the outer
   * loop of the fleche section and, with n, sizes the later sections.
   */
  private final int p;
  /**
   * One less than the integer parsed from the leading field of the second line.
   */
  private final int n;
  private final List2<FlecheValue> flecheValues;
  private final List2<MomentValue> momentValues;
  private final List2<TassementReactionValue> tassementReactionValues;
  /**
   * Graphical grid dimensions, read as plain digit lines after the tassement section; their
   * product is the number of graphical rows.
   */
  private final int nx;
  private final int ny;
  private final List2<GraphicalValue> graphicalValues;

  /**
   * Progress state: total is the divisor, count the rows done in the current section and base the
   * offset added; each section sets them before its loop.
   */
  private int total;
  private int count;
  private int base = 0;

  public TasplaqSCIDecoder2(InputStream stream, TasplaqVariant variant, Whiteboard whiteboard) throws IOException {
    this.count = 0;
    this.total = 1;

    flecheValues = new SmartList<>();
    momentValues = new SmartList<>();
    tassementReactionValues = new SmartList<>();
    graphicalValues = new SmartList<>();

    // Wraps readLine so that end of stream closes the reader and throws instead of returning null;
    // a short file therefore fails in any section with this message, and no null check is needed
    // before matching.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream)) {
      @Override
      public String readLine() throws IOException {
        String line = super.readLine();
        if(line == null) {
          close();
          throw new IOException("Unexpected end of the SCI file");
        }
        return line;
      }
    };

    String ligne = reader.readLine();
    // Each field is an optional minus, at most one digit before the point and a required exponent,
    // such as -1.25E+02, or Infinity or NaN; matches() needs the whole line, so leading spaces or
    // extra fields make the line fail.
    Pattern pattern = Pattern.compile(
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
    Matcher matcher = pattern.matcher(ligne);
    if(! matcher.matches()) {
      reader.close();
      throw new IOException("Error when reading P from the SCI file");
    }
    // Only the first of the four fields is used; the other three are checked but ignored.
    this.p = smartParseInteger(matcher.group(1)) - 1;

    ligne = reader.readLine();
    pattern = Pattern.compile(
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
    matcher = pattern.matcher(ligne);
    if(! matcher.matches()) {
      reader.close();
      throw new IOException("Error when reading N from the SCI file");
    }
    this.n = smartParseInteger(matcher.group(1)) - 1;

    base = 1;
    // Worked example of the progress formula: n = 2 and p = 3 give total (int) 59.4 = 59, and
    // after the last of the 54 lines the value before formatting is 54/59 + 1, about 1.92.
    total = (int) (9.9 * n * p);
    // Reads exactly nine lines per (i, j) pair, with i from 1 to p and j from 1 to n; i and j are
    // stored 1-based, so the nine rows of one pair share the same indices.
    for (int i = 1; i <= p; i++) {
      for (int j = 1; j <= n; j++) {
        for (int k = 1; k <= 9; k++) {
          ligne = reader.readLine();
          pattern = Pattern.compile(
              "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
          matcher = pattern.matcher(ligne);
          // A six-field line gives ras from its last field; a five-field line is accepted as a
          // fallback with ras set to 0. In both forms the fourth and fifth fields are not stored.
          if(! matcher.matches()) {
            pattern = Pattern.compile(
                "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
            matcher = pattern.matcher(ligne);
            if(! matcher.matches()) {
              reader.close();
              throw new IOException("Error when reading \"flèche\" values from SCI file");
            } else {
              this.flecheValues.add(new FlecheValue(
                  smartParseDouble(matcher.group(1)),
                  smartParseDouble(matcher.group(2)),
                  smartParseDouble(matcher.group(3)),
                  0d,
                  i,
                  j
                  ));
              count++;
            }
          } else {
            this.flecheValues.add(new FlecheValue(
                smartParseDouble(matcher.group(1)),
                smartParseDouble(matcher.group(2)),
                smartParseDouble(matcher.group(3)),
                smartParseDouble(matcher.group(6)),
                i,
                j
                ));
            count++;
          }
          whiteboard.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue((double)count / total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
        }
      }
    }

    count = 0;
    base = 24;
    total = (int) (9.8 * n * p);
    // The mesh is generated once and shared by the moment and tassement sections for locating
    // rows; the cast throws ClassCastException if the variant returns another mesh type.
    Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
    // Expects 4*n*p moment lines of exactly seven fields, with no fallback form.
    for (int i = 1; i <= 4 * n * p; i++) {
      ligne = reader.readLine();
      pattern = Pattern.compile(
          "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
      matcher = pattern.matcher(ligne);
      if(! matcher.matches()) {
        reader.close();
        throw new IOException("Error when reading \"moment\" values from SCI file");
      } else {
        double x = smartParseDouble(matcher.group(1));
        double y = smartParseDouble(matcher.group(2));
        // Stays 0 when no mesh cell contains the point, so 0 marks an unlocated row while found
        // cells are 1-based.
        int i_ = 0;
        int j_ = 0;
        // Tests each cell between consecutive nodes with inclusive bounds. The break leaves only
        // the inner loop, so for x on a boundary shared by two columns the later column is kept,
        // while along y the first matching row of that column is kept; e.g. x equal to node 2
        // matches i2 = 1 and i2 = 2 and ends with i_ = 3.
        for (int i2 = 0; i2 < automaticMesh.getXNodeCount() - 1; i2++) {
          for (int j2 = 0; j2 < automaticMesh.getYNodeCount() - 1; j2++) {
            if(automaticMesh.getNodeX(i2) <= x && automaticMesh.getNodeX(i2 + 1) >= x &&
                automaticMesh.getNodeY(j2) <= y && automaticMesh.getNodeY(j2 + 1) >= y) {
              i_ = i2 + 1;
              j_ = j2 + 1;
              break;
            }
          }
        }
        this.momentValues.add(new MomentValue(
            x,
            y,
            smartParseDouble(matcher.group(3)),
            smartParseDouble(matcher.group(4)),
            smartParseDouble(matcher.group(5)),
            smartParseDouble(matcher.group(6)),
            smartParseDouble(matcher.group(7)),
            i_,
            j_
            ));
        count++;
        whiteboard.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue((double)count / total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
      }
    }

    count = 0;
    base = 35;
    // Expects one line per node of an (n+1) by (p+1) grid; e.g. n = 2 and p = 3 give 12 lines.
    total = (int) (9.1 * (n + 1) * (p + 1));
    for (int i = 1; i <= (n + 1) * (p + 1); i++) {
      ligne = reader.readLine();
      pattern = Pattern.compile(
          "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
      matcher = pattern.matcher(ligne);
      if(! matcher.matches()) {
        reader.close();
        throw new IOException("Error when reading \"tassement&réaction\" values from SCI file");
      } else {
        double x = smartParseDouble(matcher.group(1));
        double y = smartParseDouble(matcher.group(2));
        // Nearest-node search over all mesh nodes by Euclidean distance. The strict comparison
        // keeps the first node in scan order on ties. If the mesh has no nodes, or x or y is NaN
        // so that every distance is NaN, no comparison succeeds and both indices stay -1.
        double distance = Double.MAX_VALUE;
        int i_ = -1;
        int j_ = -1;
        for (int i2 = 0; i2 < automaticMesh.getXNodeCount(); i2++) {
          for (int j2 = 0; j2 < automaticMesh.getYNodeCount(); j2++) {
            double currentDistance = new Point2D.Double(automaticMesh.getNodeX(i2), automaticMesh.getNodeY(j2)).distance(x, y);
            if(currentDistance < distance) {
              distance = currentDistance;
              i_ = i2 + 1;
              j_ = j2 + 1;
            }
          }
        }
        int [] ij = {i_, j_};
        this.tassementReactionValues.add(new TassementReactionValue(
            x,
            y,
            smartParseDouble(matcher.group(3)),
            smartParseDouble(matcher.group(4)),
            ij[0],
            ij[1]
            ));
        count++;
        whiteboard.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue((double)count / total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
      }
    }

    count = 0;
    base = 38;

    ligne = reader.readLine();
    // Nx and Ny lines hold a bare non-negative integer with optional surrounding spaces, unlike
    // the scientific fields elsewhere; a digit run beyond int range makes parseInt throw
    // NumberFormatException rather than IOException.
    pattern = Pattern.compile("\\s*(\\d+)\\s*");
    matcher = pattern.matcher(ligne);
    if(! matcher.matches()) {
      reader.close();
      throw new IOException("Error when reading Nx from the SCI file");
    }
    this.nx = Integer.parseInt(matcher.group(1));

    ligne = reader.readLine();
    pattern = Pattern.compile("\\s*(\\d+)\\s*");
    matcher = pattern.matcher(ligne);
    if(! matcher.matches()) {
      reader.close();
      throw new IOException("Error when reading Ny from the SCI file");
    }
    this.ny = Integer.parseInt(matcher.group(1));

    base = 39;
    // e.g. nx = 10 and ny = 4 give 40 graphical lines and total 100, so the value reaches 40/100 +
    // 39 = 39.4 before formatting.
    total = (int) (2.5 * nx * ny);
    for (int i = 1; i <= nx * ny; i++) {
      ligne = reader.readLine();
      pattern = Pattern.compile(
          "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
      matcher = pattern.matcher(ligne);
      // An eight-field line gives ras from its last field; a seven-field line is the fallback,
      // with ras 0.
      if(! matcher.matches()) {
        pattern = Pattern.compile(
            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
        matcher = pattern.matcher(ligne);
        if(! matcher.matches()) {
          reader.close();
          throw new IOException("Error when reading graphical values from SCI file");
        } else {
          this.graphicalValues.add(new GraphicalValue(
              smartParseDouble(matcher.group(1)),
              smartParseDouble(matcher.group(2)),
              smartParseDouble(matcher.group(3)),
              smartParseDouble(matcher.group(4)),
              smartParseDouble(matcher.group(5)),
              smartParseDouble(matcher.group(6)),
              smartParseDouble(matcher.group(7)),
              0d
              ));
          count++;
        }
      } else {
        this.graphicalValues.add(new GraphicalValue(
            smartParseDouble(matcher.group(1)),
            smartParseDouble(matcher.group(2)),
            smartParseDouble(matcher.group(3)),
            smartParseDouble(matcher.group(4)),
            smartParseDouble(matcher.group(5)),
            smartParseDouble(matcher.group(6)),
            smartParseDouble(matcher.group(7)),
            smartParseDouble(matcher.group(8))
            ));
        count++;
      }
      whiteboard.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue((double)count / total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
    }

    // Closing the reader also closes the given stream through the wrapped InputStreamReader, so
    // the caller's stream is finished after construction.
    reader.close();
    whiteboard.setVariableText(DecodeResultTask.DECODING_KEY, "100%");
  }

  public List2<FlecheValue> getFlecheValues() {
    // Getters hand out the list's cloneList result rather than the field itself.
    return flecheValues.cloneList();
  }

  public List2<MomentValue> getMomentValues() {
    return momentValues.cloneList();
  }

  public List2<TassementReactionValue> getTassementReactionValues() {
    return tassementReactionValues.cloneList();
  }

  public List2<GraphicalValue> getGraphicalValues() {
    return graphicalValues.cloneList();
  }

  public int getN() {
    return n;
  }

  public int getNx() {
    return nx;
  }

  public int getNy() {
    return ny;
  }

  public int getP() {
    return p;
  }

  /**
   * Marker type with no methods, shared by the four row classes.
   */
  public interface ResultValue {}
  /**
   * One fleche row: coordinates, w, ras (0 for five-field lines) and the 1-based (i, j) indices of
   * the p by n loop.
   */
  public static class FlecheValue implements ResultValue {
    private final double x;
    private final double y;
    private final double w;
    private final double ras;
    private final int i;
    private final int j;

    /**
     * The row constructors are private, so only the decoder creates rows.
     */
    private FlecheValue(double x, double y, double w, double ras, int i, int j) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.ras = ras;
      this.i = i;
      this.j = j;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getW() {
      return w;
    }

    public double getRas() {
      return ras;
    }

    public int getI() {
      return i;
    }

    public int getJ() {
      return j;
    }
  }

  /**
   * One moment row: coordinates, the five remaining fields in line order, and the 1-based mesh
   * cell holding the point, or 0 and 0 when no cell does.
   */
  public static class MomentValue implements ResultValue {
    private final double x;
    private final double y;
    private final double mx;
    private final double my;
    private final double h;
    private final double ei;
    private final double nu;
    private final int i;
    private final int j;

    private MomentValue(double x, double y, double mx, double my, double h, double ei, double nu, int i, int j) {
      this.x = x;
      this.y = y;
      this.mx = mx;
      this.my = my;
      this.h = h;
      this.ei = ei;
      this.nu = nu;
      this.i = i;
      this.j = j;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getMx() {
      return mx;
    }

    public double getMy() {
      return my;
    }

    public double getH() {
      return h;
    }

    public double getEi() {
      return ei;
    }

    public double getNu() {
      return nu;
    }

    public int getI() {
      return i;
    }

    public int getJ() {
      return j;
    }
  }

  /**
   * One tassement/reaction row: coordinates, s and r in line order, and the 1-based nearest mesh
   * node, or -1 and -1 when none was chosen.
   */
  public static class TassementReactionValue implements ResultValue {
    private final double x;
    private final double y;
    private final double s;
    private final double r;
    private final int i;
    private final int j;

    private TassementReactionValue(double x, double y, double s, double r, int i, int j) {
      this.x = x;
      this.y = y;
      this.s = s;
      this.r = r;
      this.i = i;
      this.j = j;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getS() {
      return s;
    }

    public double getR() {
      return r;
    }

    public int getI() {
      return i;
    }

    public int getJ() {
      return j;
    }
  }

  /**
   * One graphical grid row with its fields in line order; ras is 0 for seven-field lines.
   */
  public static class GraphicalValue implements ResultValue {
    private final double x;
    private final double y;
    private final double w;
    private final double mx;
    private final double my;
    private final double s;
    private final double r;
    private final double ras;

    private GraphicalValue(double x, double y, double w, double mx, double my, double s, double r, double ras) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.mx = mx;
      this.my = my;
      this.s = s;
      this.r = r;
      this.ras = ras;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getW() {
      return w;
    }

    public double getMx() {
      return mx;
    }

    public double getMy() {
      return my;
    }

    public double getS() {
      return s;
    }

    public double getR() {
      return r;
    }

    public double getRas() {
      return ras;
    }
  }
}
