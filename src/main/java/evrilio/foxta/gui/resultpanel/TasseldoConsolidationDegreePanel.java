/*
 * Shows consolidation-degree results for one calculation case, either as a chart for a single
 * calculation point or as a full table, switched by two radio buttons. The constructor builds the
 * point-chooser table, the chart and the table, and ends with a first chart draw. Each selection
 * change in the chooser calls updateCurves, which filters the decoder's results for that point at
 * five configured times and replaces the chart's series. getImage and getPrintShot draw on clones
 * of the chart panel, so the on-screen chart is left untouched.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoDGCSDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationDegreeTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasseldoConsolidationDegreePanel extends JPanel {
    /**
     * Source of every result row; each filter below calls getResultStream again, because a Java
     * stream can be consumed only once.
     */
    private final TasseldoDGCSDecoder decoder;
    private final TasseldoVariant variant;
    private final JPanel calculationPointChoiceTablePanel;
    private final XTable calculationPointChoiceTable;
    private final JRadioButton graphRadioButton;
    private final JRadioButton tableRadioButton;
    /**
     * Reads the elevation (cotation) of a result; it supplies the y values of every series and the
     * bounds of rangeY.
     */
    private final ToDoubleFunction<TasseldoDGCSDecoder.Result> yExtractor;
    /**
     * Vertical axis bounds for all points, fixed in the constructor, so switching points keeps the
     * same scale.
     */
    private final Range rangeY;
    /**
     * Reads the consolidation degree, used as the x value of each series.
     */
    private final ToDoubleFunction<TasseldoDGCSDecoder.Result> xExtractor;
    private final CurvePanel curvePanel;
    private final XTable consolidationDegreeTable;
    private final JScrollPane scrollPane;
    /**
     * The x axis always spans 0 to 100, matching the percent unit given to each series.
     */
    private static final Range RANGE_X = new Range(0, 100);

    
    /**
     * Fields used by the radio-button listener are assigned later in this constructor; that is
     * allowed because the listener reads them only when an event fires.
     */
    public TasseldoConsolidationDegreePanel(JButton backwardButton, TasseldoVariant variant, DecoderSet decoderSet) {
        super(new BorderLayout());
        this.decoder = decoderSet.getDecoder(TasseldoDGCSDecoder.class);
        this.variant = variant;
        
        calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
        TasseldoCalculationPointResultTableModel model = new TasseldoCalculationPointResultTableModel(variant);
        calculationPointChoiceTable = new SortableXTable(model);
        calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        calculationPointChoiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row 0 is selected before the listener is registered, so this preset triggers no redraw;
        // the explicit call at the end of the constructor draws the first chart.
        calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0,0);
        calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public synchronized void valueChanged(ListSelectionEvent e) {
                // Every selection change redraws the chart from the newly selected row.
                updateCurves();
            }
        });
        
        JScrollPane calculationPointChoiceTableScrollPane = new JScrollPane(calculationPointChoiceTable,
                javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        calculationPointChoiceTableScrollPane.setPreferredSize(new Dimension(150, 200));
        calculationPointChoiceTablePanel.add(calculationPointChoiceTableScrollPane, BorderLayout.CENTER);
        calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
        this.add(calculationPointChoiceTablePanel, BorderLayout.WEST);
        
        ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        buttonGroup.addActionListener(new ActionListener()  {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Graph mode puts the chart in the centre and restores the point chooser on the
				// west. Table mode swaps in the table's scroll pane and removes the chooser, since
				// the table is not filtered by point.
				if (graphRadioButton.isSelected()) {
					remove(scrollPane);
					add(curvePanel, BorderLayout.CENTER);
					add(calculationPointChoiceTablePanel, BorderLayout.WEST);
				} else {
					remove(curvePanel);
					add(scrollPane, BorderLayout.CENTER);
					remove(calculationPointChoiceTablePanel);
				}
				// The component tree changed after layout, so without revalidate and repaint the
				// old view stays on screen.
				revalidate();
				repaint();
			}
		});
        graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
        graphRadioButton.setSelected(true);
        buttonGroup.add(graphRadioButton);

        tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
        buttonGroup.add(tableRadioButton);

        TasseldoConsolidationDegreeTableModel tableModel = new TasseldoConsolidationDegreeTableModel(decoder, variant);
        consolidationDegreeTable = new XTable(tableModel);
        consolidationDegreeTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        consolidationDegreeTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
        
        yExtractor = TasseldoDGCSDecoder.Result::getCotation;
        // If the decoder yields no results, the y range falls back to 0..1.
        double minY = decoder.getResultStream().mapToDouble(yExtractor)
                .min().orElse(0);
        double maxY = decoder.getResultStream().mapToDouble(yExtractor)
                .max().orElse(1);
        rangeY = new Range(minY, maxY);
        xExtractor = TasseldoDGCSDecoder.Result::getConsolidationDegree;
       
        // Starts with an empty placeholder series; real data arrives through updateCurves at the
        // end of the constructor.
        curvePanel = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""),
                        false, ChartInfoBuilder.instance()
                        .setChartLayout(ChartLayout.RAW_CHART)
                        .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel.setSeriesPaints(Color.BLUE);
        curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel.setMinMaxVisible(false);
        curvePanel.removeKeyLegend();
        this.add(curvePanel, BorderLayout.CENTER);
        
        JButton exportButton = GUIFactory.createButton("exporter");
        exportButton.addActionListener(event -> {
			// Exports whichever view is showing: the chart in graph mode, otherwise the table.
			if (graphRadioButton.isSelected()) {			
				new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel });
			} else {
				new TableExportWizard("resultats_tasseldo", false, new JComponent[] { consolidationDegreeTable });
			}
		});
        
        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // Each click adds a new print shot of the current chart and selected point to the main
        // frame's print-shot manager.
        printShotButton.addActionListener(e -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));
        JPanel buttonPanel = new JPanel(null);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        // Heading naming the case, with its identifier in quotes.
        JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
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
        
        // Built here but only added to the panel when table mode is chosen.
        scrollPane = new JScrollPane(consolidationDegreeTable, 
				javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        add(buttonPanel, BorderLayout.NORTH);
        
        // First draw, using the row 0 preset above.
        updateCurves();
    }
    /**
     * Turns the selected chooser row into a 0-based point index. Column 0 is read as the 1-based
     * point number, so a row showing 3 gives index 2; with no selection the index is -1, which
     * draws an empty chart.
     */
    private void updateCurves() {
        int selectedRow = calculationPointChoiceTable.getSelectedRow();
        updateCurves(curvePanel, selectedRow < 0 ? -1 : (int)calculationPointChoiceTable.getValueAt(selectedRow, 0) - 1);
    }
    
    /**
     * Draws the chart for a 0-based point index; a negative index clears the chart. The index is
     * compared with getCalculationPointIndex after adding 1, so index 2 matches results whose
     * point index is 3.
     */
    private void updateCurves(CurvePanel curvePanel, int calculationPointIndex) {
        if(calculationPointIndex > -1) {
            // Elevations are taken only from the results at the first intermediate time, and this
            // one array is reused as the y values of all five series. Each x array must therefore
            // list its results in the same order and number as this one.
            double[] cotations = decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFirstIntermediateTimeProperty().get())
                    .mapToDouble(yExtractor).toArray();
            double[] t1 =  decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFirstIntermediateTimeProperty().get())
                    .mapToDouble(xExtractor).toArray();
            // Same point filter as above, but keeps the consolidation degrees at the second
            // intermediate time; t3, t4 and tf do the same for the third, fourth and final times.
            double[] t2 =  decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationSecondIntermediateTimeProperty().get())
                    .mapToDouble(xExtractor).toArray();
            double[] t3 =  decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationThirdIntermediateTimeProperty().get())
                    .mapToDouble(xExtractor).toArray();
            double[] t4 =  decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFourthIntermediateTimeProperty().get())
                    .mapToDouble(xExtractor).toArray();
            double[] tf =  decoder.getResultStream().filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFinalTimeProperty().get())
                    .mapToDouble(xExtractor).toArray();
            // One series per time, in the order T1, T2, T3, T4, final. Each legend shows the time
            // in days; x is the degree in percent and y the elevation in metres.
            Result2D[] results = new Result2D[5];
            results[0] = new DefaultResult2D("T1 = " + variant.consolidationFirstIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"), t1, cotations, "%", "m");
            results[1] = new DefaultResult2D("T2 = " + variant.consolidationSecondIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"), t2, cotations, "%", "m");
            results[2] = new DefaultResult2D("T3 = " + variant.consolidationThirdIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"), t3, cotations, "%", "m");
            results[3] = new DefaultResult2D("T4 = " + variant.consolidationFourthIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"), t4, cotations, "%", "m");
            results[4] = new DefaultResult2D("T"+Resource.getLabel("final")+" = " + variant.consolidationFinalTimeProperty().get() + " " + Resource.getLabel("jours"), tf, cotations, "%", "m");
            // Replaces the whole chart, with the fixed x and y ranges so every point shares the
            // same axes.
            curvePanel.setChart(
                    "",
                    Resource.getLabel("degre_consolidation_pourcent"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    results,
                    ChartInfoBuilder.instance()
                    .setXRange(RANGE_X)
                    .setYRange(rangeY)
                    .setChartLayout(ChartLayout.RAW_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build());
            // Five strokes and five colours, matched by position to the five series: red T1,
            // orange T2, dark green T3, blue T4, black final.
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE, ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.RED, Color.ORANGE, Color.GREEN.darker(), Color.BLUE, Color.BLACK);
        } else {
            // With no point selected, the same axes and ranges are shown with no series.
            curvePanel.setChart(
                    "",
                    Resource.getLabel("degre_consolidation_pourcent"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[0],
                    ChartInfoBuilder.instance()
                    .setXRange(RANGE_X)
                    .setYRange(rangeY)
                    .setChartLayout(ChartLayout.RAW_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build());
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.BLACK);
        }
    }
    
    /**
     * Renders the chart for any 0-based point index (or -1 for empty) at the given size, on a
     * clone so the visible chart and selection stay unchanged. The array holds a single panel, so
     * the image has one part.
     */
    public DivisibleImage getImage(int width, int height, int calculationPointIndex) {
        CurvePanel[] curvePanels = new CurvePanel[] { curvePanel.getClone() };
        for(CurvePanel c : curvePanels) {
            c.setChartSize(new Dimension(width, height));
        }
        // The clone is redrawn from the decoder rather than copied from the screen, so the image
        // does not depend on which point is selected.
        updateCurves(curvePanels[0], calculationPointIndex);
        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i=0; i<images.length; i++) {
            images[i] = curvePanels[i].getOffscreenImage();
        }
        return new DivisibleImage(images, Orientation.HORIZONTALLY);
    }
    
    /**
     * Captures the chart as currently shown, at a fixed 996 by 596 size, together with the 0-based
     * index of the selected point. As in updateCurves, the index is column 0 minus one, or -1 with
     * no selection.
     */
    public TasseldoConsolidationDegreePrintShot getPrintShot() {
        BufferedImage[] images = new BufferedImage[1];
        CurvePanel clone = this.curvePanel.getClone();
        clone.setChartSize(new Dimension(996, 596));
        images[0] = clone.getOffscreenImage();
        int selectedRow = calculationPointChoiceTable.getSelectedRow();
        return new TasseldoConsolidationDegreePrintShot(new DivisibleImage(images,
                Orientation.HORIZONTALLY), variant, selectedRow < 0 ? -1 : (int)calculationPointChoiceTable.getValueAt(selectedRow, 0)-1);
    }

    /**
     * Gives callers the model behind the consolidation-degree table, not the one behind the point
     * chooser.
     */
    public DirectTableModel getModel() {
        return consolidationDegreeTable.getDirectTableModel();
    }
}
