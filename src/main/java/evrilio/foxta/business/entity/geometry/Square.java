/*
 * A rectangular shape with a single side length used for both dimensions.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Square extends Rectangular {
  DoubleProperty sideProperty();
}
