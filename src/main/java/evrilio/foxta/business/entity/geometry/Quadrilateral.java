/*
 * A general four-sided shape set by the coordinates of each of its four corners, held as eight
 * separate properties, so no constraint on its sides or angles is implied.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Quadrilateral extends Quadrangle {
  DoubleProperty x1Property();
  DoubleProperty y1Property();
  DoubleProperty x2Property();
  DoubleProperty y2Property();
  DoubleProperty x3Property();
  DoubleProperty y3Property();
  DoubleProperty x4Property();
  DoubleProperty y4Property();
}
