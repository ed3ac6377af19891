/*
 * Stores a set of (x, y, value) samples three times over: one list ordered by x then y, one by y
 * then x, and one by value then x then y. Samples come in through the add methods, one at a time
 * or nine at a time, and sort() orders the lists. The min and max getters read the first or last
 * element, so they rely on sort() having run. Index lookups, getData and the isovalue panel
 * methods read the value-ordered list, while getXValues, getYValues and the bound getters use the
 * coordinate lists when they exist.
 */
package evrilio.foxta.metier.result;

import java.awt.geom.Point2D;
import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.gui.resultpanel.AbstractIsovaluePanel;
import evrilio.foxta.metier.PointXYZ;

public class Result3D extends Result implements AbstractIsovaluePanel.IsovalueResultContainer {

  /**
   * Holds one sample; each subclass fixes its own ordering, and natural() and alter() give the
   * primary and secondary coordinate of that ordering.
   */
  private static abstract class AbstractTuple<V extends AbstractTuple<V>> implements Comparable<V> {
    protected final double _x, _y, _val;

    private AbstractTuple(double x, double y, double val) {
      _x = x;
      _y = y;
      _val = val;
    }

    protected abstract double natural();

    protected abstract double alter();

    @Override
    public String toString() {
      return _x + ";" + _y + "/" + _val;
    }
  }

  /**
   * Orders by x, then by y, and ignores the value, so two samples at the same point compare as
   * equal even when their values differ.
   */
  private static class XTuple extends AbstractTuple<XTuple> {

    private XTuple(double x, double y, double val) {
      super(x, y, val);
    }

    @Override
    public int compareTo(XTuple o) {
      if (o._x > _x) return -1;
      else if (o._x == _x) {
        if (o._y > _y) return -1;
        else if (o._y < _y) return 1;
        else return 0;
      } else return 1;
    }

    @Override
    protected double natural() {
      return _x;
    }

    @Override
    protected double alter() {
      return _y;
    }

  }

  /**
   * Mirror of XTuple: orders by y first, then by x, and ignores the value.
   */
  private static class YTuple extends AbstractTuple<YTuple> {

    private YTuple(double x, double y, double val) {
      super(x, y, val);
    }

    @Override
    public int compareTo(YTuple o) {
      if (o._y > _y) return -1;
      else if (o._y == _y) {
        if (o._x > _x) return -1;
        else if (o._x < _x) return 1;
        else return 0;
      } else return 1;
    }

    @Override
    protected double natural() {
      return _y;
    }

    @Override
    protected double alter() {
      return _x;
    }

  }

  /**
   * Orders by value, breaking ties by x and then y through Double.compare, so samples with equal
   * values still get a fixed order.
   */
  private static class ValueTuple extends AbstractTuple<ValueTuple> {
    private ValueTuple(double x, double y, double val) {
      super(x, y, val);
    }

    @Override
    public int compareTo(ValueTuple o) {
      // Identity shortcut so a tuple compared with itself returns 0 without the three comparisons.
      if (o == this) return 0;
      int code = Double.compare(_val, o._val);
      if (code != 0) return code;
      code = Double.compare(_x, o._x);
      if (code != 0) return code;
      return Double.compare(_y, o._y);
    }

    @Override
    protected double natural() {
      return 0;
    }

    @Override
    protected double alter() {
      return 0;
    }

  }

  // ╔══════════════════════════════════╗
  // ║               LABELS             ║
  // ╚══════════════════════════════════╝
  public static final String FLECHE                  = Resource.getLabel("fleche");
  public static final String TASSEMENTS              = Resource.getLabel("tassements");
  public static final String REACTIONS_SOL           = Resource.getLabel("reactions_sol");
  public static final String MOMENTS_MX              = Resource.getLabel("moments_mx");
  public static final String MOMENTS_MY              = Resource.getLabel("moments_my");
  public static final String MOMENTS_RADIAUX         = Resource.getLabel("moments_mr");
  public static final String MOMENTS_TANGENTIELS     = Resource.getLabel("moments_mt");
  public static final String EFFORTS_TRANCHANTS      = Resource.getLabel("efforts_tranchants");
  public static final String TASSEMENTS_TASSELDO     = Resource.getLabel("tassements");
  public static final String REACTION_APPUIS_SURFACIQUES = Resource.getLabel("reaction_appuis_surfaciques");

