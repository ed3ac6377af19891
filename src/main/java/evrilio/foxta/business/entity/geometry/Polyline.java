/*
 * A path through a list of points held in a single property.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.PointListProperty;

public interface Polyline extends Path {
  PointListProperty pointsProperty();
}
