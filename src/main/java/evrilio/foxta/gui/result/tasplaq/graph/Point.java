package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * Fragment made of a single point, with no marker. Added to a curve, it widens the chart's axis
 * ranges to include (x, y) without drawing anything.
 */
public class Point implements CurveFragment {

	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int getPointCount() {
		// Always one point, so every getter ignores its index.
		return 1;
	}

	@Override
	public double getX(int index) {
		return x;
	}

	// A single value has no spread: min, max and percentiles are x.
	@Override
	public double getMinX(int index) {
		return x;
	}

	@Override
	public double getMaxX(int index) {
		return x;
	}

	@Override
	public double getPercentile25(int index) {
		return x;
	}

	@Override
	public double getPercentile50(int index) {
		return x;
	}

	@Override
	public double getPercentile75(int index) {
		return x;
	}

	@Override
	public double getY(int index) {
		return y;
	}

	@Override
	public PointStyle getPointStyle(int index) {
		// No marker; the null point colour, style and colour below fall back to black and to the
		// curve's.
		return PointStyle.NONE;
	}

	@Override
	public Color getPointColor(int index) {
		return null;
	}

	@Override
	public CurveStyle getFragmentStyle() {
		return null;
	}

	@Override
	public Color getFragmentColor() {
		return null;
	}

	@Override
	public boolean isEnvelope() {
		return false;
	}
}
