/*
 * Adapts one triangle of an ElementResult to IsovalueElement by keeping three ranks into that
 * result. Every coordinate and value getter reads the result again at the matching rank on each
 * call, so nothing is cached here. The centre and the containment test are both derived from the
 * three corners.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.geom.Path2D;

import evrilio.foxta.file.ElementResult;

public class DefaultIsovalueElement implements IsovalueElement {

  private final ElementResult elementResult;
  /**
   * Corner order 1, 2, 3 fixes the edge order 1-2, 2-3, 3-1 that the pack compiler later walks.
   */
  private final int rank1;
  private final int rank2;
  private final int rank3;

  public DefaultIsovalueElement(final ElementResult elementResult, final int rank1, final int rank2, final int rank3) {
    this.elementResult = elementResult;
    this.rank1 = rank1;
    this.rank2 = rank2;
    this.rank3 = rank3;
  }

  @Override
  public double getPoint1X() {
    return elementResult.getX(rank1);
  }

  @Override
  public double getPoint1Y() {
    return elementResult.getY(rank1);
  }

  @Override
  public double getPoint2X() {
    return elementResult.getX(rank2);
  }

  @Override
  public double getPoint2Y() {
    return elementResult.getY(rank2);
  }

  @Override
  public double getPoint3X() {
    return elementResult.getX(rank3);
  }

  @Override
  public double getPoint3Y() {
    return elementResult.getY(rank3);
  }

  @Override
  public double getCenterPointX() {
    // The centroid is the plain mean of the corners; for example, x values 0, 3 and 6 give a
    // centre x of 3.
    return (getPoint1X() + getPoint2X() + getPoint3X()) / 3;
  }

  @Override
  public double getCenterPointY() {
    return (getPoint1Y() + getPoint2Y() + getPoint3Y()) / 3;
  }

  @Override
  public double getValue1() {
    return elementResult.getValue(rank1);
  }

  @Override
  public double getValue2() {
    return elementResult.getValue(rank2);
  }

  @Override
  public double getValue3() {
    return elementResult.getValue(rank3);
  }

  @Override
  public boolean contains(final double x, final double y) {
    // A new closed path is built on each call, and the result holds for either winding order of
    // the corners. Java Shape rules count a point on an edge as inside only when the interior lies
    // just to its right or below it.
    Path2D path = new Path2D.Double();
      path.moveTo(getPoint1X(), getPoint1Y());
      path.lineTo(getPoint2X(), getPoint2Y());
      path.lineTo(getPoint3X(), getPoint3Y());
      path.closePath();
    return path.contains(x, y);
  }
}
