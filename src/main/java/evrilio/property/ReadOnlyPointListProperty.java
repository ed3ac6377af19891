/*
 * Read-only, iterable list of 2D points, with each point or its single coordinate read by
 * position.
 */
package evrilio.property;

import java.awt.geom.Point2D;

public interface ReadOnlyPointListProperty extends Property, Iterable<Point2D> {
	double getX(int position);
	double getY(int position);
	Point2D get(int position);
	
	int count();
	
	boolean isEmpty();
}
