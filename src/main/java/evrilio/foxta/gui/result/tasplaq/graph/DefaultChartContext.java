/*
 * Holds a chart layout fixed at construction and returns each value unchanged, with nothing
 * computed or checked, so the caller must pass the plot size in pixels and the main ratio that
 * sized strings scale by.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Bounds;

public class DefaultChartContext implements ChartContext {

	private final Bounds cellBounds;
	private final double curveWidth;
	private final double curveHeight;
	private final double mainRatio;

	public DefaultChartContext(Bounds cellBounds, double curveWidth, double curveHeight, double mainRatio) {
		this.cellBounds = cellBounds;
		this.curveWidth = curveWidth;
		this.curveHeight = curveHeight;
		this.mainRatio = mainRatio;
	}

	@Override
	public Bounds getCellBounds() {
		return cellBounds;
	}

	@Override
	public double getCurveWidth() {
		return curveWidth;
	}

	@Override
	public double getCurveHeight() {
		return curveHeight;
	}

	@Override
	public double getMainRatio() {
		return mainRatio;
	}
}
