package evrilio.common.mesh;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import evrilio.common.ColorManager;

/**
 * Piece of one triangle painted with one valued color: the closed polygon through the given
 * points, in their order. The subzones of one color are merged into an {@link IsovalueZone}.
 */
public class IsovalueSubzone extends Path2D.Double {
	private final ColorManager.ValuedColor valuedColor;

	public IsovalueSubzone(ColorManager.ValuedColor valuedColor, Point2D[] points) {
		// Capacity of one segment per point plus the closing one.
		super(Path2D.WIND_NON_ZERO, points.length + 1);

		this.valuedColor = valuedColor;

		// points must hold at least one point, as points[0] is read.
		moveTo(points[0].getX(), points[0].getY());
		for (int i = 1; i < points.length; i++) {
			lineTo(points[i].getX(), points[i].getY());
		}
		closePath();
	}

	public ColorManager.ValuedColor getValuedColor() {
		return valuedColor;
	}
}
