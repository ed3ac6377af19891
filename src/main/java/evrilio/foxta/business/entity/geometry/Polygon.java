/*
 * A surface bounded by a list of points held in a single property.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.PointListProperty;

public interface Polygon extends Surface {
  PointListProperty pointsProperty();
}
