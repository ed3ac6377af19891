package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Bounds;

/**
 * Layout of a chart being drawn, given to the sized strings so that texts can follow the size of
 * the plot area.
 */
public interface ChartContext {
	/**
	 * Cell of the canvas given to the chart, title, legend and axes included.
	 */
	public Bounds getCellBounds();

	/**
	 * Width of the plot area, in pixels.
	 */
	public double getCurveWidth();

	/**
	 * Height of the plot area, in pixels.
	 */
	public double getCurveHeight();

	/**
	 * Scale factor of fonts, strokes and margins on this canvas.
	 */
	public double getMainRatio();
}
