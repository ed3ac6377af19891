/*
 * Writable list of 2D points: append or insert points, change a point's x or y by position, remove
 * one point, or clear.
 */
package evrilio.property;

import java.awt.geom.Point2D;

public interface PointListProperty extends ReadOnlyPointListProperty {
	void add();
	void add(double x, double y);
	void add(Point2D point);
	void add(Point2D point, int position);
	
	void setX(double x, int position);
	void setY(double y, int position);
	
	void remove(int position);
	
	void clear();
}
