/*
 * Roles applied over a polygonal Area; each method reports whether it populated the given triangle
 * or rectangle.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;

public interface SurfaceRole extends Role {
	boolean populateTriangleIfApplicable(Triangle triangle, Area polygon);
	boolean populateRectangleIfApplicable(Rectangle rectangle, Area polygon);
}
