/*
 * Shows the modulus degradation results of one Tasseldo variant, read by the DEGR decoder, either
 * as two charts or as a table. A table of calculation points on the west side drives the charts:
 * each change of its single selection calls updateCurves. That method redraws the left chart of k
 * against strain epsilon on a logarithmic axis and the right chart of E against cotation for the
 * chosen point. Radio buttons swap the charts and point table for a scrolling results table.
 * getImage draws on cloned chart panels, so the visible panels keep their state, and getPrintShot
 * captures clones of the charts as they are.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoDEGRDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoModulusDegradationTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasseldoModulusDegradationPanel extends JPanel {

    /**
     * Its identifier heads the panel, and it is passed to both table models and to the print shot.
     */
    private final TasseldoVariant variant;

    /**
     * Source of every result row; its result stream is read again on each chart update instead of
     * being cached.
     */
    private final TasseldoDEGRDecoder decoder;

    /**
     * Holds the point table; it sits on the west side in graph mode and is removed in table mode.
     */
    private final JPanel calculationPointChoiceTablePanel;
    private final XTable calculationPointChoiceTable;

    private final JRadioButton graphRadioButton;
    private final JRadioButton tableRadioButton;

    private final CurvePanel leftCurvePanel;
    /**
     * Reads the cotation of a result row, used for the right chart's y values and for rangeY.
     */
    private final ToDoubleFunction<TasseldoDEGRDecoder.Result> yExtractor;
    /**
     * Cotation range over the results of every point, computed once in the constructor, so the
     * right chart keeps the same y scale whichever point is chosen; 0 to 1 when there are no
     * results.
     */
    private final Range rangeY;
    private final ToDoubleFunction<TasseldoDEGRDecoder.Result> xExtractor;
    /**
     * E range over all results, computed the same way, also 0 to 1 when empty.
     */
    private final Range rangeX;

    /**
     * Its preferred width is kept at a third of this panel's width by the resize listener.
     */
    private final CurvePanel rightCurvePanel;

    private final XTable modulusDegradationTable;
    /**
     * Wraps the results table; it is placed in the centre only in table mode.
     */
    private final JScrollPane scrollPane;

    /**
     * Fixed strain axis span, matching the first and last samples of the reference curves built in
     * updateCurves.
     */
    private static final Range RANGE_X = new Range(1e-6, 1);

    public TasseldoModulusDegradationPanel(JButton backwardButton, TasseldoVariant variant, DecoderSet decoderSet) {
        super(new BorderLayout());
        this.variant = variant;
        this.decoder = decoderSet.getDecoder(TasseldoDEGRDecoder.class);
        calculationPointChoiceTablePanel = new JPanel(new BorderLayout());

        TasseldoCalculationPointResultTableModel model = new TasseldoCalculationPointResultTableModel(variant);
        // Column 0 of this model holds the one-based calculation point number, which updateCurves
        // and getPrintShot read back and turn into a zero-based index.
        calculationPointChoiceTable = new SortableXTable(model);
        calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one point is charted at a time.
        calculationPointChoiceTable.setSelectionMode(0);
        // The first row is selected before the listener is attached, so no update is raised here;
        // the explicit updateCurves call near the end of the constructor draws that first point.
        calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
        calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public synchronized void valueChanged(ListSelectionEvent e) {
                updateCurves();
            }
        });
        // No horizontal scroll bar, so the columns are squeezed into the 150 pixel width.
        JScrollPane calculationPointChoiceTableScrollPane = new JScrollPane(calculationPointChoiceTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        calculationPointChoiceTableScrollPane.setPreferredSize(new Dimension(150, 200));
        calculationPointChoiceTablePanel.add(calculationPointChoiceTableScrollPane, BorderLayout.CENTER);
        calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
        add(calculationPointChoiceTablePanel, BorderLayout.WEST);

        ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        // The listener reads graphRadioButton and scrollPane, which are assigned further down; it
        // only runs on a later click, when both exist.
        buttonGroup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (graphRadioButton.isSelected()) {
                    remove(scrollPane);
                    add(leftCurvePanel, BorderLayout.CENTER);
                    add(rightCurvePanel, BorderLayout.EAST);
                    // Added back because switching to table mode removes it.
                    add(calculationPointChoiceTablePanel, BorderLayout.WEST);
                } else {
                    remove(leftCurvePanel);
                    remove(rightCurvePanel);
                    add(scrollPane, BorderLayout.CENTER);
                    remove(calculationPointChoiceTablePanel);
                }
                // Makes BorderLayout lay out the swapped children, and clears what the removed
                // ones left on screen.
                revalidate();
                repaint();
            }
        });
        graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
        // Graph mode is the starting view, matching the charts added to the centre and east below.
        graphRadioButton.setSelected(true);
        buttonGroup.add(graphRadioButton);

        tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
        buttonGroup.add(tableRadioButton);

        // Its model draws its rows from the same decoder and variant as the charts.
        TasseldoModulusDegradationTableModel tmdtm = new TasseldoModulusDegradationTableModel(decoder, variant);
        modulusDegradationTable = new XTable(tmdtm);
        modulusDegradationTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        modulusDegradationTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tmdtm));

        yExtractor = TasseldoDEGRDecoder.Result::getCotation;
        double minY = decoder.getResultStream().mapToDouble(yExtractor).min().orElse(0);
        double maxY = decoder.getResultStream().mapToDouble(yExtractor).max().orElse(1);
        rangeY = new Range(minY, maxY);

        xExtractor = TasseldoDEGRDecoder.Result::getE;
        double min = decoder.getResultStream().mapToDouble(xExtractor).min().orElse(0);
        double max = decoder.getResultStream().mapToDouble(xExtractor).max().orElse(1);
        rangeX = new Range(min, max);

        // Placeholder chart with one empty series; the updateCurves call at the end of the
        // constructor replaces it with real curves.
        leftCurvePanel = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[] {}, new double[] {}, "", ""),
                false,
                ChartInfoBuilder.instance()
                        .setChartLayout(ChartLayout.RAW_CHART)
                        .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        leftCurvePanel.setSeriesPaints(Color.BLUE);
        leftCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        leftCurvePanel.setMinMaxVisible(false);
        leftCurvePanel.removeKeyLegend();

        // Same placeholder, but already given the global E and cotation ranges.
        rightCurvePanel = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[] {}, new double[] {}, "", ""),
                false,
                ChartInfoBuilder.instance()
                        .setXRange(rangeX)
                        .setYRange(rangeY)
                        .setChartLayout(ChartLayout.FRAMED_CHART)
                        .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        rightCurvePanel.setSeriesPaints(Color.BLUE);
        rightCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        rightCurvePanel.setMinMaxVisible(false);
        rightCurvePanel.removeKeyLegend();

        add(leftCurvePanel, BorderLayout.CENTER);
        add(rightCurvePanel, BorderLayout.EAST);

        JButton exportButton = GUIFactory.createButton("exporter");
        // In graph mode the data of both charts is exported; otherwise the results table is
        // exported.
        exportButton.addActionListener(event -> {
            if (graphRadioButton.isSelected()) {
                new TableExportWizard("resultats_tasseldo", false, leftCurvePanel, rightCurvePanel);
            } else {
                new TableExportWizard("resultats_tasseldo", false, modulusDegradationTable);
            }
        });
        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // Each click captures a new print shot of the current charts and hands it to the main
        // frame's print shot manager.
        printShotButton.addActionListener(e ->
                MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot())
        );

        // Row of controls across the top: the case label, the view switches, then, pushed right by
        // the glue, print shot, export and the caller's back button.
        JPanel buttonPanel = new JPanel(null);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        JLabel label = new JLabel(Resource.getLabel("cas")+" \""+variant.getIdentifier()+"\"");
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15f));
        buttonPanel.add(label);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(graphRadioButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(tableRadioButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(printShotButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(exportButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(backwardButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        // Built here, after the radio listener, but before any click can reach that listener.
        scrollPane = new JScrollPane(modulusDegradationTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(buttonPanel, BorderLayout.NORTH);

        // Draws the point selected above; without this call both charts would keep their empty
        // placeholders until the selection first changes.
        updateCurves();

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The height of 1000 is only a preferred value: BorderLayout's east region uses
                // the preferred width and stretches the height to fit the panel.
                rightCurvePanel.setPreferredSize(new Dimension(TasseldoModulusDegradationPanel.this.getWidth() / 3, 1000));
                revalidate();
                repaint();
            }
        });
    }

    private void updateCurves() {
        // Reads the one-based number shown in column 0 of the selected row, so a row showing point
        // 3 gives index 2.
        int selectedRow = calculationPointChoiceTable.getSelectedRow();
        // no selected row: only the reference curves are drawn
        int calculationPointIndex = selectedRow < 0 ? -1 : ((Integer) calculationPointChoiceTable.getValueAt(selectedRow, 0) - 1);
        updateCurves(leftCurvePanel, rightCurvePanel, calculationPointIndex);
    }

    /**
     * Rebuilds both charts on the panels given, which are either the live panels or clones from
     * getImage. Index -1 draws the four reference curves and an empty right chart.
     */
    private void updateCurves(CurvePanel leftCurvePanel, CurvePanel rightCurvePanel, int calculationPointIndex) {
        // epsilon goes from 1 down to 1e-6 and never reaches zero, since LogarithmicAxis does not accept a zero start
        double[] epsilon = IntStream.rangeClosed(0, 120).mapToDouble(value -> -(double) value / 20.0).map(value -> Math.pow(10, value)).toArray();
        // The 121 samples are 10 raised to -n/20 for n from 0 to 120, twenty per decade: n = 20
        // gives 0.1 and n = 120 gives 1e-6. Each reference curve then yields k for every sample.
        double[] k17 = Arrays.stream(epsilon).map(PnArscopCurve.TYPE_1_OR_7::getK).toArray();
        double[] k23 = Arrays.stream(epsilon).map(PnArscopCurve.TYPE_2_OR_3::getK).toArray();
        double[] k46 = Arrays.stream(epsilon).map(PnArscopCurve.TYPE_4_OR_6::getK).toArray();
        double[] k5 = Arrays.stream(epsilon).map(PnArscopCurve.TYPE_5::getK).toArray();

        ToDoubleFunction<TasseldoDEGRDecoder.Result> xExtractorK = TasseldoDEGRDecoder.Result::getK;
        // the k axis goes at least up to 8.0
        double kmin = 0;
        // The top is the largest k of any point plus 10 percent: a largest k of 10 gives 11; a
        // largest k of 5 gives 5.5, which is raised to 8; no results gives 8.
        double kmax = Math.max(decoder.getResultStream().mapToDouble(xExtractorK).map(value -> value * 1.1).max().orElse(8.0d), 8.0d);
        Range range_y = new Range(kmin, kmax);


        // -1 stands for no selected point.
        if (calculationPointIndex > -1) {
            // The left chart gets three reference curves plus the point's measured values; the
            // TYPE_5 curve is left out here, though it is drawn when no point is selected.
            Result2D[] leftResults = new Result2D[4];
            Result2D[] rightResults = new Result2D[1];
            leftResults[0] = new DefaultResult2D(PnArscopCurve.TYPE_1_OR_7.toString(), epsilon, k17, "", "");
            leftResults[1] = new DefaultResult2D(PnArscopCurve.TYPE_2_OR_3.toString(), epsilon, k23, "", "");
            leftResults[2] = new DefaultResult2D(PnArscopCurve.TYPE_4_OR_6.toString(), epsilon, k46, "", "");

            // Decoder rows number points from one, hence index + 1. The separate filtered passes
            // must return rows in the same order, so that epsilons[i] pairs with ks[i] and es[i]
            // with cotations[i].
            double[] epsilons = decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex+1).mapToDouble(TasseldoDEGRDecoder.Result::getEpsilon).toArray();
            double[] ks = decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex+1).mapToDouble(TasseldoDEGRDecoder.Result::getK).toArray();
            leftResults[3] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), epsilons, ks, "", "");

            double[] es = decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex+1).mapToDouble(xExtractor).toArray();
            double[] cotations = decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex+1).mapToDouble(yExtractor).toArray();
            rightResults[0] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), es, cotations, "", "");


            // The y range is the k range computed above; the x range is the fixed strain span.
            leftCurvePanel.setChart("",
                    Tools.convertToPretty(Resource.getLabel("deformation_epsilon")),
                    Resource.getLabel("k_egal_e_sur_em"),
                    leftResults,
                    ChartInfoBuilder.instance()
                            .setXRange(RANGE_X)
                            .setYRange(range_y)
                            .setChartLayout(ChartLayout.RAW_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            leftCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE);
            // Series 3, the point's values, is yellow; the next lines turn it into unjoined
            // circles.
            leftCurvePanel.setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.YELLOW);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesLinesVisible(3, false);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesShapesVisible(3, true);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setUseOutlinePaint(true);
            // A 7 pixel circle centred on each data point, outlined in black because outline paint
            // was enabled above.
            leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesShape(3, new Ellipse2D.Double(-3.5, -3.5, 7, 7));
            leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlinePaint(3, Color.BLACK);
            leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlineStroke(3, new BasicStroke());
            // After setChart, a new logarithmic strain axis replaces the domain axis. It is given
            // RANGE_X again and exponent tick labels.
            LogarithmicAxis logAxis = new LogarithmicAxis(Tools.convertToPretty(Resource.getLabel("deformation_epsilon")));
            logAxis.setRange(RANGE_X);
            logAxis.setExpTickLabelsFlag(true);
            leftCurvePanel.getChart().getXYPlot().setDomainAxis(logAxis);

            // Plots E against cotation for the point with the global ranges, so the scale does not
            // move between points.
            rightCurvePanel.setChart("",
                    Resource.getLabel("module_e_kpa"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    rightResults,
                    ChartInfoBuilder.instance()
                            .setXRange(rangeX)
                            .setYRange(rangeY)
                            .setChartLayout(ChartLayout.FRAMED_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            rightCurvePanel.removeKeyLegend();
            rightCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
            rightCurvePanel.setSeriesPaints(Color.BLUE);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesLinesVisible(0, false);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesShapesVisible(0, true);
            ((org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setUseOutlinePaint(true);
            rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesShape(0, new Ellipse2D.Double(-3.5, -3.5, 7, 7));
            rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlinePaint(0, Color.BLACK);
            rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlineStroke(0, new BasicStroke());
        } else {
            // All four reference curves are shown, TYPE_5 in orange.
            leftCurvePanel.setChart("",
                    Tools.convertToPretty(Resource.getLabel("deformation_epsilon")),
                    Resource.getLabel("k_egal_e_sur_em"),
                    new Result2D[]{
                            new DefaultResult2D(PnArscopCurve.TYPE_1_OR_7.toString(), epsilon, k17, "", ""),
                            new DefaultResult2D(PnArscopCurve.TYPE_2_OR_3.toString(), epsilon, k23, "", ""),
                            new DefaultResult2D(PnArscopCurve.TYPE_4_OR_6.toString(), epsilon, k46, "", ""),
                            new DefaultResult2D(PnArscopCurve.TYPE_5.toString(), epsilon, k5, "", ""),
                    },
                    ChartInfoBuilder.instance()
                            .setXRange(RANGE_X)
                            .setYRange(range_y)
                            .setChartLayout(ChartLayout.RAW_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            leftCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE);
            leftCurvePanel.setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.ORANGE);
            LogarithmicAxis logAxis = new LogarithmicAxis(Tools.convertToPretty(Resource.getLabel("deformation_epsilon")));
            logAxis.setRange(RANGE_X);
            logAxis.setExpTickLabelsFlag(true);
            leftCurvePanel.getChart().getXYPlot().setDomainAxis(logAxis);

            // One empty series keeps the axes and their ranges with nothing plotted.
            rightCurvePanel.setChart("",
                    Resource.getLabel("module_e_kpa"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[]{
                            new DefaultResult2D("", new double[] {}, new double[] {}, "", "")
                    },
                    ChartInfoBuilder.instance()
                            .setXRange(rangeX)
                            .setYRange(rangeY)
                            .setChartLayout(ChartLayout.FRAMED_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            rightCurvePanel.removeKeyLegend();
            rightCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        }
    }

    /**
     * Renders both charts for the given zero-based point index, or -1, and joins them side by
     * side, each chart width / 2 by height. For example, width 1000 and height 600 give two 500 by
     * 600 charts. Because updateCurves runs on clones, the visible charts and the table selection
     * stay unchanged.
     */
    public DivisibleImage getImage(int width, int height, int calculationPointIndex) {

        CurvePanel[] curvePanels = new CurvePanel[] {leftCurvePanel, rightCurvePanel};

        for (int h = 0; h < curvePanels.length; h++) {
            // The clones replace the live panels only within this local array.
            curvePanels[h] = curvePanels[h].getClone();
            curvePanels[h].setChartSize(new Dimension(width / 2, height));
        }
        updateCurves(curvePanels[0], curvePanels[1], calculationPointIndex);

        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int h = 0; h < images.length; h++) {
            images[h] = curvePanels[h].getOffscreenImage();
        }

        return new DivisibleImage(images, Orientation.HORIZONTALLY);
    }

    /**
     * Captures the charts as they are shown now at a fixed 498 by 596 per chart. The selected
     * point number is converted to a zero-based index; with no row selected the index is -1.
     */
    public TasseldoModulusDegradationPrintShot getPrintShot() {
        // Unlike getImage, this does not call updateCurves; the clones are rendered with the
        // charts built for the current selection.
        BufferedImage[] images = new BufferedImage[2];

        // k versus epsilon curve panel
        CurvePanel clone = leftCurvePanel.getClone();
        clone.setChartSize(new Dimension(498, 596));
        images[0] = clone.getOffscreenImage();

        // modulus versus elevation curve panel
        clone = rightCurvePanel.getClone();
        clone.setChartSize(new Dimension(498, 596));
        images[1] = clone.getOffscreenImage();

        int selectedRow = calculationPointChoiceTable.getSelectedRow();
        return new TasseldoModulusDegradationPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, selectedRow < 0 ? -1 : (Integer)calculationPointChoiceTable.getValueAt(selectedRow, 0)-1);
    }

    /**
     * The model of the results table, the same one that table mode shows.
     */
    public DirectTableModel getModel() {
        return modulusDegradationTable.getDirectTableModel();
    }

}
