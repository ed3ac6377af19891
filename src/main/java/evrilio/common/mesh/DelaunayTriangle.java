package evrilio.common.mesh;

import java.awt.geom.Point2D;

import evrilio.common.Tools;

/** A triangle in the triangulation. It does not exists in concept from the triangulation point
 * of view, but it often facilitates computations and is used when a real one is available. **/
public class DelaunayTriangle {
	private final Point2D p1;
	private final Point2D p2;
	private final Point2D p3;

	/** Creates a triangle from the three points of the triangulation it belongs to. **/
	public DelaunayTriangle(Point2D p1, Point2D p2, Point2D p3) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	/** Returns the first node of the triangle. **/
	public Point2D getP1() {
		return p1;
	}

	/** Returns the second node of the triangle. **/
	public Point2D getP2() {
		return p2;
	}

	/** Returns the third node of the triangle. **/
	public Point2D getP3() {
		return p3;
	}

	/** Returns the centroid of the triangle which is the barycenter of the three nodes. **/
	public AddedNode getCentroid() {
		return new AddedNode((p1.getX() + p2.getX() + p3.getX()) / 3,
				     (p1.getY() + p2.getY() + p3.getY()) / 3);
	}

	/** Returns the angle formed by the three points of the triangle at the first node. **/
	public double getAngle1() {
		// Takes the difference of the two directions and folds it back when it exceeds a half turn,
		// which happens when the directions lie on either side of the angle's wrap point.
		return getAngle(p1, p2, p3);
	}

	/** Returns the angle at the apex between the directions to a and b, at most a half turn. **/
	private static double getAngle(Point2D apex, Point2D a, Point2D b) {
		double halfTurn = Math.abs(Tools.getAbsoluteAngle(apex, a) - Tools.getAbsoluteAngle(a, apex));
		double angle = Math.abs(Tools.getAbsoluteAngle(apex, a) - Tools.getAbsoluteAngle(apex, b));
		return angle > halfTurn ? 2 * halfTurn - angle : angle;
	}

	/** Returns the angle formed by the three points of the triangle at the second node. **/
	public double getAngle2() {
		return getAngle(p2, p1, p3);
	}

	/** Returns the angle formed by the three points of the triangle at the third node. **/
	public double getAngle3() {
		return getAngle(p3, p1, p2);
	}

	/** Returns the minimum angle formed by the three points of the triangle. **/
	public double getMinAngle() {
		// The minimum angle shows how thin a triangle is, which is used to judge its quality.
		return Tools.min(new double[]{getAngle1(), getAngle2(), getAngle3()});
	}

	/** Returns whether the first angle is the minimum one formed by the three points of the triangle. **/
	public boolean isAngle1Min() {
		double angle1 = getAngle1();
		double angle2 = getAngle2();
		double angle3 = getAngle3();
		// Equal angles count as minimum in each of these checks, so more than one check can be
		// true for the same triangle.
		return angle1 <= angle2 && angle1 <= angle3;
	}

	/** Returns whether the second angle is the minimum one formed by the three points of the triangle. **/
	public boolean isAngle2Min() {
		double angle1 = getAngle1();
		double angle2 = getAngle2();
		double angle3 = getAngle3();
		return angle2 <= angle1 && angle2 <= angle3;
	}

	/** Returns whether the third angle is the minimum one formed by the three points of the triangle. **/
	public boolean isAngle3Min() {
		double angle1 = getAngle1();
		double angle2 = getAngle2();
		double angle3 = getAngle3();
		return angle3 <= angle1 && angle3 <= angle2;
	}

	/** Returns the area of the triangle, computed from the coordinates of its nodes. **/
	public double getSurface() {
		// Half the absolute cross product. For (0,0), (4,0), (0,3) it gives 12 divided by 2, which
		// is 6. Three points on one line give 0.
		return Math.abs(p1.getX() * p3.getY() - p1.getX() * p2.getY() +
			   p2.getX() * p1.getY() - p2.getX() * p3.getY() +
			   p3.getX() * p2.getY() - p3.getX() * p1.getY()) / 2;
	}

	/** Sums all the lengths between a node and another node for the three possible cases. **/
	public double getPerimeter() {
		return p1.distance(p2) + p2.distance(p3) + p3.distance(p1);
	}
}
