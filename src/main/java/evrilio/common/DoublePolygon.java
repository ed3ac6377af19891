/*
 * Builds a closed outline from points: the first point starts a path, each later one adds a line
 * to it, and every Shape query runs on a closed copy of that path. The copy is made on the first
 * query and dropped whenever a point is added, so queries between two additions reuse the same
 * copy while the open path stays free to grow.
 */
package evrilio.common;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * java.awt.Polygon in double precision: a closed outline through the points in the order they
 * were added (the last point joins the first when it is drawn).
 */
public class DoublePolygon implements Shape {

	/**
	 * Open path through the points; it is never closed itself, so later points can extend it.
	 */
	private final Path2D.Double path = new Path2D.Double();
	private int pointCount = 0;
	/** The closed outline, rebuilt after a point is added. */
	private Path2D.Double closedPath = null;

	public DoublePolygon() {
	}

	public DoublePolygon(Point2D[] points) {
		for (Point2D point : points)
			addPoint(point.getX(), point.getY());
	}

	public void addPoint(double x, double y) {
		// The first point starts the path with moveTo, since lineTo needs a current point.
		if (pointCount == 0)
			path.moveTo(x, y);
		else
			path.lineTo(x, y);
		pointCount++;
		// Drops the cached closed copy so that the next query rebuilds it with the new point.
		closedPath = null;
	}

	public void addPoint(Point2D point) {
		addPoint(point.getX(), point.getY());
	}

	public int getPointCount() {
		return pointCount;
	}

	private Path2D.Double getClosedPath() {
		if (closedPath == null) {
			closedPath = (Path2D.Double) path.clone();
			// With no point there is nothing to close, so the copy stays empty.
			if (pointCount > 0)
				closedPath.closePath();
		}
		return closedPath;
	}

	@Override
	public Rectangle getBounds() {
		return getClosedPath().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return getClosedPath().getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return getClosedPath().contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return getClosedPath().contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return getClosedPath().intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return getClosedPath().intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return getClosedPath().contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return getClosedPath().contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return getClosedPath().getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return getClosedPath().getPathIterator(at, flatness);
	}
}
