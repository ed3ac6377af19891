/*
 * Contract exposing a double tilt, a Point2D tilt point and a double reference cotation.
 */
package evrilio.foxta.metier;

import java.awt.geom.Point2D;

public interface Tiltable {
	public abstract double getTilt();
	public abstract Point2D getTiltPoint();
	public abstract double getReferenceCotation();
}