  // ╔══════════════════════════════════╗
  // ║             VARIABLES            ║
  // ╚══════════════════════════════════╝
  private final List2<XTuple>     _listeSuivantX;
  /**
   * The three lists each receive one tuple per added sample, so they stay the same length; the X
   * and Y lists are null only for objects built by the deprecated constructor.
   */
  private final List2<YTuple>     _listeSuivantY;
  private final List2<ValueTuple> _listeSuivantVal;

  private final String _uniteMaille,
                       _uniteVal;

  private final int _nx,
                    _ny;

  /**
   * When false, sort() orders only the value list, so the X and Y lists keep insertion order and
   * getMinX, getMaxX, getMinY and getMaxY return coordinates of the first or last inserted sample.
   */
  private final boolean completeSorting;

  /**
   * Starts with empty lists; the caller fills them through add and then calls sort().
   */
  Result3D(String nom, String uniteMaille, String uniteVal, int nx, int ny, boolean completeSorting) {
    super(nom);
    _listeSuivantX = new SmartList<>();
    _listeSuivantY = new SmartList<>();
    _listeSuivantVal = new SmartList<>();
    _uniteMaille = uniteMaille;
    _uniteVal = uniteVal;
    _nx = nx;
    _ny = ny;
    this.completeSorting = completeSorting;
  }

  /**
   * Builds a value-only result whose coordinate lists are null, so add, getXValues, getYValues and
   * toString, which dereference those lists, must not be called on it.
   */
  @Deprecated
  private Result3D(String nom, String uniteMaille, String uniteVal, int nx, int ny, List2<ValueTuple> vals) {
    super(nom);
    _uniteMaille = uniteMaille;
    _uniteVal = uniteVal;
    _nx = nx;
    _ny = ny;
    _listeSuivantVal = new SmartList<>(vals);
    _listeSuivantX = null;
    _listeSuivantY = null;
    completeSorting = false;
  }

  /**
   * Each point's z becomes the sample value, and all three lists are sorted before the constructor
   * returns.
   */
  public Result3D(String nom, String uniteMaille, String uniteVal, List2<PointXYZ> points, int nx, int ny) {
    super(nom);
    _uniteMaille = uniteMaille;
    _uniteVal = uniteVal;
    _nx = nx;
    _ny = ny;
    completeSorting = true;
    _listeSuivantX = new SmartList<>();
    _listeSuivantY = new SmartList<>();
    _listeSuivantVal = new SmartList<>();
    for (PointXYZ p : points)
      add(p.getX(), p.getY(), p.getZ());
    sort();
  }

  /**
   * Linear scan in value order using approximate coordinate equality; the first match wins, and a
   * missing point returns 0, which cannot be told apart from a stored 0.
   */
  public double getValeur(double x, double y) {
    for (ValueTuple tuple : _listeSuivantVal)
      if (Tools.areApproximatelyEqual(tuple._x, x) &&
          Tools.areApproximatelyEqual(tuple._y, y))
        return tuple._val;
    return 0;
  }

  @Override
  public double getIsovalueValueAt(double x, double y) {
    return getValeur(x, y);
  }

  @Override
  public double getNearestValue(double x, double y) {
    return getNearestValue(x, y, true);
  }

  @Override
  public double getNearestValue(double x, double y, boolean zero) {
    if (_listeSuivantVal.isEmpty())
      return Double.NaN;
    int ind = 0;
    ValueTuple best = _listeSuivantVal.get(ind);
    // With zero false, skips to the first nonzero entry, e.g. values [0, 0, 5] give ind 2; if
    // every value is 0 the read past the end throws and NaN is returned.
    if (!zero)
      while (best._val == 0) try {
        best = _listeSuivantVal.get(++ind);
      } catch (IndexOutOfBoundsException e) {
        return Double.NaN;
      }
    // Plain Euclidean distance; the strict < keeps the earlier entry on ties, e.g. querying (0,0)
    // with (1,0)=3 and (0,1)=7 returns 3 once sorted by value.
    double dist = Math.sqrt(Math.pow(x - best._x, 2) + Math.pow(y - best._y, 2));
    for (int i = ind + 1; i < _listeSuivantVal.size(); i++) {
      ValueTuple tuple = _listeSuivantVal.get(i);
      if (zero || tuple._val != 0) {
        double tDist = Math.sqrt(Math.pow(x - tuple._x, 2) + Math.pow(y - tuple._y, 2));
        if (tDist < dist) {
          dist = tDist;
          best = tuple;
        }
      }
    }
    return best._val;
  }

