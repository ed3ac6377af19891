/*
 * A four-sided shape placed by an x and y position and an orientation.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Rectangular extends Quadrangle {
  DoubleProperty xProperty();
  DoubleProperty yProperty();
  DoubleProperty orientationProperty();
}
