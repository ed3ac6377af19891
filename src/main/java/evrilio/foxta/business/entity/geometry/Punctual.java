/*
 * A geometry reduced to a single position given by its x and y.
 */
package evrilio.foxta.business.entity.geometry;

public interface Punctual extends Geometry {
  double getX();
  double getY();
}
