package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.GridArrangement;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

import evrilio.common.Formatter;
import evrilio.common.Selector;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.result.Result2D;

/**
 * Panneau affichant des résultats 2D sous forme de courbes (un graphique JFreeChart), avec en
 * dessous les bornes min et max des abscisses des courbes.<br>
 * <br>
 * Each Result2D is one series, in the given order: the paints and strokes set afterwards are
 * given in the same order. The ChartInfo gives the axis ranges (null for automatic), the layout
 * (on which side the axes are drawn), the layout of the key and which points are drawn. The
 * readout under the chart shows the smallest and the largest abscissa of the selected points of
 * all the series, or of the series chosen for them.<br>
 * <br>
 * For an image (print, export), take a clone, give it a size with setChartSize, then paint it or
 * ask it for its offscreen image: the panel on screen is left as it is.
 */
public class CurvePanel extends JPanel
{
	/**
	 * Draws every point.
	 */
	public static final Selector<Point2D> ALL_POINT_SELECTOR = point -> true;

	/**
	 * Draws only the points whose ordinate is not zero.
	 */
	public static final Selector<Point2D> Y_NOT_NULL_SELECTOR = point -> point.getY() != 0.0;

	private static final Font TITLE_FONT = new Font(FoxtaFontPolicy.STANDARD_FONT_NAME, Font.BOLD, 12);
	private static final Font AXIS_FONT = new Font(FoxtaFontPolicy.STANDARD_FONT_NAME, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE);

	private String title;
	private String xAxisLabel;
	private String yAxisLabel;
	private Result2D[] results;
	private ChartInfo chartInfo;
	private boolean yInverted;

	private JFreeChart chart;
	private final ChartPanel chartPanel;

	private Paint[] seriesPaints = new Paint[0];
	private Stroke[] seriesStrokes = new Stroke[0];
	private boolean keyLegendRemoved = false;
	private int titleHeight = -1;

	private final JPanel minMaxPanel;
	private final JLabel minLabel;
	private final JLabel maxLabel;
	private boolean minMaxVisible = true;
	private String minMaxBorderTitle = "";
	private Formatter minMaxFormatter = Formatter.DEFAULT_FORMATTER;
	/**
	 * Series read for the minimum and for the maximum; null means every series.
	 */
	private int[] seriesIndicesForMin = null;
	private int[] seriesIndicesForMax = null;

