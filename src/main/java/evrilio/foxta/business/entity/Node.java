/*
 * Describes a mesh node by its plane position, force, moments, stiffnesses and a value named G;
 * getPoint2D wraps the position in a new point.
 */
package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

public interface Node {
  double getX();
  double getY();
  double getZForce();
  double getXMoment();
  double getYMoment();

  double getZStiffness();
  double getXStiffness();
  double getYStiffness();

  double getG();

  default Point2D getPoint2D() {
    return new Point2D.Double(getX(), getY());
  }
}
