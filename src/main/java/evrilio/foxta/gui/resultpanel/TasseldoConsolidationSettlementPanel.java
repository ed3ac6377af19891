/*
 * Shows the Tasseldo consolidation settlement results of one variant, read from the decoder's
 * result stream, as a chart or as a table. In chart mode, a table on the west picks a calculation
 * point and a combo box picks one soil layer or all layers. Each change redraws settlement against
 * a logarithmic time axis, with the consolidation degree on a second axis. The settlement and time
 * ranges are computed once in the constructor, so the axes stay fixed while the selection changes.
 * The radio buttons swap the chart for the table, and getImage and getPrintShot draw clones of the
 * chart offscreen so the live chart is left untouched.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.function.ToDoubleFunction;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.data.Range;
import org.jfree.data.xy.DefaultXYDataset;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoTSCSDecoder;
import evrilio.foxta.file.TasseldoTSCSDecoder.Result;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationSettlementTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * A border-layout panel with the toolbar to the north, the point table to the west in chart mode,
 * and the chart or the table scroll pane in the center.
 */
public class TasseldoConsolidationSettlementPanel extends JPanel {

    /**
     * Supplies the terrain and soil layers used to label the combo box and resolve layer indices,
     * and the identifier shown in the toolbar.
     */
    private final TasseldoVariant variant;
    /**
     * The only data source: each call to getResultStream starts a fresh stream over all results of
     * every point and layer.
     */
    private final TasseldoTSCSDecoder decoder;

    /**
     * Holds the point table so that table mode can remove it from the west as a whole and chart
     * mode can put it back.
     */
    private final JPanel calculationPointChoiceTablePanel;
    private final XTable calculationPointChoiceTable;

    private final JRadioButton graphRadioButton;
    private final JRadioButton tableRadioButton;
    /**
     * Entries are the soil layer names in terrain order followed by one last "all layers" entry,
     * so the selected index equals the layer count when all layers are meant.
     */
    private final GUIFactory.PJComboBox<String> selectedSoilLayerComboBox;

    /**
     * Settlement values, drawn on the primary, inverted axis.
     */
    private final ToDoubleFunction<Result> yExtractor1;
    /**
     * Minimum and maximum settlement over every result of every point and layer, so the vertical
     * scale does not jump when the selection changes.
     */
    private final Range rangeY1;
    /**
     * Consolidation degree values, drawn on the second axis with the fixed RANGE_Y2.
     */
    private final ToDoubleFunction<Result> yExtractor2;

    private final ToDoubleFunction<Result> xExtractor;
    /**
     * Minimum and maximum time over all results; it bounds both renderers and the logarithmic
     * axis.
     */
    private final Range rangeX;

    private final CurvePanel curvePanel;
    private final XTable consolidationDegreeTable;
    /**
     * Wraps the consolidation table; it is only added to the panel once table mode is chosen.
     */
    private final JScrollPane scrollPane;

    /**
     * A fixed zero to one hundred scale for the consolidation degree in percent, whatever the data
     * holds.
     */
    private static final Range RANGE_Y2 = new Range(0.0, 100.0);

