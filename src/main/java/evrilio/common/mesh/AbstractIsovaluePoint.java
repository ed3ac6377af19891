/*
 * A point in the plane, built from coordinates or copied from another point, that subclasses tie
 * to a color and a read flag.
 */
package evrilio.common.mesh;

import java.awt.geom.Point2D;

import evrilio.common.ColorManager;

public abstract class AbstractIsovaluePoint extends Point2D.Double {
	
	public AbstractIsovaluePoint(double x, double y) {
		super(x, y);
	}

	public AbstractIsovaluePoint(Point2D point2d) {
		super(point2d.getX(), point2d.getY());
	}

	public abstract ColorManager.ValuedColor getNextColor();
	
	public abstract void setReaden();
	public abstract boolean isReaden();
}
