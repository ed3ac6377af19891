package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * An unbroken run of points of a curve. Points are read by index, from 0 to getPointCount() - 1.
 * The min, max and percentile values are only read on envelope charts.
 */
public interface CurveFragment {
	public int getPointCount();

	public double getX(int index);

	/**
	 * The band's bounds at the point, read on envelope charts instead of a single abscissa.
	 */
	public double getMinX(int index);

	public double getMaxX(int index);

	/**
	 * Quartiles of the point's spread; Point returns x for all of them.
	 */
	public double getPercentile25(int index);

	public double getPercentile50(int index);

	public double getPercentile75(int index);

	public double getY(int index);

	/**
	 * Marker drawn on the point; null is taken as PointStyle.NONE.
	 */
	public PointStyle getPointStyle(int index);

	/**
	 * Marker colour; null is taken as black.
	 */
	public Color getPointColor(int index);

	/**
	 * Line style of this fragment; null takes the curve's style.
	 */
	public CurveStyle getFragmentStyle();

	/**
	 * Line colour of this fragment; null takes the curve's colour.
	 */
	public Color getFragmentColor();

	public boolean isEnvelope();
}
