/*
 * Gives the x and y of a single vertex, as returned by a geometry for a Vertex role.
 */
package evrilio.foxta.business.entity;

public interface VertexCoordinates {
  double getX();
  double getY();
}