  @Override
  public int size() {
    return _listeSuivantVal.size();
  }

  /**
   * Row 0 holds x, row 1 holds y and row 2 holds values, all in value-list order.
   */
  public double[][] getData() {
    double[][] ret = {new double[_listeSuivantVal.size()],
                      new double[_listeSuivantVal.size()],
                      new double[_listeSuivantVal.size()]};
    for (int i = 0; i < _listeSuivantVal.size(); i++) {
      ret[0][i] = _listeSuivantVal.get(i)._x;
      ret[1][i] = _listeSuivantVal.get(i)._y;
      ret[2][i] = _listeSuivantVal.get(i)._val;
    }
    return ret;
  }

  /**
   * Appends to all three lists without reordering; call sort() before reading extrema.
   */
  void add(double x, double y, double val) {
    _listeSuivantX.add(new XTuple(x, y, val));
    _listeSuivantY.add(new YTuple(x, y, val));
    _listeSuivantVal.add(new ValueTuple(x, y, val));
  }

  /**
   * Reads indices 1 to 9 only, so each array needs at least ten slots and slot 0 is ignored.
   */
  void add(double[] x, double[] y, double[] val) {
    // ajoute les 9 points (indices 1 à 9 des tableaux) dans l'ordre de calcul
    int[] ordreCalcul = {6, 2, 7, 1, 3, 5, 8, 4, 9};
    for (int i = 0; i < 9; i++) {
      _listeSuivantX.add(new XTuple(x[ordreCalcul[i]], y[ordreCalcul[i]], val[ordreCalcul[i]]));
      _listeSuivantY.add(new YTuple(x[ordreCalcul[i]], y[ordreCalcul[i]], val[ordreCalcul[i]]));
      _listeSuivantVal.add(new ValueTuple(x[ordreCalcul[i]], y[ordreCalcul[i]], val[ordreCalcul[i]]));
    }
  }

  /**
   * An index out of range returns 0 instead of throwing, like getY and getVal below.
   */
  public double getX(int i) {
    try {
      return _listeSuivantVal.get(i)._x;
    } catch (IndexOutOfBoundsException e) {
      return 0;
    }
  }

  public double getY(int i) {
    try {
      return _listeSuivantVal.get(i)._y;
    } catch (IndexOutOfBoundsException e) {
      return 0;
    }
  }

  public double getVal(int i) {
    try {
      return _listeSuivantVal.get(i)._val;
    } catch (IndexOutOfBoundsException e) {
      return 0;
    }
  }

