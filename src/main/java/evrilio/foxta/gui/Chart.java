/*
 * Draws a line chart of every plot in a PlotSource into the 3D drawing panel as a flat image. Each
 * paint call rebuilds the data: one XYSeries per plot, all gathered in a dataset that
 * CurvePanel.createXYLineChart turns into a JFreeChart. The chart's line renderer then gets each
 * series' colour from the source and a shared stroke. The chart is rendered to a BufferedImage of
 * the stored size and drawn at the stored origin. The optional additionalName is the only mutable
 * state, and it changes both the chart title and the series names.
 */
package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import evrilio.common.model.LabelModel;
import evrilio.foxta.gui.resultpanel.ResultPanel;
import evrilio.foxta.metier.PlotSource;
import evrilio.foxta.metier.objfoxta.FoxtaObject;

/**
 * <p>Class to display a chart in the 3D PanelDessin </p>
 */

public class Chart extends FoxtaObject {
    /**
     * Read again on every paint, so changes in its plots or colours show on the next repaint.
     */
    private final PlotSource plotSource;
    /**
     * Top-left corner, in the target Graphics2D's coordinates, where the rendered image is drawn.
     */
    private final Point origin;
    private final Dimension dimensions;
    private final String xAxisName;
    private final String yAxisName;

    private final CurvePanel.ChartLayout chartLayout;
    private String additionalName;
    /**
     * May be null, in which case no ranges are passed to the chart builder.
     */
    private final CurvePanel.RangeProvider rangeProvider;

    public Chart (String name, String xAxisName, String yAxisName, PlotSource plotSource, Point origin,
                    Dimension dimensions, CurvePanel.ChartLayout chartLayout) {
        this(name, xAxisName, yAxisName, plotSource, origin, dimensions, chartLayout, null);
    }

    public Chart (String name, String xAxisName, String yAxisName, PlotSource plotSource, Point origin,
                    Dimension dimensions, CurvePanel.ChartLayout chartLayout, CurvePanel.RangeProvider rangeProvider) {
        super(name);
        this.plotSource = plotSource;
        this.origin = origin;
        this.dimensions = dimensions;
        this.xAxisName = xAxisName;
        this.yAxisName = yAxisName;
        this.chartLayout = chartLayout;
        additionalName = null;
        this.rangeProvider = rangeProvider;
    }

    @Override
    public void paint (Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules){
        // Hidden charts skip all dataset and chart construction.
        if (!isVisible())
            return;
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int i = 0 ; i<plotSource.getPlotsCount() ; i++){
            Point2D[] points = plotSource.getPointsAt(i);
            // Key is the name, then the optional additional name, then a 1-based index only when
            // there is more than one plot: name "Curve", additionalName "B" and two plots give
            // "Curve B 1" and "Curve B 2". The flags turn off auto-sorting and allow duplicate x
            // values, so points keep the source's order.
            XYSeries serie = new XYSeries(getName()+
                                                  (additionalName!=null ? (" "+additionalName) : "")+
                                                  (plotSource.getPlotsCount()>1 ? (" "+(i+1)) : ""), false, true);
            for (int j = 0 ; j<points.length ; j++)
                serie.add(new XYDataItem(points[j].getX(), points[j].getY()));
            dataset.addSeries(serie);
        }

        // Every chart uses the given layout and selects all points.
        CurvePanel.ChartInfoBuilder chartInfoBuilder = CurvePanel.ChartInfo.builder()
            .setChartLayout(chartLayout)
            .setPointSelector(CurvePanel.ALL_POINTS_SELECTOR);
        if (rangeProvider!=null)
            chartInfoBuilder.setRanges(rangeProvider);
        JFreeChart chart = CurvePanel.createXYLineChart(
            getName()+(additionalName!=null ? (" "+additionalName) : ""), xAxisName, yAxisName, dataset,
            PlotOrientation.VERTICAL, true, true, false, chartInfoBuilder.build(), false
        );
        // The cast requires createXYLineChart to install an XYLineAndShapeRenderer. Point shapes
        // are hidden, so only lines are drawn.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        renderer.setBaseShapesVisible(false);
        renderer.setBaseShapesFilled(true);
        // Series index i in the renderer matches plot i because series were added in the same
        // order.
        for (int i = 0 ; i<plotSource.getPlotsCount() ; i++){
            renderer.setSeriesPaint(i, plotSource.getColorAt(i));
            renderer.setSeriesStroke(i, ResultPanel.LINE_STROKE);
        }
        // The chart is rasterised at dimensions.width by dimensions.height and drawn through
        // NullOp, which leaves the pixels as they are.
        g2d.drawImage(chart.createBufferedImage(dimensions.width, dimensions.height),
                      new NullOp(), origin.x, origin.y);
    }

    public void setAdditionalName (String additionalName) {
        this.additionalName = additionalName;
    }

    public PlotSource getPlotSource() {
        return plotSource;
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        // Returns a new bridge on each call.
        return new FoxtaObject.FoxtaObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // This object supplies no key picture.
        return null;
    }

    /**
     * Pass-through BufferedImageOp, so the image-plus-op overload of drawImage can be used without
     * changing the image.
     */
    private static class NullOp implements BufferedImageOp {
        @Override
        public BufferedImage filter(BufferedImage src, BufferedImage dest){
            try {
                // Copies all of the source's raster into the destination. When dest is null, the
                // call throws NullPointerException and the catch below returns the source
                // unchanged.
                dest.setData (src.copyData(null));
                return dest;
            } catch (NullPointerException nullPointerException) {
                return src;
            }
        }

        @Override
        public Rectangle2D getBounds2D(BufferedImage src){
            return new Rectangle(0, 0, src.getWidth(), src.getHeight());
        }

        @Override
        public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
            // Returns the source itself rather than a new image, so a caller that filters into it
            // gets the same pixels.
            return src;
        }

        @Override
        public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
            // Identity mapping. dstPt must be non-null, because it is written to and returned.
            dstPt.setLocation(srcPt);
            return dstPt;
        }

        @Override
        public RenderingHints getRenderingHints() {
            return new RenderingHints(null);
        }
    }
}
