package evrilio.foxta.metier;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.List2;

/**
 * A Plot source that stores several plots and might be modifiable or read-only.
 */
public interface PlotSource {

	/**
	 * Adds a plot to the current chart.
	 * 
	 * @param listCoord
	 *            List of X/Y coordinates representing the plot
	 * @param couleur
	 *            Color for the plot
	 */
	void addPlot(List2<Double[]> listCoord, Paint couleur);

	/**
	 * Adds a plot to the current chart.
	 * 
	 * @param tabCoord
	 *            Array of X/Y coordinates representing the plot
	 * @param couleur
	 *            Color for the plot
	 */
	void addPlot(Point2D[] tabCoord, Paint couleur);

	/**
	 * Removes the plot at <code>index</code> from the plot to the current
	 * chart.
	 * 
	 * @param index
	 *            The index of the plot
	 */
	void removePlot(int index);

	/**
	 * Removes all plots from the chart.
	 */
	void removePlots();

	/**
	 * Gets the color of a plot in the current chart.
	 * 
	 * @param index
	 *            The index of the plot
	 * @return The color of the plot
	 */
	Paint getColorAt(int index);

	/**
	 * Gets the array of coordinates for a plot.
	 * 
	 * @param index
	 *            The index of the plot
	 * @return The array of coordinates
	 */
	Point2D[] getPointsAt(int index);

	/**
	 * @return The number of plots in the chart
	 */
	int getPlotsCount();

	/**
	 * @return <code>true</code> if the collection of plots is read-only,
	 *         <code>false</code> otherwise.
	 */
	boolean isReadOnly();
}
