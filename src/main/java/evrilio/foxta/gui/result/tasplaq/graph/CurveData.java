package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * A text drawn with a curve, anchored at (x, y) in chart data coordinates and rotated by
 * orientation degrees, counter-clockwise.
 */
public interface CurveData {
	/**
	 * Sized, so its font follows the canvas scale through ChartContext.
	 */
	public SizedString getText();

	public double getX();

	public double getY();

	public double getOrientation();

	public Color getColor();
}
