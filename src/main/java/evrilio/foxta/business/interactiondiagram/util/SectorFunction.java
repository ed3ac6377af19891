/*
 * Stands in for the contour over a sector with a straight segment. The end points at the two
 * angles and radii are converted to Cartesian and joined by an infinite line. getPoint then
 * returns where the line through the origin at a given angle crosses it.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.awt.geom.Point2D;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class SectorFunction {

	// ---------------------------------------------------------------------------
	// private data members
	// ---------------------------------------------------------------------------

	private final double absoluteAngle1;
	private final double absoluteAngle2;
	private final Line line;

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	public SectorFunction(double absoluteAngle1, double absoluteAngle2, double radius1, double radius2) {
		this.absoluteAngle1 = absoluteAngle1;
		this.absoluteAngle2 = absoluteAngle2;
		// Example: angles 0 and π/2 with radii 1 give the points (1,0) and (0,1), so the line is x
		// + y = 1.
		line = new Line(new Vector2D(Math.cos(absoluteAngle1) * radius1, Math.sin(absoluteAngle1) * radius1), new Vector2D(Math.cos(absoluteAngle2) * radius2, Math.sin(absoluteAngle2) * radius2), 1e-10);
	}

	// ---------------------------------------------------------------------------
	// accessors
	// ---------------------------------------------------------------------------

	public double getAbsoluteAngle1() {
		return absoluteAngle1;
	}

	public double getAbsoluteAngle2() {
		return absoluteAngle2;
	}

	// ---------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------

	public Point2D getPoint(double absoluteAngle) {
		// The line through the origin is unbounded both ways, so an angle and that angle plus π
		// give the same point. For x + y = 1, π/4 gives (0.5, 0.5).
		Vector2D intersection = line.intersection(new Line(Vector2D.ZERO, absoluteAngle, 1e-10));
		// A null intersection, when the ray is parallel to the line, yields the origin (0,0).
		if (intersection == null) {
			return new Point2D.Double();
		}
		return new Point2D.Double(intersection.getX(), intersection.getY());
	}

}