    /**
     * The caller's backwardButton is placed at the right end of the toolbar, and decoderSet is
     * expected to hold a TasseldoTSCSDecoder.
     */
    public TasseldoConsolidationSettlementPanel(final JButton backwardButton, final TasseldoVariant variant,
            final DecoderSet decoderSet) {
        super(new BorderLayout());
        this.variant = variant;
        decoder = decoderSet.getDecoder(TasseldoTSCSDecoder.class);

        calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
        final TasseldoCalculationPointResultTableModel model = new TasseldoCalculationPointResultTableModel(variant);
        calculationPointChoiceTable = new SortableXTable(model);
        calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        calculationPointChoiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first row is selected before the listener exists, so this selection does not call
        // updateCurves while curvePanel and the ranges are still unset; the chart is drawn by the
        // call at the end of the constructor.
        calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
        calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            // No check on getValueIsAdjusting is made, so the curves are redrawn on every
            // selection event, including those during a drag.
            @Override
            public synchronized void valueChanged(ListSelectionEvent e) {
                updateCurves();
            }

        });
        final JScrollPane calculationPointChoiceTableScrollPane = new JScrollPane(calculationPointChoiceTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        calculationPointChoiceTableScrollPane.setPreferredSize(new Dimension(150, 200));
        calculationPointChoiceTablePanel.add(calculationPointChoiceTableScrollPane, BorderLayout.CENTER);
        calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
        add(calculationPointChoiceTablePanel, BorderLayout.WEST);

        final ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        // The listener refers to fields that are assigned further down, which works because it can
        // only fire after construction. Table mode removes the point table and disables the combo
        // box, because the consolidation table model is built from the decoder and variant alone
        // and does not follow either selection.
        buttonGroup.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (graphRadioButton.isSelected()) {
                    remove(scrollPane);
                    add(curvePanel, BorderLayout.CENTER);
                    add(calculationPointChoiceTablePanel, BorderLayout.WEST);
                    selectedSoilLayerComboBox.setEnabled(true);
                } else {
                    remove(curvePanel);
                    add(scrollPane, BorderLayout.CENTER);
                    remove(calculationPointChoiceTablePanel);
                    selectedSoilLayerComboBox.setEnabled(false);
                }
                revalidate();
                repaint();
            }

        });
        graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
        graphRadioButton.setSelected(true);
        buttonGroup.add(graphRadioButton);
        tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
        buttonGroup.add(tableRadioButton);
        // One extra slot holds the "all layers" label. For example, with 3 layers the indices 0 to
        // 2 are layer names, index 3 is "all layers", and that last index is selected by default.
        final String[] soilLayers = new String[variant.terrainProperty().get().getSoilLayerCount() + 1];
        for (int i = 0; i < variant.terrainProperty().get().getSoilLayerCount(); i++) {
            soilLayers[i] = variant.terrainProperty().get().getSoilLayerAt(i).getName();
        }
        soilLayers[soilLayers.length - 1] = Resource.getLabel("toutes_couches");
        selectedSoilLayerComboBox = GUIFactory.createComboBox(soilLayers);
        selectedSoilLayerComboBox.setSelectedIndex(soilLayers.length - 1);
        selectedSoilLayerComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // A change of item fires DESELECTED for the old item and then SELECTED for the new
                // one, so skipping the first event redraws the chart only once.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                updateCurves();
            }

        });

        final TasseldoConsolidationSettlementTableModel tcstm = new TasseldoConsolidationSettlementTableModel(decoder,
                variant);
        consolidationDegreeTable = new XTable(tcstm);
        consolidationDegreeTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        consolidationDegreeTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcstm));

        yExtractor1 = Result::getSettlement;
        // With no results, the fallbacks give a range of 0 to 1 so that a Range can still be
        // built.
        final double minY1 = decoder.getResultStream().mapToDouble(yExtractor1).min().orElse(0.0);
        final double maxY1 = decoder.getResultStream().mapToDouble(yExtractor1).max().orElse(1.0);
        rangeY1 = new Range(minY1, maxY1);
        yExtractor2 = Result::getConsolidationDegree;

        xExtractor = Result::getTime;
        // The time range also bounds the logarithmic axis, which takes a minimum time of 0, as in
        // the empty fallback, but refuses a flat range: a single time (one consolidation date)
        // gets the margin CurvePanel gives a flat range.
        final double minX = decoder.getResultStream().mapToDouble(xExtractor).min().orElse(0.0);
        final double maxX = decoder.getResultStream().mapToDouble(xExtractor).max().orElse(1.0);
        rangeX = new Range(minX, maxX);

        // Starts with an empty placeholder series; the real chart and axes are set by
        // updateCurves.
        curvePanel = new CurvePanel(
                "", "", "", new DefaultResult2D("", new double[0], new double[0], "", ""), false, ChartInfoBuilder.instance().setChartLayout(ChartLayout.RAW_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanel.setSeriesPaints(Color.BLUE);
        curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel.setMinMaxVisible(false);
        curvePanel.removeKeyLegend();
        add(curvePanel, BorderLayout.CENTER);

        // Exports whichever view is currently shown: the chart component in chart mode, otherwise
        // the consolidation table.
        final JButton exportButton = GUIFactory.createButton("exporter");
        exportButton.addActionListener(event -> {
            if (graphRadioButton.isSelected()) {
                new TableExportWizard("resultats_tasseldo", false, new JComponent[] {curvePanel});
            } else {
                new TableExportWizard("resultats_tasseldo", false, new JComponent[] {consolidationDegreeTable});
            }
        });

        final JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // The print shot is built from the chart and selection current at the time of the click.
        printShotButton.addActionListener(e -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));

        // BoxLayout needs its target panel at construction, so the panel is created first and then
        // given its layout.
        final JPanel buttonPanel = new JPanel(null);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        final JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15f));
        buttonPanel.add(label);
        buttonPanel.add(Box.createHorizontalStrut(5));

        buttonPanel.add(graphRadioButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(tableRadioButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(selectedSoilLayerComboBox);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(printShotButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(exportButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(backwardButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        // Created here but only shown in table mode; the radio listener moves it in and out of the
        // center.
        scrollPane = new JScrollPane(consolidationDegreeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(buttonPanel, BorderLayout.NORTH);

        // Runs last, once every field the chart uses has been assigned, to draw the initially
        // selected point with all layers.
        updateCurves();
    }

    /**
     * Turns the combo index into the SoilLayer to plot, using null for the final "all layers"
     * entry, and redraws the live chart.
     */
    private void updateCurves() {
        final int soilLayerIndex = selectedSoilLayerComboBox.getSelectedIndex();
        if (soilLayerIndex == selectedSoilLayerComboBox.getItemCount() - 1) {
            updateCurves(curvePanel, getSelectedCalculationPointIndex(), null);
        } else {
            updateCurves(curvePanel, getSelectedCalculationPointIndex(),
                    variant.terrainProperty().get().getSoilLayerAt(soilLayerIndex));
        }
    }

    /**
     * Reads the point number from column 0 of the selected view row, so it follows the displayed
     * row even after sorting. It returns that number zero-based, for example 2 for a row showing
     * 3, or -1 when no row is selected.
     */
    private int getSelectedCalculationPointIndex() {
        final int row = calculationPointChoiceTable.getSelectedRow();
        return row < 0 ? -1 : (int) calculationPointChoiceTable.getValueAt(row, 0) - 1;
    }

    /**
     * Rebuilds the chart on the given panel, which may be the live one or a clone. Decoder indices
     * are one-based, and the all-layers total uses the index after the last layer. For example,
     * with 3 layers, null maps to 4 and the first layer maps to 1. Times and values are paired by
     * position, so they line up only when the decoder yields one result per distinct time for each
     * point and layer, in ascending time order.
     */
    private void updateCurves(final CurvePanel curvePanel, final int calculationPointIndex, final SoilLayer soilLayer) {
        final Terrain terrain = variant.terrainProperty().get();
        final int soilLayerIndex = (soilLayer == null ? terrain.getSoilLayerCount() : terrain.getIndexOf(soilLayer)) + 1;
        if (calculationPointIndex > -1) {
            // Distinct, sorted times across all results form the shared x values of both series.
            final double[] times = decoder.getResultStream().mapToDouble(xExtractor).distinct().sorted().toArray();
            final double[] settlements = decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getSoilLayerIndex() == soilLayerIndex).mapToDouble(yExtractor1).toArray();
            final double[] consolidationDegrees = decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getSoilLayerIndex() == soilLayerIndex).mapToDouble(yExtractor2).toArray();
            // The settlement series is set through CurvePanel, and the axis changes and second
            // dataset below are applied to the chart it now holds, so they are redone on every
            // call.
            curvePanel.setChart("", Resource.getLabel("temps_jours"), Resource.getLabel("tassement_mm"),
                    new Result2D[] {new DefaultResult2D(Resource.getLabel("tassement") + " – "
                            + Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1) + " – "
                            + selectedSoilLayerComboBox.getSelectedItem2(), times, settlements,
                            Resource.getLabel("jours"), "mm")},
                    ChartInfoBuilder.instance().setXRange(rangeX).setYRange(rangeY1)
                            .setChartLayout(ChartLayout.RAW_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.BLUE);
            // The time axis is logarithmic; a flat rangeX gets a margin, as this axis refuses it.
            LogarithmicAxis logAxis = new LogarithmicAxis(Resource.getLabel("temps_jours"));
            CurvePanel.setRange(logAxis, rangeX);
            curvePanel.getChart().getXYPlot().setDomainAxis(logAxis);
            // Inverting the axis makes settlement grow downward, with larger settlements lower on
            // the chart.
            curvePanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
            curvePanel.getChart().getXYPlot().setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

            // The consolidation degree reuses the same times array as x values, as the second
            // dataset at plot index 1.
            final DefaultXYDataset dataset2 = new DefaultXYDataset();
            final double[][] data2 = new double[2][];
            data2[0] = times;
            data2[1] = consolidationDegrees;
            dataset2.addSeries(Resource.getLabel("degre_consolidation2") + " – " + Resource.getLabel("point_calcul")
                               + " " + (calculationPointIndex + 1) + " – " + selectedSoilLayerComboBox.getSelectedItem2(), data2);
            curvePanel.getChart().getXYPlot().setDataset(1, dataset2);
            final NumberAxis rangeAxis2 = new NumberAxis(Resource.getLabel("degre_consolidation_pourcent"));

            // Range axis 1 is added next to the settlement axis rather than replacing it.
            curvePanel.getChart().getXYPlot().setRangeAxis(1, rangeAxis2);
            rangeAxis2.setMinorTickMarksVisible(false);
            rangeAxis2.setTickLabelsVisible(true);
            rangeAxis2.setAutoRange(false);
            rangeAxis2.setRange(RANGE_Y2);
            // Puts the percent axis on the opposite side from the settlement axis.
            curvePanel.getChart().getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

            // The renderer gets the fixed 0 to 100 range together with the shared time range.
            final CurvePanel.LineRenderer renderer2 = new CurvePanel.LineRenderer(ChartInfoBuilder.instance()
                    .setXRange(rangeX).setYRange(RANGE_Y2).setChartLayout(ChartLayout.RAW_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            renderer2.setSeriesPaint(0, Color.ORANGE);
            renderer2.setSeriesStroke(0, ResultPanel.LINE_STROKE);
            renderer2.setSeriesShapesVisible(0, false);
            renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
            curvePanel.getChart().getXYPlot().setRenderer(1, renderer2);

            // Without this mapping, dataset 1 would be scaled against the settlement axis instead
            // of the percent axis.
            curvePanel.getChart().getXYPlot().mapDatasetToRangeAxis(1, 1);
            // REVERSE draws the higher-index dataset first, so the settlement series at index 0 is
            // painted on top of the consolidation curve.
            curvePanel.getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
        } else {
            curvePanel.setChart("", Resource.getLabel("temps_jours"), Resource.getLabel("tassement_mm"),
                    new Result2D[0],
                    ChartInfoBuilder.instance().setXRange(rangeX).setYRange(rangeY1)
                            .setChartLayout(ChartLayout.RAW_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.BLUE);
            LogarithmicAxis logAxis = new LogarithmicAxis(Resource.getLabel("temps_jours"));
            CurvePanel.setRange(logAxis, rangeX);
            curvePanel.getChart().getXYPlot().setDomainAxis(logAxis);
            curvePanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
            curvePanel.getChart().getXYPlot().setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

            final DefaultXYDataset dataset2 = new DefaultXYDataset();
            curvePanel.getChart().getXYPlot().setDataset(1, dataset2);
            final NumberAxis rangeAxis2 = new NumberAxis(Resource.getLabel("degre_consolidation_pourcent"));

            curvePanel.getChart().getXYPlot().setRangeAxis(1, rangeAxis2);
            rangeAxis2.setMinorTickMarksVisible(false);
            rangeAxis2.setTickLabelsVisible(true);
            rangeAxis2.setAutoRange(false);
            rangeAxis2.setRange(RANGE_Y2);
            curvePanel.getChart().getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

            final CurvePanel.LineRenderer renderer2 = new CurvePanel.LineRenderer(ChartInfoBuilder.instance()
                    .setXRange(rangeX).setYRange(RANGE_Y2).setChartLayout(ChartLayout.RAW_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            renderer2.setSeriesPaint(0, Color.ORANGE);
            renderer2.setSeriesStroke(0, ResultPanel.LINE_STROKE);
            renderer2.setSeriesShapesVisible(0, false);
            renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
            curvePanel.getChart().getXYPlot().setRenderer(1, renderer2);

            curvePanel.getChart().getXYPlot().mapDatasetToRangeAxis(1, 1);
            curvePanel.getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
        }
    }

    /**
     * Draws the chart for any point (zero-based, -1 for none) and layer (null for all) on a clone
     * of the given size, leaving the live panel and its selection unchanged.
     */
    public DivisibleImage getImage(final int width, final int height, final int calculationPointIndex, final SoilLayer layer) {
        final CurvePanel[] curvePanels = new CurvePanel[] {curvePanel.getClone()};
        curvePanels[0].setChartSize(new Dimension(width, height));
        // Sizing happens before the redraw, so the new chart is laid out at the requested width
        // and height.
        updateCurves(curvePanels[0], calculationPointIndex, layer);

        final BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = curvePanels[i].getOffscreenImage();
        }
        return new DivisibleImage(images, Orientation.HORIZONTALLY);
    }

    /**
     * Captures the chart as currently displayed at a fixed 996 by 596 size and passes along the
     * current point and the layer, or null when "all layers" is selected.
     */
    public TasseldoConsolidationSettlementPrintShot getPrintShot() {
        final BufferedImage[] images = new BufferedImage[1];
        final CurvePanel clone = curvePanel.getClone();
        clone.setChartSize(new Dimension(996, 596));
        images[0] = clone.getOffscreenImage();
        final int soilLayerIndex = selectedSoilLayerComboBox.getSelectedIndex();
        if (soilLayerIndex == selectedSoilLayerComboBox.getItemCount() - 1) {
            return new TasseldoConsolidationSettlementPrintShot(
                    new DivisibleImage(images, Orientation.HORIZONTALLY), variant, getSelectedCalculationPointIndex(), null);
        }
        return new TasseldoConsolidationSettlementPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY),
                variant,
                getSelectedCalculationPointIndex(),
                variant.terrainProperty().get().getSoilLayerAt(soilLayerIndex));
    }

    /**
     * Exposes the consolidation table's model, for example to callers that export or reuse the
     * tabular results.
     */
    public DirectTableModel getModel() {
        return consolidationDegreeTable.getDirectTableModel();
    }

}
