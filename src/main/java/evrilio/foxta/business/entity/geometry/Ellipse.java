/*
 * A conic with a major radius, a minor radius and an orientation, each held as a property.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Ellipse extends Conic {
  DoubleProperty majorRadiusProperty();
  DoubleProperty minorRadiusProperty();
  DoubleProperty orientationProperty();
}
