/*
 * A circular shape that adds a thickness property to its radius.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Ring extends Circular {
  DoubleProperty thicknessProperty();
}
