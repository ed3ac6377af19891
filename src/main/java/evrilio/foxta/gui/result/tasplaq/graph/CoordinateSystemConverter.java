package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Point2D;

/**
 * Maps a point from one coordinate system to another, for instance chart data values to canvas
 * pixels.
 */
@FunctionalInterface
public interface CoordinateSystemConverter {

	/**
	 * The single abstract method, so a lambda can serve as a converter.
	 */
	public Point2D convert(double x, double y);

	public default Point2D convert(Point2D point) {
		return convert(point.getX(), point.getY());
	}

	/**
	 * Euclidean distance between two points of the same coordinate system.
	 */
	public static double distance(Point2D point1, Point2D point2) {
		return point1.distance(point2);
	}
}
