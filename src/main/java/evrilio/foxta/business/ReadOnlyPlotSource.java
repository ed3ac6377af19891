package evrilio.foxta.business;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.List2;

/**
 * A {@link PlotSource} which is not able to receive data.
 */
public abstract class ReadOnlyPlotSource
implements PlotSource {
	/**
	 * Adding and removing plots do nothing here, as isReadOnly returns true.
	 */
	@Override public void addPlot(List2<Double[]> list, Paint color) {}
	@Override public void addPlot(Point2D[] points, Paint color) {}
	/**
	 * Subclasses still supply the colors, points and plot count.
	 */
	@Override public boolean isReadOnly() {return true;}
	@Override public void removePlot(int plotIndex) {}
	@Override public void removePlots() {}
}
