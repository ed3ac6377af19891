/*
 * Lists the kinds of spline, each giving a basis matrix and a localized label; the Bézier curve is
 * the only entry.
 */
package evrilio.foxta.business.entity.geometry;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum SplineType implements XMLExportableEnum<SplineType> {

  BEZIER_CURVE {
    @Override
    public RealMatrix getMatrix() {
      return BEZIER_CURVE_MATRIX;
    }

    @Override
    public String toString() {
      return Resource.getLabel("courbe_bezier");
    }
  },
  ;

  /**
   * This is the cubic Bézier basis in power form: [t³ t² t 1]·M·[P0 P1 P2 P3] gives the point on
   * the curve. At t = 0 the last row {1,0,0,0} is picked, which yields P0.
   */
  private static final RealMatrix BEZIER_CURVE_MATRIX =
    new Array2DRowRealMatrix(new double[][] {
      {-1, 3, -3, 1},
      { 3, -6, 3, 0},
      {-3,  3, 0, 0},
      { 1,  0, 0, 0}
    });

  public abstract RealMatrix getMatrix();
}
