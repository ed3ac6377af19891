/*
 * Adds a radius property to the center-defined conic shapes.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Circular extends Conic {
  DoubleProperty radiusProperty();
}
