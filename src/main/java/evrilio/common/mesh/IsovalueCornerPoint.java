/*
 * A fixed corner point that always yields the single color it was built with and can be marked
 * once it has been read. toString shows both, so a point at (1, 2) prints as
 * IsovalueCornerPoint=1.0;2.0/ followed by its color.
 */
package evrilio.common.mesh;

import java.awt.geom.Point2D;

import evrilio.common.ColorManager;

public class IsovalueCornerPoint extends AbstractIsovaluePoint {
	private final ColorManager.ValuedColor color;
	private boolean readen;

	public IsovalueCornerPoint(Point2D point2d, ColorManager.ValuedColor color) {
		super(point2d);
		this.color = color;
		// Starts unread; setReaden only turns the flag on and nothing here turns it off.
		this.readen = false;
	}

	public ColorManager.ValuedColor getColor() {
		return color;
	}

	// from AbstractIsovaluePoint
	@Override public ColorManager.ValuedColor getNextColor() {
		// Each call returns the same color, since a corner point has no sequence of colors to step
		// through.
		return getColor();
	}
	
	@Override public void setReaden() {
		readen = true;
	}
	
	@Override public boolean isReaden() {
		return readen;
	}
	// AbstractIsovaluePoint -------------------------------------------------------- overriden from Point2D
	@Override public String toString() {
		return getClass().getSimpleName() + "=" + getX() + ";" + getY() + "/" + color;
	}
	// Point2D ------------------------------------------------------------------------------------------------
}
