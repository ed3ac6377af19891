/*
 * Builds a line chart from a plot source and draws it into the scene as an image each time the
 * chart is painted. paint returns early when the visibility provider hides the chart. Otherwise it
 * makes one series per plot and passes the layout, optional ranges and an all-points selector to a
 * chart info builder. It then colours each series from the source and draws the rendered image at
 * half scale at the origin. setAdditionalName changes the title and series keys on the next paint.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.PlotSource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.chartinfo.RangeProvider;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.resultpanel.ResultPanel;

public class Chart extends AbstractFoxtaObject {
	private final PlotSource plotSource;
	private final Point origin;
	private final Dimension dimensions;
	private final String xAxisName;
	private final String yAxisName;
	private final ChartLayout chartLayout;
	private String additionalName;
	/**
	 * Null when the seven-argument constructor is used, in which case no ranges are set on the
	 * builder.
	 */
	private final RangeProvider rangeProvider;
	public Chart(String name, String xAxisName, String yAxisName, PlotSource plotResource, Point origin, Dimension dimensions, ChartLayout chartLayout) {
		// Delegates with a null range provider.
		this(name, xAxisName, yAxisName, plotResource, origin, dimensions, chartLayout, null);
	}

	public Chart(String name, String xAxisName, String yAxisName, PlotSource plotResource, Point origin, Dimension dimensions, ChartLayout chartLayout, RangeProvider rangeProvider) {
		super(name);
		this.plotSource = plotResource;
		this.origin = origin;
		this.dimensions = dimensions;
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
		this.chartLayout = chartLayout;
		this.additionalName = null;
		this.rangeProvider = rangeProvider;
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		// A hidden chart skips all dataset and chart building.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;
		XYSeriesCollection dataset = new XYSeriesCollection();
		// One series per plot index, added in plot order; a source with zero plots leaves the
		// dataset empty.
		for (int i=0; i<plotSource.getPlotsCount(); i++) {
			Point2D[] points = plotSource.getPointsAt(i);
			// Points keep the source's order and duplicate x values are kept, so curves that turn
			// back on themselves are drawn as given. Each series is keyed by the chart title,
			// numbered after the first so that every key is distinct.
			XYSeries serie = new XYSeries(getName() + (this.additionalName != null ? " " + this.additionalName : "") + (i > 0 ? " " + (i + 1) : ""), false, true);
			for (int j = 0; j < points.length; j++) {
				serie.add(new XYDataItem(points[j].getX(), points[j].getY()));
			}
			dataset.addSeries(serie);
		}
		ChartInfoBuilder chartInfoBuilder = ChartInfoBuilder.instance();
		if (this.rangeProvider != null) {
			chartInfoBuilder.setRanges(rangeProvider);
		}
		chartInfoBuilder
			.setChartLayout(chartLayout)
			.setPointSelector(CurvePanel.ALL_POINT_SELECTOR);
		// The title is the series base name without the numeric suffix.
		JFreeChart chart = CurvePanel.createXYLineChart(getName() + (this.additionalName != null ? " " + this.additionalName : ""), xAxisName, yAxisName, dataset, PlotOrientation.VERTICAL, true, true, false, chartInfoBuilder.build(), false);
		chart.setAntiAlias(true);
		chart.setTextAntiAlias(RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
		// Curves are drawn as lines only; the filled flag matters only if shapes are later made
		// visible.
		renderer.setBaseShapesVisible(false);
		renderer.setBaseShapesFilled(true);
		// Series index i in the renderer is plot i, because the first loop added the series in the
		// same order.
		for (int i=0; i<plotSource.getPlotsCount(); i++) {
			renderer.setSeriesPaint(i, plotSource.getColorAt(i));
			renderer.setSeriesStroke(i, ResultPanel.LINE_STROKE);
		}
		// Render at half the draw size, then scale the image down by half at the origin
		AffineTransform affineTransform = AffineTransform.getTranslateInstance(this.origin.getX(), this.origin.getY());
		affineTransform.concatenate(AffineTransform.getScaleInstance(0.5, 0.5));
		// For dimensions of 400x300, the chart is laid out in 200x150 and rendered into a 400x300
		// image, which the transform shrinks back to a 200x150 area at the origin.
		g2d.drawImage(chart.createBufferedImage(dimensions.width, dimensions.height, dimensions.getWidth() * 0.5, dimensions.getHeight() * 0.5, null), affineTransform, null);
	}

	/**
	 * Passing null drops the suffix from the title and series keys.
	 */
	public void setAdditionalName(String name) {this.additionalName = name;}
	public PlotSource getPlotSource() {return plotSource;}
	
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {return new SimpleNameProvider();}
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {return null;}
}