	public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D result, ChartInfo chartInfo)
	{
		this(title, xAxisLabel, yAxisLabel, new Result2D[] {result}, false, chartInfo);
	}

	public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, ChartInfo chartInfo)
	{
		this(title, xAxisLabel, yAxisLabel, results, false, chartInfo);
	}

	public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D result, boolean yInverted, ChartInfo chartInfo)
	{
		this(title, xAxisLabel, yAxisLabel, new Result2D[] {result}, yInverted, chartInfo);
	}

	/**
	 * @param yInverted true to draw the ordinates growing downwards (depths).
	 */
	public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, boolean yInverted, ChartInfo chartInfo)
	{
		super(new BorderLayout());
		setBackground(Color.WHITE);
		this.yInverted = yInverted;

		chartPanel = createChartPanel();
		add(chartPanel, BorderLayout.CENTER);

		minMaxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		minMaxPanel.setBackground(Color.WHITE);
		minLabel = new JLabel();
		maxLabel = new JLabel();
		minMaxPanel.add(minLabel);
		minMaxPanel.add(maxLabel);
		add(minMaxPanel, BorderLayout.SOUTH);

		setChart(title, xAxisLabel, yAxisLabel, results, chartInfo);
	}

	/**
	 * Copy of a panel, sharing its results, with a copy of its chart (so that what was changed on
	 * the chart itself, axes or renderer, is kept).
	 */
	private CurvePanel(CurvePanel model)
	{
		this(model.title, model.xAxisLabel, model.yAxisLabel, model.results, model.yInverted, model.chartInfo);
		seriesPaints = model.seriesPaints.clone();
		seriesStrokes = model.seriesStrokes.clone();
		keyLegendRemoved = model.keyLegendRemoved;
		titleHeight = model.titleHeight;
		setMinMaxVisible(model.minMaxVisible);
		minMaxBorderTitle = model.minMaxBorderTitle;
		minMaxFormatter = model.minMaxFormatter;
		seriesIndicesForMin = model.seriesIndicesForMin;
		seriesIndicesForMax = model.seriesIndicesForMax;
		try
		{
			setJFreeChart((JFreeChart) model.chart.clone());
		}
		catch (CloneNotSupportedException e)
		{
			rebuildChart();
		}
		updateMinMax();
		setPreferredSize(model.getPreferredSize());
		setSize(model.getSize());
		setBorder(model.getBorder());
	}

	private static ChartPanel createChartPanel()
	{
		// No buffer: the panel is also painted offscreen. The chart is drawn at the size of the
		// panel, whatever it is.
		ChartPanel chartPanel = new ChartPanel(null, false);
		chartPanel.setMinimumDrawWidth(1);
		chartPanel.setMinimumDrawHeight(1);
		chartPanel.setMaximumDrawWidth(100000);
		chartPanel.setMaximumDrawHeight(100000);
		chartPanel.setBackground(Color.WHITE);
		return chartPanel;
	}

	/**
	 * Replaces the curves, keeping the title and the axis labels; the labels become the units of
	 * the first result when there is one.
	 */
	public void setChart(String title, Result2D[] results, ChartInfo chartInfo)
	{
		String xLabel = xAxisLabel, yLabel = yAxisLabel;
		if (results != null && results.length > 0 && results[0] != null)
		{
			xLabel = results[0].getUniteX();
			yLabel = results[0].getUniteY();
		}
		setChart(title, xLabel, yLabel, results, chartInfo);
	}

	public void setChart(String title, String xAxisLabel, String yAxisLabel, Result2D result, ChartInfo chartInfo)
	{
		setChart(title, xAxisLabel, yAxisLabel, new Result2D[] {result}, chartInfo);
	}

	/**
	 * Rebuilds the chart from these results: what was changed on the previous chart (axes,
	 * renderer) is lost, the paints, strokes, inversion and key removal set on the panel are kept.
	 */
	public void setChart(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, ChartInfo chartInfo)
	{
		this.title = title;
		this.xAxisLabel = xAxisLabel;
		this.yAxisLabel = yAxisLabel;
		this.results = results == null ? new Result2D[0] : results;
		this.chartInfo = chartInfo;
		rebuildChart();
		updateMinMax();
	}

	private void rebuildChart()
	{
		setJFreeChart(createXYLineChart(title, xAxisLabel, yAxisLabel, createDataset(results, chartInfo), PlotOrientation.VERTICAL, true, true, false, chartInfo, yInverted));
		applySeriesPaints();
		applySeriesStrokes();
		if (keyLegendRemoved)
			chart.removeLegend();
		applyTitleHeight();
	}

	private void setJFreeChart(JFreeChart chart)
	{
		this.chart = chart;
		chartPanel.setChart(chart);
	}

	/**
	 * One series per result, in order, holding the points the chart info selects for that series
	 * (the mirrored half of a mirrored result included). Two results may have the same title.
	 */
	private static XYSeriesCollection createDataset(Result2D[] results, ChartInfo chartInfo)
	{
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (int i = 0; i < results.length; i++)
		{
			Result2D result = results[i];
			XYSeries series = new XYSeries(new SeriesKey(result == null ? "" : result.getTitle(), i), false, true);
			if (result != null)
			{
				Selector<? super Point2D> selector = getSelector(chartInfo, i);
				for (Point2D point : getPoints(result))
				{
					if (selector.shouldSelect(point))
						series.add(point.getX(), point.getY());
				}
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	private static Point2D[] getPoints(Result2D result)
	{
		int size = result.size();
		int count = result.isMiroirX() ? 2 * size : size;
		Point2D[] points = new Point2D[count];
		for (int i = 0; i < count; i++)
		{
			// addMiroirX stores the negated abscissae past size(), but not the ordinates.
			double y = i < size ? result.get(i, 1) : result.get(i - size, 1);
			points[i] = new Point2D.Double(result.get(i, 0), y);
		}
		return points;
	}

	private static Selector<? super Point2D> getSelector(ChartInfo chartInfo, int seriesIndex)
	{
		if (chartInfo == null)
			return ALL_POINT_SELECTOR;
		try
		{
			Selector<? super Point2D> selector = chartInfo.getPointSelector(seriesIndex);
			return selector == null ? ALL_POINT_SELECTOR : selector;
		}
		catch (IndexOutOfBoundsException e)
		{
			// No selector given at all.
			return ALL_POINT_SELECTOR;
		}
	}

	/**
	 * Builds an XY chart whose renderer is a {@link LineRenderer} (lines, no shapes) and whose
	 * axes follow the chart info: ranges (automatic when null, zero not forced in), sides where
	 * they are drawn, and layout of the key.
	 *
	 * @param yInverted true to draw the ordinates growing downwards.
	 */
	public static JFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel, XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls, ChartInfo chartInfo, boolean yInverted)
	{
		NumberAxis xAxis = new NumberAxis(xAxisLabel);
		xAxis.setAutoRangeIncludesZero(false);
		xAxis.setLabelFont(AXIS_FONT);
		NumberAxis yAxis = new NumberAxis(yAxisLabel);
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setLabelFont(AXIS_FONT);
		yAxis.setInverted(yInverted);
		if (chartInfo != null)
		{
			setRange(xAxis, chartInfo.getXRange());
			setRange(yAxis, chartInfo.getYRange());
		}

		LineRenderer renderer = new LineRenderer(chartInfo);
		if (tooltips)
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());

		XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
		plot.setOrientation(orientation);
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);

		// The layout tells on which sides of the plot the axes are drawn; an axis that has none
		// of its sides stays on its usual one (left, bottom).
		ChartLayout chartLayout = chartInfo == null || chartInfo.getChartLayout() == null ? ChartLayout.FRAMED_CHART : chartInfo.getChartLayout();
		if (!chartLayout.hasLeftMargin() && chartLayout.hasRightMargin())
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
		else
			plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
		// With the y axis inverted, the domain axis is drawn on the side the layout names for it
		// once inverted (see ChartLayout).
		if (!chartLayout.hasBottomMargin(yInverted) && chartLayout.hasTopMargin(yInverted))
			plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
		else
			plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);

		JFreeChart chart = new JFreeChart(title, TITLE_FONT, plot, false);
		chart.setBackgroundPaint(Color.WHITE);
		if (legend)
		{
			LegendTitle legendTitle = new LegendTitle(plot);
			if (chartInfo != null && chartInfo.getKeyRowCountForLayout() != ChartInfo.STANDARD_KEY_LAYOUT)
			{
				int rows = Math.max(1, chartInfo.getKeyRowCountForLayout());
				int columns = Math.max(1, chartInfo.getKeyColumnCountForLayout());
				int items = plot.getLegendItems().getItemCount();
				// Every item must find a cell: more columns are taken when needed.
				columns = Math.max(columns, (items + rows - 1) / rows);
				legendTitle = new LegendTitle(plot, new GridArrangement(rows, columns), new GridArrangement(rows, columns));
			}
			legendTitle.setItemFont(AXIS_FONT);
			legendTitle.setBackgroundPaint(Color.WHITE);
			legendTitle.setPosition(RectangleEdge.BOTTOM);
			chart.addLegend(legendTitle);
		}
		return chart;
	}

	public static void setRange(NumberAxis axis, Range range)
	{
		if (range == null || Double.isNaN(range.getLowerBound()) || Double.isNaN(range.getUpperBound()) || Double.isInfinite(range.getLength()))
			return;
		if (range.getLength() > 0)
			axis.setRange(range);
		else
		{
			// A flat range (a constant value) gets a margin on both sides.
			double margin = range.getLowerBound() == 0 ? 1 : Math.abs(range.getLowerBound()) * 0.1;
			axis.setRange(range.getLowerBound() - margin, range.getUpperBound() + margin);
		}
	}

	/**
	 * @return the chart shown (rebuilt by each setChart).
	 */
	public JFreeChart getChart()
	{
		return chart;
	}

	/**
	 * Paints of the series, in the order of the results (the last one is used for the series
	 * beyond).
	 */
	public void setSeriesPaints(Paint... paints)
	{
		seriesPaints = paints == null ? new Paint[0] : paints.clone();
		applySeriesPaints();
	}

	/**
	 * Strokes of the series, in the order of the results (the last one is used for the series
	 * beyond).
	 */
	public void setSeriesStrokes(Stroke... strokes)
	{
		seriesStrokes = strokes == null ? new Stroke[0] : strokes.clone();
		applySeriesStrokes();
	}

	private void applySeriesPaints()
	{
		if (seriesPaints.length == 0)
			return;
		XYPlot plot = chart.getXYPlot();
		for (int i = 0; i < plot.getSeriesCount(); i++)
			plot.getRenderer().setSeriesPaint(i, seriesPaints[Math.min(i, seriesPaints.length - 1)]);
	}

	private void applySeriesStrokes()
	{
		if (seriesStrokes.length == 0)
			return;
		XYPlot plot = chart.getXYPlot();
		for (int i = 0; i < plot.getSeriesCount(); i++)
			plot.getRenderer().setSeriesStroke(i, seriesStrokes[Math.min(i, seriesStrokes.length - 1)]);
	}

	/**
	 * Removes the key of the series, from this chart and from the charts set afterwards.
	 */
	public void removeKeyLegend()
	{
		keyLegendRemoved = true;
		chart.removeLegend();
	}

	public void setYInverted(boolean yInverted)
	{
		this.yInverted = yInverted;
		chart.getXYPlot().getRangeAxis().setInverted(yInverted);
	}

	/**
	 * Sets the title of the chart; null or empty removes it.
	 */
	public void setChartTitle(String title)
	{
		this.title = title;
		chart.setTitle(title == null || title.isEmpty() ? null : new TextTitle(title, TITLE_FONT));
		applyTitleHeight();
	}

	/**
	 * Gives the title a fixed height in pixels, so that charts side by side start at the same
	 * height whatever their titles.
	 */
	public void setTitleHeight(int titleHeight)
	{
		this.titleHeight = titleHeight;
		applyTitleHeight();
	}

	private void applyTitleHeight()
	{
		TextTitle textTitle = chart.getTitle();
		if (titleHeight < 0 || textTitle == null)
			return;
		FontMetrics fontMetrics = getFontMetrics(textTitle.getFont());
		double margin = Math.max(0, (titleHeight - fontMetrics.getHeight()) / 2.0);
		textTitle.setPadding(new RectangleInsets(margin, 0, margin, 0));
	}

	public void setMinMaxVisible(boolean minMaxVisible)
	{
		this.minMaxVisible = minMaxVisible;
		minMaxPanel.setVisible(minMaxVisible);
	}

	public void setMinMaxBorderTitle(String minMaxBorderTitle)
	{
		this.minMaxBorderTitle = minMaxBorderTitle == null ? "" : minMaxBorderTitle;
		updateMinMax();
	}

	public void setMinMaxFormatter(Formatter minMaxFormatter)
	{
		this.minMaxFormatter = minMaxFormatter;
		updateMinMax();
	}

	/**
	 * The minimum is read on the series of the first index, the maximum on the series of the
	 * second.
	 */
	public void setSeriesIndexForMinAndSeriesIndexForMax(int seriesIndexForMin, int seriesIndexForMax)
	{
		seriesIndicesForMin = new int[] {seriesIndexForMin};
		seriesIndicesForMax = new int[] {seriesIndexForMax};
		updateMinMax();
	}

	/**
	 * Both the minimum and the maximum are read on these series only.
	 */
	public void setSeriesIndicesForMinAndMax(int[] seriesIndices)
	{
		seriesIndicesForMin = seriesIndices.clone();
		seriesIndicesForMax = seriesIndices.clone();
		updateMinMax();
	}

	private void updateMinMax()
	{
		double min = Double.NaN, max = Double.NaN;
		for (int i = 0; i < results.length; i++)
		{
			if (results[i] == null)
				continue;
			Selector<? super Point2D> selector = getSelector(chartInfo, i);
			for (Point2D point : getPoints(results[i]))
			{
				if (!selector.shouldSelect(point))
					continue;
				if (isRead(seriesIndicesForMin, i) && (Double.isNaN(min) || point.getX() < min))
					min = point.getX();
				if (isRead(seriesIndicesForMax, i) && (Double.isNaN(max) || point.getX() > max))
					max = point.getX();
			}
		}
		minLabel.setText("Min : " + format(min));
		maxLabel.setText("Max : " + format(max));
		minMaxPanel.setBorder(minMaxBorderTitle.isEmpty() ? BorderFactory.createEmptyBorder(2, 2, 2, 2) : BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), minMaxBorderTitle));
	}

	private static boolean isRead(int[] seriesIndices, int seriesIndex)
	{
		if (seriesIndices == null)
			return true;
		for (int index : seriesIndices)
			if (index == seriesIndex)
				return true;
		return false;
	}

	private String format(double value)
	{
		if (Double.isNaN(value))
			return "–";
		try
		{
			return minMaxFormatter.valueToString(value);
		}
		catch (ParseException e)
		{
			return String.valueOf(value);
		}
	}

	/**
	 * @return a copy of this panel (same results, copy of the chart and of the settings), for
	 * images made without touching the panel on screen.
	 */
	public CurvePanel getClone()
	{
		return new CurvePanel(this);
	}

	/**
	 * Gives the panel this size and lays it out, so that it can be painted or turned into an
	 * image without being shown.
	 */
	public void setChartSize(Dimension size)
	{
		setPreferredSize(size);
		setSize(size);
		layoutTree(this);
	}

	private static void layoutTree(Component component)
	{
		if (component instanceof Container)
		{
			Container container = (Container) component;
			container.doLayout();
			for (Component child : container.getComponents())
				layoutTree(child);
		}
	}

	/**
	 * @return the chart alone, drawn at the size of the panel.
	 */
	public BufferedImage getOffscreenImage()
	{
		return getOffscreenImage(false);
	}

	/**
	 * @param withMinMax true to add the readout of the bounds under the chart (when it is shown).
	 * @return the chart drawn at the size of the panel, on a white background.
	 */
	public BufferedImage getOffscreenImage(boolean withMinMax)
	{
		int width = Math.max(1, getWidth());
		int height = Math.max(1, getHeight());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		if (withMinMax && minMaxVisible)
		{
			layoutTree(this);
			int minMaxHeight = Math.min(height, minMaxPanel.getPreferredSize().height);
			chart.draw(g2d, new Rectangle2D.Double(0, 0, width, height - minMaxHeight));
			minMaxPanel.setBounds(0, 0, width, minMaxHeight);
			layoutTree(minMaxPanel);
			Graphics2D minMaxGraphics = (Graphics2D) g2d.create(0, height - minMaxHeight, width, minMaxHeight);
			minMaxPanel.paint(minMaxGraphics);
			minMaxGraphics.dispose();
		}
		else
		{
			chart.draw(g2d, new Rectangle2D.Double(0, 0, width, height));
		}
		g2d.dispose();
		return image;
	}

	/**
	 * Key of a series: shown as its title, told apart from the other series by its index.
	 */
	private static final class SeriesKey implements Comparable<SeriesKey>
	{
		private final String title;
		private final int index;

		private SeriesKey(String title, int index)
		{
			this.title = title == null ? "" : title;
			this.index = index;
		}

		@Override
		public int compareTo(SeriesKey other)
		{
			return Integer.compare(index, other.index);
		}

		@Override
		public boolean equals(Object other)
		{
			return other instanceof SeriesKey && ((SeriesKey) other).index == index && ((SeriesKey) other).title.equals(title);
		}

		@Override
		public int hashCode()
		{
			return 31 * index + title.hashCode();
		}

		@Override
		public String toString()
		{
			return title;
		}
	}

	/**
	 * Renderer of the curves: lines without shapes, drawing only the points the chart info
	 * selects for each series (a segment is drawn when both its ends are selected).
	 */
	public static class LineRenderer extends XYLineAndShapeRenderer
	{
		private final ChartInfo chartInfo;

		public LineRenderer(ChartInfo chartInfo)
		{
			super(true, false);
			this.chartInfo = chartInfo;
		}

		@Override
		public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass)
		{
			if (isSelected(dataset, series, item))
				super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
		}

		@Override
		protected void drawPrimaryLine(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset, int pass, int series, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea)
		{
			// The segment towards this point starts at the previous one, which must be drawn too.
			if (item == 0 || isSelected(dataset, series, item - 1))
				super.drawPrimaryLine(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
		}

		private boolean isSelected(XYDataset dataset, int series, int item)
		{
			return getSelector(chartInfo, series).shouldSelect(new Point2D.Double(dataset.getXValue(series, item), dataset.getYValue(series, item)));
		}
	}
}
