package evrilio.common;

import java.awt.geom.Point2D;

/**
 * A point in double precision that cannot be moved once built, so it can be shared (as a
 * constant or a map key) without being copied.
 */
public final class ImmutablePoint extends Point2D {

	/**
	 * Point2D's equals and hashCode read getX and getY, so two points with the same coordinates
	 * are equal map keys.
	 */
	private final double x;
	private final double y;

	public ImmutablePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The coordinates are read once here, so later moves of point do not reach this one.
	 */
	public ImmutablePoint(Point2D point) {
		this(point.getX(), point.getY());
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	/**
	 * Refused: the point is immutable.
	 */
	@Override
	public void setLocation(double x, double y) {
		throw new UnsupportedOperationException("ImmutablePoint cannot be moved");
	}

	@Override
	public String toString() {
		return "ImmutablePoint[" + x + ", " + y + "]";
	}
}
