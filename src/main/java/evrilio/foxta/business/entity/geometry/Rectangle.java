/*
 * A rectangular shape whose size is given by separate width and height properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Rectangle extends Rectangular {
  DoubleProperty widthProperty();
  DoubleProperty heightProperty();
}
