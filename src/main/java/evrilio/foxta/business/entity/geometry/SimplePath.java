/*
 * A path defined by two end points, each held as a pair of x and y properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface SimplePath extends Path {
  DoubleProperty x1Property();
  DoubleProperty y1Property();
  DoubleProperty x2Property();
  DoubleProperty y2Property();
}