  /**
   * An index out of range returns null.
   */
  public Point2D getPoint2D(int i) {
    try {
      return new Point2D.Double(_listeSuivantVal.get(i)._x, _listeSuivantVal.get(i)._y);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * No bounds guard here, so an invalid index throws.
   */
  @Override
  public Point2D getIsovalueResult2D(int index) {
    ValueTuple tuple = _listeSuivantVal.get(index);
    return new Point2D.Double(tuple._x, tuple._y);
  }

  /**
   * Reads from the X-ordered list, so index i names a different sample than getX(i), which uses
   * value order.
   */
  public PointXYZ getPointXYVal(int i) {
    try {
      return new PointXYZ(_listeSuivantX.get(i)._x, _listeSuivantX.get(i)._y, _listeSuivantX.get(i)._val);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  public AbstractIsovaluePanel.IsovalueResult getIsovalueResult(int index) {
    ValueTuple tuple = _listeSuivantVal.get(index);
    return new PointXYZ(tuple._x, tuple._y, tuple._val);
  }

  @Override
  public String getName() {
    return _titre;
  }

  /**
   * The last entry of the sorted value list is the largest value; if getLast throws either caught
   * exception, the result is 0.
   */
  public double getMaxVal() {
    try {
      return _listeSuivantVal.getLast()._val;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * Walks back from the largest value to the first nonzero one, e.g. [-2, 0, 0] gives -2; if every
   * value is 0 the loop ends on index 0 and returns 0.
   */
  public double getMaxValNotZero() {
    try {
      double val = _listeSuivantVal.getLast()._val;
      for (int i = _listeSuivantVal.size()-1; i >= 0; i--) {
        val = _listeSuivantVal.get(i)._val;
        if (val != 0)
          return val;
      }
      return val;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  public double getMinVal() {
    try {
      return _listeSuivantVal.getFirst()._val;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * Walks forward to the smallest nonzero value, e.g. [0, 0, 3] gives 3 and [-1, 0, 2] gives -1.
   */
  public double getMinValNotZero() {
    try {
      double val = _listeSuivantVal.getFirst()._val;
      for (int i = 0; i < _listeSuivantVal.size(); i++) {
        val = _listeSuivantVal.get(i)._val;
        if (val != 0)
          return val;
      }
      return val;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * With the X list present its sorted last element is the maximum; otherwise the value list is
   * scanned, which is the path taken for deprecated-constructor objects.
   */
  public double getMaxX() {
    try {
      if (_listeSuivantX != null)
        return _listeSuivantX.getLast()._x;
      if (_listeSuivantVal.isEmpty())
        return 0;
      double max = _listeSuivantVal.getFirst()._x;
      for (int i = 1; i < _listeSuivantVal.size(); i++)
        if (_listeSuivantVal.get(i)._x > max)
          max = _listeSuivantVal.get(i)._x;
      return max;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * Same strategy as getMaxX, taking the first element of the X list or scanning for the smallest
   * x.
   */
  public double getMinX() {
    try {
      if (_listeSuivantX != null)
        return _listeSuivantX.getFirst()._x;
      if (_listeSuivantVal.isEmpty())
        return 0;
      double min = _listeSuivantVal.getFirst()._x;
      for (int i = 1; i < _listeSuivantVal.size(); i++)
        if (_listeSuivantVal.get(i)._x < min)
          min = _listeSuivantVal.get(i)._x;
      return min;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * Same strategy as getMaxX, applied to the Y list and the y coordinate.
   */
  public double getMaxY() {
    try {
      if (_listeSuivantY != null)
        return _listeSuivantY.getLast()._y;
      if (_listeSuivantVal.isEmpty())
        return 0;
      double max = _listeSuivantVal.getFirst()._y;
      for (int i = 1; i < _listeSuivantVal.size(); i++)
        if (_listeSuivantVal.get(i)._y > max)
          max = _listeSuivantVal.get(i)._y;
      return max;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * Same strategy as getMinX, applied to the Y list and the y coordinate.
   */
  public double getMinY() {
    try {
      if (_listeSuivantY != null)
        return _listeSuivantY.getFirst()._y;
      if (_listeSuivantVal.isEmpty())
        return 0;
      double min = _listeSuivantVal.getFirst()._y;
      for (int i = 1; i < _listeSuivantVal.size(); i++)
        if (_listeSuivantVal.get(i)._y < min)
          min = _listeSuivantVal.get(i)._y;
      return min;
    } catch (IndexOutOfBoundsException | NullPointerException e) {
      return 0;
    }
  }

  public String getUniteMaille() {
    return _uniteMaille;
  }

  @Override
  public String getUnitString() {
    return _uniteVal;
  }

  /**
   * Collects distinct x values in X-list order; contains compares boxed Doubles exactly, so x
   * values 0, 0, 1 give [0, 1], ascending once sorted.
   */
  public Double[] getXValues() {
    List2<Double> xValues = new SmartList<>();
    for (XTuple val : _listeSuivantX)
      if (!xValues.contains(val.natural()))
        xValues.add(new Double(val.natural()));
    return xValues.toArray(new Double[xValues.size()]);
  }

  /**
   * Same as getXValues for y, taken from the Y list.
   */
  public Double[] getYValues() {
    List2<Double> yValues = new SmartList<>();
    for (YTuple val : _listeSuivantY)
      if (!yValues.contains(val.natural()))
        yValues.add(new Double(val.natural()));
    return yValues.toArray(new Double[yValues.size()]);
  }

  /**
   * Returns this so the call can be chained, as the public constructor result is used.
   */
  public Result3D sort() {
    if (completeSorting) {
      Collections.sort(_listeSuivantX);
      Collections.sort(_listeSuivantY);
    }
    Collections.sort(_listeSuivantVal);
    return this;
  }

  @Override
  public String toString() {
    String res = "\n + + + " + _titre + " + + + \n";
    // Prints the i-th entries of the X and Y lists side by side; both lists have the same length
    // because every add call fills both.
    for (int i = 0; i < _listeSuivantX.size(); i++)
      res += _listeSuivantX.get(i)._x + "  "
           + _listeSuivantX.get(i)._y + "  "
           + _listeSuivantX.get(i)._val + "      "
           + _listeSuivantY.get(i)._x + "  "
           + _listeSuivantY.get(i)._y + "  "
           + _listeSuivantY.get(i)._val + "\n";
    return res;
  }

}
