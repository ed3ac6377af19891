/*
 * A two-point path bent by two control points, with a spline type that supplies the basis matrix
 * for the curve.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;
import evrilio.property.ObjectProperty;

public interface Spline extends SimplePath {
  DoubleProperty controlX1Property();
  DoubleProperty controlY1Property();
  DoubleProperty controlX2Property();
  DoubleProperty controlY2Property();

  ObjectProperty<SplineType> splineTypeProperty();
}
