/*
 * Shows the final effective constraints, settlements and displacements of one Tasseldo variant,
 * either as nine depth charts in three switchable groups of three or as two tables. The
 * constructor builds everything: a calculation-point table on the west, a button bar on the north,
 * and either a chart group or the table panel in the center. Two radio-button groups swap these by
 * removing and adding children and then revalidating. Axis ranges are fixed once from every result
 * the TASS decoder returns, so all point selections are drawn on the same scales. Each
 * updateCurves pair turns selected point numbers into series, and getImage and getPrintShot run
 * the same steps on cloned charts for printing.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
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
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConstraintsAndSettlementsResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoRESUPOINTResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau qui contient les résultats des contraintes effectives finales et des
 * tassements.
 */
public class TasseldoFinalConstraintsAndSettlementsPanel extends JPanel {
    /** the variant related to this panel */
    private final TasseldoVariant variant;

    /**
     * Source of every row drawn in the charts and listed in the main table. Each axis range and
     * each series is built from a fresh getResultStream call on it.
     */
    private final TasseldoTASSDecoder tassDecoder;

    /**
     * Feeds only the RESUPOINT table, which appears below the main table in table view and never
     * in chart view.
     */
    private final TasseldoRESUPOINTDecoder resupointDecoder;

    /** Panel for the variant's calculation points choice */
    private final JPanel calculationPointChoiceTablePanel;

    /** Table which shows the calculation points related to the variant */
    private final XTable calculationPointChoiceTable;

    /**
     * Chooses between chart view and table view. Its group listener reads it to decide which
     * children the center and west regions hold.
     */
    private final JRadioButton graphRadioButton;
    private final JRadioButton tableRadioButton;
    /**
     * Picks which group of three charts is in the center. The selection listener, the type
     * listener, export and getPrintShot all branch on these buttons in the same order: 123, then
     * 456, otherwise 789. They are disabled while table view is shown.
     */
    private final JRadioButton radioButton123;
    private final JRadioButton radioButton456;
    private final JRadioButton radioButton789;

    /**
     * Each of these three holders lays out three charts side by side with GridLayout(1, 3). At
     * most one of them is a child of this panel at a time, in BorderLayout.CENTER.
     */
    private final JPanel curvePanel123;
    private final JPanel curvePanel456;
    private final JPanel curvePanel789;

    /**
     * Elevation, used as the vertical axis of all nine charts. rangeY is computed once from every
     * result, so all charts line up on the same depth scale.
     */
    private final ToDoubleFunction<TasseldoTASSDecoder.Result> yExtractor;
    private final Range rangeY;

    /**
     * Each numbered chart uses one extractor for its horizontal values, one range fixed at
     * construction and one CurvePanel. Charts 1 to 3 go in curvePanel123, 4 to 6 in curvePanel456
     * and 7 to 9 in curvePanel789.
     */
    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor1;
    private final Range range1;
    private final CurvePanel curvePanel1;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor2;
    private final Range range2;
    private final CurvePanel curvePanel2;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor3;
    private final Range range3;
    private final CurvePanel curvePanel3;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor4;
    private final Range range4;
    private final CurvePanel curvePanel4;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor5;
    private final Range range5;
    private final CurvePanel curvePanel5;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor6;
    private final Range range6;
    private final CurvePanel curvePanel6;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor7;
    private final Range range7;
    private final CurvePanel curvePanel7;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor8;
    private final Range range8;
    private final CurvePanel curvePanel8;

    private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor9;
    private final Range range9;
    private final CurvePanel curvePanel9;

    /**
     * Center content in table view. It holds the constraints table in its center and the RESUPOINT
     * table in its south region.
     */
    private final JPanel tablePanel;
    /**
     * Backs getModel, and is one of the two components exported when table view is active.
     */
    private final XTable constraintsAndSettlementsTable;
    private final JScrollPane constraintsAndSettlementsScrollPane;
    private final XTable resupointTable;
    private final JScrollPane resupointScrollPane;

    /**
     * Construit une nouvelle instance du panneau des résultats finaux à partir de
     * tout ce dont il dépend.
     * 
     * @param backwardButton the button used to go backward
     * @param variant        the variant related to this panel
     * @param decoderSet     an object that contains all the decoders related to
     *                       Tasseldo module
     */
    public TasseldoFinalConstraintsAndSettlementsPanel(JButton backwardButton, TasseldoVariant variant,
            DecoderSet decoderSet) {
        // BorderLayout is required here: the listeners below rely on NORTH for the button bar,
        // WEST for the point choice and CENTER for whichever view is active.
        super(new BorderLayout());
        this.variant = variant;
        // Both decoders are looked up by class from the shared set. Everything below reads results
        // through these two fields only.
        tassDecoder = decoderSet.getDecoder(TasseldoTASSDecoder.class);
        resupointDecoder = decoderSet.getDecoder(TasseldoRESUPOINTDecoder.class);

        calculationPointChoiceTablePanel = new JPanel(new BorderLayout());

        /* Calculation points choice table */
        TasseldoCalculationPointResultTableModel calculationPointModel = new TasseldoCalculationPointResultTableModel(
                variant);
        // The model lists the variant's calculation points. The first column of each row holds the
        // point number that the update methods read back.
        calculationPointChoiceTable = new SortableXTable(calculationPointModel);
        calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        calculationPointChoiceTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(calculationPointModel));
        calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        // Multiple-interval selection lets several calculation points be drawn as several series
        // on each chart.
        calculationPointChoiceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Row 0 is preselected so the first updateCurves123 call at the end of the constructor
        // draws one point. This has to happen before the listener below is added: the listener
        // reads radio buttons that are still unassigned at this point, and an event fired now
        // would fail with a NullPointerException.
        calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
        // Any change of selected rows redraws only the group that is currently chosen. The other
        // groups are refreshed when the type listener switches to them.
        calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public synchronized void valueChanged(ListSelectionEvent e) {
                if (radioButton123.isSelected()) {
                    updateCurves123();
                } else if (radioButton456.isSelected()) {
                    updateCurves456();
                } else {
                    updateCurves789();
                }
            }
        });
        // Sorting is enabled on the choice table. The update methods read point numbers from the
        // rows themselves, not from row positions.
        calculationPointChoiceTable.setSortable(true);

        JScrollPane calculationPointChoiceTableScrollPane = new JScrollPane(calculationPointChoiceTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // BorderLayout.WEST uses the preferred width, so 150 pixels is the width of the choice
        // column. The holder panel below gets the same size.
        calculationPointChoiceTableScrollPane.setPreferredSize(new Dimension(150, 200));

        calculationPointChoiceTablePanel.add(calculationPointChoiceTableScrollPane, BorderLayout.CENTER);
        calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
        add(calculationPointChoiceTablePanel, BorderLayout.WEST);

        /* Table or curve */
        ListenableButtonGroup graphTableGroup = new ListenableButtonGroup(new ActionListener[0]);
        // Runs when either view button is chosen. Chart view restores the last selected chart
        // group and the point table. Table view hides both and disables the type buttons. Chart
        // data is not refreshed here, so the group shows whatever it last drew.
        graphTableGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (graphRadioButton.isSelected()) {
                    radioButton123.setEnabled(true);
                    radioButton456.setEnabled(true);
                    radioButton789.setEnabled(true);
                    // Container.remove on a component that is not a child does nothing, so this is
                    // harmless when the table panel was never added.
                    remove(tablePanel);
                    if (radioButton123.isSelected()) {
                        add(curvePanel123, BorderLayout.CENTER);
                    } else if (radioButton456.isSelected()) {
                        add(curvePanel456, BorderLayout.CENTER);
                    } else {
                        add(curvePanel789, BorderLayout.CENTER);
                    }
                    // The point table is removed in table view, so it must be put back in WEST
                    // when returning to charts.
                    add(calculationPointChoiceTablePanel, BorderLayout.WEST);
                } else {
                    radioButton123.setEnabled(false);
                    radioButton456.setEnabled(false);
                    radioButton789.setEnabled(false);
                    // All three holders are removed, because BorderLayout does not remove a
                    // previous CENTER component from the container when a new one is added there.
                    remove(curvePanel123);
                    remove(curvePanel456);
                    remove(curvePanel789);
                    add(tablePanel, BorderLayout.CENTER);
                    // Without the point table in table view, the selection cannot change while the
                    // charts are hidden.
                    remove(calculationPointChoiceTablePanel);
                }
                // Swing does not lay out again after add or remove on its own. revalidate
                // recomputes the layout and repaint clears the old content.
                revalidate();
                repaint();
            }
        });

        // Chart view is the initial state, which matches curvePanel123 being added to CENTER and
        // the type buttons starting enabled.
        graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
        graphRadioButton.setSelected(true);
        graphTableGroup.add(graphRadioButton);

        tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
        graphTableGroup.add(tableRadioButton);

        /* Vertical constraints, displacements or horizontal and shear constraints */
        ListenableButtonGroup typeGroup = new ListenableButtonGroup(new ActionListener[0]);
        // Switching the chart group swaps the holder in CENTER and then rebuilds that group's
        // three charts from the current selection, so a group hidden while the selection changed
        // is brought up to date.
        typeGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // As in the view listener, every holder is removed first, so the container never
                // keeps a stale child behind the new CENTER component.
                remove(curvePanel123);
                remove(curvePanel456);
                remove(curvePanel789);
                if (radioButton123.isSelected()) {
                    add(curvePanel123, BorderLayout.CENTER);
                    updateCurves123();

                } else if (radioButton456.isSelected()) {
                    add(curvePanel456, BorderLayout.CENTER);
                    updateCurves456();
                } else {
                    add(curvePanel789, BorderLayout.CENTER);
                    updateCurves789();
                }
                revalidate();
                repaint();
            }
        });

        // Button labels come from the enum's toString. getImage and getPrintShot use the same
        // three constants to say which group a picture shows.
        radioButton123 = new JRadioButton(FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS.toString());
        radioButton123.setSelected(true);
        typeGroup.add(radioButton123);

        radioButton456 = new JRadioButton(FinalConstraintsAndSettlementsType.DISPLACEMENTS.toString());
        typeGroup.add(radioButton456);

        radioButton789 = new JRadioButton(FinalConstraintsAndSettlementsType.HORIZONTAL_AND_SHEAR_CONSTRAINTS.toString());
        typeGroup.add(radioButton789);

        /* 123 curves */
        curvePanel123 = new JPanel(new GridLayout(1, 3));
        // Initial CENTER content. Its charts get real data only from the updateCurves123 call at
        // the end of the constructor.
        add(curvePanel123, BorderLayout.CENTER);
        /* 456 curves */
        curvePanel456 = new JPanel(new GridLayout(1, 3));
        /* 789 curves */
        curvePanel789 = new JPanel(new GridLayout(1, 3));

        /* results table */
        TasseldoConstraintsAndSettlementsResultTableModel constraintsAndSettlementsModel = new TasseldoConstraintsAndSettlementsResultTableModel(
                tassDecoder, variant);
        // The model reads the TASS decoder directly. It shares its data source with the charts but
        // has no link to the selection.
        constraintsAndSettlementsTable = new XTable(constraintsAndSettlementsModel);
        constraintsAndSettlementsTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        constraintsAndSettlementsTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(constraintsAndSettlementsModel));

        /* export button */
        JButton exportButton = GUIFactory.createButton("exporter");
        // Exports only what is visible: the active chart holder in chart view, or both tables in
        // table view.
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (graphRadioButton.isSelected()) {
                    if (radioButton123.isSelected()) {
                        new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel123 });
                    } else if (radioButton456.isSelected()) {
                        new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel456 });
                    } else {
                        new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel789 });
                    }
                } else {
                    // The RESUPOINT table is referenced here even though it is assigned further
                    // down. The listener runs only after construction, when both tables exist.
                    new TableExportWizard("resultats_tasseldo", false,
                            new JComponent[] { constraintsAndSettlementsTable, resupointTable });
                }
            }
        });

        /* add to print shot button */
        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31F));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // Takes the picture when the button is clicked, so the print shot reflects the group and
        // selection shown at that moment.
        printShotButton
                .addActionListener(e -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));

        /* button panel creation */
        JPanel buttonPanel = new JPanel(null);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        // Header text is the localized label followed by the variant identifier in double quotes,
        // in bold 15-point type.
        JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
        buttonPanel.add(label);

        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(graphRadioButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(tableRadioButton);

        // The two glue elements share the leftover width, so the three type buttons sit centered
        // between the view choice on the left and the action buttons on the right.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(radioButton123);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(radioButton456);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(radioButton789);
        buttonPanel.add(Box.createHorizontalGlue());
        
        buttonPanel.add(printShotButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(exportButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        // The back button comes from the caller, so its action is defined outside this panel; it
        // is only placed at the right end of the bar here.
        buttonPanel.add(backwardButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        // The horizontal scrollbar is never shown, so the table columns are squeezed into the
        // visible width instead of scrolling sideways.
        constraintsAndSettlementsScrollPane = new JScrollPane(constraintsAndSettlementsTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The button bar is added only after all its children exist, and it stays in NORTH for
        // both views.
        add(buttonPanel, BorderLayout.NORTH);

        /* Resupoint (not shown if graph panel is shown) */
        TasseldoRESUPOINTResultTableModel resupointModel = new TasseldoRESUPOINTResultTableModel(resupointDecoder,
                variant);
        resupointTable = new XTable(resupointModel);
        resupointTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        resupointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(resupointModel));
        resupointScrollPane = new JScrollPane(resupointTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // In BorderLayout.SOUTH only the preferred height matters, so the RESUPOINT table gets a
        // 200-pixel strip; the 2000 width is stretched or shrunk to the panel width.
        resupointScrollPane.setPreferredSize(new Dimension(2000, 200));

        /* TablePanel */
        tablePanel = new JPanel(new BorderLayout());
        // The constraints table takes the space left above the RESUPOINT strip.
        tablePanel.add(constraintsAndSettlementsScrollPane, BorderLayout.CENTER);
        tablePanel.add(resupointScrollPane, BorderLayout.SOUTH);

        /* Y */
        yExtractor = r -> r.getCotation();
        // min and max each stream all results again. On an empty stream the orElse defaults give
        // the range 0 to 1, so Range never gets a lower bound above its upper bound. Both values
        // come from the same stream contents, so min never exceeds max when results exist.
        double minY = tassDecoder.getResultStream().mapToDouble(yExtractor).min().orElse(0d);
        double maxY = tassDecoder.getResultStream().mapToDouble(yExtractor).max().orElse(1d);
        rangeY = new Range(minY, maxY);

        /* 1 */
        xExtractor1 = r -> r.getEffectiveConstraint();
        // Same pattern for every horizontal axis: the range covers every calculation point, not
        // only the selected ones. Adding or removing a point therefore never rescales the axis.
        // For example, values of 12 and 85 kPa give a fixed range of 12 to 85.
        double min1 = tassDecoder.getResultStream().mapToDouble(xExtractor1).min().orElse(0d);
        double max1 = tassDecoder.getResultStream().mapToDouble(xExtractor1).max().orElse(1d);
        range1 = new Range(min1, max1);
        // The chart starts with one empty series so it can be built and laid out before any
        // selection is drawn. Titles and axis labels are set later by setChart.
        curvePanel1 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range1).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel1.setSeriesPaints(Color.BLUE);
        // A single stroke is enough while the placeholder has one series. The update methods
        // replace it with one stroke per selected point.
        curvePanel1.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel1.setMinMaxVisible(false);
        curvePanel1.removeKeyLegend();
        // Order of add calls sets the left-to-right order in the GridLayout row: chart 1, then 2,
        // then 3.
        curvePanel123.add(curvePanel1);

        /* 2 */
        xExtractor2 = r -> r.getConstraintIncrement1D();
        double min2 = tassDecoder.getResultStream().mapToDouble(xExtractor2).min().orElse(0d);
        double max2 = tassDecoder.getResultStream().mapToDouble(xExtractor2).max().orElse(1d);
        range2 = new Range(min2, max2);
        curvePanel2 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range2).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel2.setSeriesPaints(Color.BLUE);
        curvePanel2.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel2.setMinMaxVisible(false);
        curvePanel2.removeKeyLegend();
        curvePanel123.add(curvePanel2);

        /* 3 */
        xExtractor3 = r -> r.getConstraintIncrement3D();
        double min3 = tassDecoder.getResultStream().mapToDouble(xExtractor3).min().orElse(0d);
        double max3 = tassDecoder.getResultStream().mapToDouble(xExtractor3).max().orElse(1d);
        range3 = new Range(min3, max3);
        curvePanel3 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range3).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel3.setSeriesPaints(Color.BLUE);
        curvePanel3.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel3.setMinMaxVisible(false);
        curvePanel3.removeKeyLegend();
        curvePanel123.add(curvePanel3);

        /* 4 */
        xExtractor4 = r -> r.getVerticalSettlement();
        double min4 = tassDecoder.getResultStream().mapToDouble(xExtractor4).min().orElse(0d);
        double max4 = tassDecoder.getResultStream().mapToDouble(xExtractor4).max().orElse(1d);
        range4 = new Range(min4, max4);
        curvePanel4 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range4).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel4.setSeriesPaints(Color.BLUE);
        curvePanel4.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel4.setMinMaxVisible(false);
        curvePanel4.removeKeyLegend();
        curvePanel456.add(curvePanel4);

        /* 5 */
        xExtractor5 = r -> r.getXLateralDisplacement();
        double min5 = tassDecoder.getResultStream().mapToDouble(xExtractor5).min().orElse(0d);
        double max5 = tassDecoder.getResultStream().mapToDouble(xExtractor5).max().orElse(1d);
        range5 = new Range(min5, max5);
        curvePanel5 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range5).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel5.setSeriesPaints(Color.BLUE);
        curvePanel5.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel5.setMinMaxVisible(false);
        curvePanel5.removeKeyLegend();
        curvePanel456.add(curvePanel5);

        /* 6 */
        xExtractor6 = r -> r.getYLateralDisplacement();
        double min6 = tassDecoder.getResultStream().mapToDouble(xExtractor6).min().orElse(0d);
        double max6 = tassDecoder.getResultStream().mapToDouble(xExtractor6).max().orElse(1d);
        range6 = new Range(min6, max6);
        curvePanel6 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range6).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel6.setSeriesPaints(Color.BLUE);
        curvePanel6.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel6.setMinMaxVisible(false);
        curvePanel6.removeKeyLegend();
        curvePanel456.add(curvePanel6);

        /* 7 */
        xExtractor7 = r -> r.getXXConstraint();
        double min7 = tassDecoder.getResultStream().mapToDouble(xExtractor7).min().orElse(0d);
        double max7 = tassDecoder.getResultStream().mapToDouble(xExtractor7).max().orElse(1d);
        range7 = new Range(min7, max7);
        curvePanel7 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range7).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel7.setSeriesPaints(Color.BLUE);
        curvePanel7.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel7.setMinMaxVisible(false);
        curvePanel7.removeKeyLegend();
        curvePanel789.add(curvePanel7);

        /* 8 */
        xExtractor8 = r -> r.getYYConstraint();
        double min8 = tassDecoder.getResultStream().mapToDouble(xExtractor8).min().orElse(0d);
        double max8 = tassDecoder.getResultStream().mapToDouble(xExtractor8).max().orElse(1d);
        range8 = new Range(min8, max8);
        curvePanel8 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range8).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel8.setSeriesPaints(Color.BLUE);
        curvePanel8.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel8.setMinMaxVisible(false);
        curvePanel8.removeKeyLegend();
        curvePanel789.add(curvePanel8);

        /* 9 */
        xExtractor9 = r -> r.getXYConstraint();
        double min9 = tassDecoder.getResultStream().mapToDouble(xExtractor9).min().orElse(0d);
        double max9 = tassDecoder.getResultStream().mapToDouble(xExtractor9).max().orElse(1d);
        range9 = new Range(min9, max9);
        curvePanel9 = new CurvePanel("", "", "",
                new DefaultResult2D("", new double[0], new double[0], "", ""), false,
                ChartInfoBuilder.instance().setXRange(range9).setYRange(rangeY)
                        .setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                        .build());
        curvePanel9.setSeriesPaints(Color.BLUE);
        curvePanel9.setSeriesStrokes(ResultPanel.LINE_STROKE);
        curvePanel9.setMinMaxVisible(false);
        curvePanel9.removeKeyLegend();
        curvePanel789.add(curvePanel9);

        // Draws the preselected first row into the initially visible group. The other two groups
        // keep their empty placeholders until chosen.
        updateCurves123();
    }

    /**
     * Updates the data of the three {@code CurvePanel}.
     */
    private void updateCurves123() {
        // Turns selected rows into zero-based point indices. Each row's first column holds a
        // one-based point number, cast to Integer, and 1 is subtracted. A row showing 3 gives
        // index 2. Casting fails if that column holds anything other than Integer.
        updateCurves123(curvePanel1, curvePanel2, curvePanel3, Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray());
    }

    /**
     * Updates the data of the three given {@code CurvePanel}.
     * 
     * @param curvePanel1              un premier
     * @param curvePanel2              un deuxième
     * @param curvePanel3              un troisième {@code CurvePanel}
     * @param calculationPointsIndices tableau des index des points de calcul
     */
    private void updateCurves123(CurvePanel curvePanel1, CurvePanel curvePanel2, CurvePanel curvePanel3,
            int[] calculationPointsIndices) {
        // An empty selection takes the else branch, which draws one empty series so axes, labels
        // and fixed ranges stay visible.
        if (calculationPointsIndices.length > 0) {
            /* result2D */
            Result2D[] results1 = new Result2D[calculationPointsIndices.length];
            Result2D[] results3 = new Result2D[calculationPointsIndices.length];
            Result2D[] results2 = new Result2D[calculationPointsIndices.length];

            // One series per selected point, in selection order. Array slot i of all three result
            // arrays refers to the same point.
            for (int i = 0; i < calculationPointsIndices.length; i++) {
                int calculationPointIndex = calculationPointsIndices[i];

                // The filter adds 1 back because the decoder numbers points from 1: index 2
                // matches rows whose getCalculationPointIndex is 3. The y array is built once per
                // point and shared by all three series.
                double[] y = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1).mapToDouble(yExtractor)
                        .toArray();

                // x and y are paired by position, so they stay matched only as long as the decoder
                // yields that point's rows in the same order on every stream call.
                double[] x1 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor1).toArray();
                // Series name is the localized point label plus the one-based number, such as the
                // label followed by 3 for index 2. Units are kPa horizontally and metres
                // vertically.
                results1[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x1, y, "kPa", "m");

                double[] x2 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor2).toArray();
                results2[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x2, y, "kPa", "m");

                double[] x3 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor3).toArray();
                results3[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x3, y, "kPa", "m");
            }

            /* curves chart */
            curvePanel1.setChart("", Resource.getLabel("contrainte_effective"),
                    Resource.getLabel("cote_tasseldo_resultat"), results1,
                    ChartInfoBuilder.instance().setXRange(range1).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            // Legend removal is applied again after each setChart, just as it was after
            // construction.
            curvePanel1.removeKeyLegend();
            // The stroke array is sized by the number of selected points, matching the number of
            // series passed to setChart just above.
            curvePanel1.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            curvePanel2.setChart("", Resource.getLabel("delta_sigma_1d"),
                    Resource.getLabel("cote_tasseldo_resultat"), results2,
                    ChartInfoBuilder.instance().setXRange(range2).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel2.removeKeyLegend();
            curvePanel2.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            curvePanel3.setChart("", Resource.getLabel("delta_sigma_3d"),
                    Resource.getLabel("cote_tasseldo_resultat"), results3,
                    ChartInfoBuilder.instance().setXRange(range3).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel3.removeKeyLegend();
            curvePanel3.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));
        } else {
            // Placeholder chart for an empty selection. It keeps the same titles and fixed ranges
            // as the filled case, so only the curves disappear.
            curvePanel1.setChart("", Resource.getLabel("contrainte_effective"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range1).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel1.removeKeyLegend();
            // Only one stroke is needed because the placeholder has one series.
            curvePanel1.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel2.setChart("", Resource.getLabel("delta_sigma_1d"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range2).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel2.removeKeyLegend();
            curvePanel2.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel3.setChart("", Resource.getLabel("delta_sigma_3d"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range3).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel3.removeKeyLegend();
            curvePanel3.setSeriesStrokes(ResultPanel.LINE_STROKE);

        }
    }

    /**
     * Updates the data of the three {@code CurvePanel}.
     */
    private void updateCurves456() {
        // Same conversion as updateCurves123: first-column point number minus 1 for each selected
        // row.
        updateCurves456(curvePanel4, curvePanel5, curvePanel6, Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray());
    }

    /**
     * Updates the data of the three given {@code CurvePanel}.
     * 
     * @param curvePanel4              un premier
     * @param curvePanel5              un deuxième
     * @param curvePanel6              un troisième {@code CurvePanel}
     * @param calculationPointsIndices tableau des index des points de calcul
     */
    private void updateCurves456(CurvePanel curvePanel4, CurvePanel curvePanel5, CurvePanel curvePanel6,
            int[] calculationPointsIndices) {
        if (calculationPointsIndices.length > 0) {
            /* result2D */
            Result2D[] results4 = new Result2D[calculationPointsIndices.length];
            Result2D[] results5 = new Result2D[calculationPointsIndices.length];
            Result2D[] results6 = new Result2D[calculationPointsIndices.length];

            for (int i = 0; i < calculationPointsIndices.length; i++) {
                int calculationPointIndex = calculationPointsIndices[i];

                double[] y = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1).mapToDouble(yExtractor)
                        .toArray();

                double[] x4 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor4).toArray();
                // Settlement and lateral displacement series are labelled in millimetres, unlike
                // the kPa used by the other two groups. Elevation stays in metres.
                results4[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x4, y, "mm", "m");

                double[] x5 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor5).toArray();
                results5[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x5, y, "mm", "m");

                double[] x6 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor6).toArray();
                results6[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x6, y, "mm", "m");
            }

            /* curves chart */
            curvePanel4.setChart("", Resource.getLabel("tassement_vertical"),
                    Resource.getLabel("cote_tasseldo_resultat"), results4,
                    ChartInfoBuilder.instance().setXRange(range4).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel4.removeKeyLegend();
            curvePanel4.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            // Same call shape as chart 4. Only the axis title and the fixed range5 differ.
            curvePanel5.setChart("", Resource.getLabel("deplacement_lateral_x"),
                    Resource.getLabel("cote_tasseldo_resultat"), results5,
                    ChartInfoBuilder.instance().setXRange(range5).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel5.removeKeyLegend();
            curvePanel5.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            curvePanel6.setChart("", Resource.getLabel("deplacement_lateral_y"),
                    Resource.getLabel("cote_tasseldo_resultat"), results6,
                    ChartInfoBuilder.instance().setXRange(range6).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel6.removeKeyLegend();
            curvePanel6.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));
        } else {
            // Empty selection keeps the three displacement charts with their titles and fixed
            // ranges but no curves.
            curvePanel4.setChart("", Resource.getLabel("tassement_vertical"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range4).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel4.removeKeyLegend();
            curvePanel4.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel5.setChart("", Resource.getLabel("deplacement_lateral_x"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range5).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel5.removeKeyLegend();
            curvePanel5.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel6.setChart("", Resource.getLabel("deplacement_lateral_y"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range6).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel6.removeKeyLegend();
            curvePanel6.setSeriesStrokes(ResultPanel.LINE_STROKE);

        }
    }

    /**
     * Updates the data of the three {@code CurvePanel}.
     */
    private void updateCurves789() {
        // Same row-to-index conversion as the other two wrappers. The resulting indices drive
        // charts 7 to 9.
        updateCurves789(curvePanel7, curvePanel8, curvePanel9, Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray());
    }

    /**
     * Updates the data of the three given {@code CurvePanel}.
     * 
     * @param curvePanel7              un premier
     * @param curvePanel8              un deuxième
     * @param curvePanel9              un troisième {@code CurvePanel}
     * @param calculationPointsIndices tableau des index des points de calcul
     */
    private void updateCurves789(CurvePanel curvePanel7, CurvePanel curvePanel8, CurvePanel curvePanel9,
            int[] calculationPointsIndices) {
        // Same structure as the other two fill methods, applied to the three stress components
        // extracted by xExtractor7 to xExtractor9.
        if (calculationPointsIndices.length > 0) {
            /* result2D */
            Result2D[] results7 = new Result2D[calculationPointsIndices.length];
            Result2D[] results8 = new Result2D[calculationPointsIndices.length];
            Result2D[] results9 = new Result2D[calculationPointsIndices.length];

            for (int i = 0; i < calculationPointsIndices.length; i++) {
                int calculationPointIndex = calculationPointsIndices[i];

                double[] y = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1).mapToDouble(yExtractor)
                        .toArray();

                double[] x7 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor7).toArray();
                // These series are in kPa, like charts 1 to 3.
                results7[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x7, y, "kPa", "m");

                double[] x8 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor8).toArray();
                results8[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x8, y, "kPa", "m");

                double[] x9 = tassDecoder.getResultStream()
                        .filter(r -> r.getCalculationPointIndex() == calculationPointIndex + 1)
                        .mapToDouble(xExtractor9).toArray();
                results9[i] = new DefaultResult2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointIndex + 1), x9, y, "kPa", "m");
            }

            /* curves chart */
            curvePanel7.setChart("", Resource.getLabel("delta_sigma_xx"),
                    Resource.getLabel("cote_tasseldo_resultat"), results7,
                    ChartInfoBuilder.instance().setXRange(range7).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel7.removeKeyLegend();
            curvePanel7.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            curvePanel8.setChart("", Resource.getLabel("delta_sigma_yy"),
                    Resource.getLabel("cote_tasseldo_resultat"), results8,
                    ChartInfoBuilder.instance().setXRange(range8).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel8.removeKeyLegend();
            curvePanel8.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

            curvePanel9.setChart("", Resource.getLabel("delta_sigma_xy"),
                    Resource.getLabel("cote_tasseldo_resultat"), results9,
                    ChartInfoBuilder.instance().setXRange(range9).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel9.removeKeyLegend();
            curvePanel9.setSeriesStrokes(
                    AbstractResultPanel.getStrokeArray(calculationPointsIndices.length, ResultPanel.LINE_STROKE));

        } else {
            // Empty-selection placeholders for charts 7 to 9, keeping titles and fixed ranges.
            curvePanel7.setChart("", Resource.getLabel("delta_sigma_xx"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range7).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel7.removeKeyLegend();
            curvePanel7.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel8.setChart("", Resource.getLabel("delta_sigma_yy"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range8).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel8.removeKeyLegend();
            curvePanel8.setSeriesStrokes(ResultPanel.LINE_STROKE);

            curvePanel9.setChart("", Resource.getLabel("delta_sigma_xy"),
                    Resource.getLabel("cote_tasseldo_resultat"),
                    new Result2D[] { new DefaultResult2D("", new double[0], new double[0], "", "") },
                    ChartInfoBuilder.instance().setXRange(range9).setYRange(rangeY)
                            .setChartLayout(ChartLayout.VERTICAL_CHART)
                            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel9.removeKeyLegend();
            curvePanel9.setSeriesStrokes(ResultPanel.LINE_STROKE);

        }
    }

    /**
     * Retourne la partie image de taille spécifiée (largeur, hauteur en pixels) du
     * diagramme XY de ce panneau.
     * 
     * @param width                              a desired width.
     * @param height                             a desired height.
     * @param calculationPointsIndices           the indices of the calculation points
     * @param finalConstraintsAndSettlementsType the type of curves to draw
     * @return the image of the chart panel.
     */
    public DivisibleImage getImage(int width, int height, int[] calculationPointsIndices,
            FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
        // Builds a picture for an explicit point list and type rather than the current screen
        // state. The type chooses which three charts are cloned; any value other than the first
        // two constants falls to the 7 to 9 branch.
        CurvePanel[] curvePanels = new CurvePanel[3];
        if (finalConstraintsAndSettlementsType == FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS) {
            curvePanels[0] = curvePanel1.getClone();
            // Each chart gets a third of the requested width, using integer division. A width of
            // 1000 gives 333 per chart, so the three images together are 999 pixels wide.
            curvePanels[0].setChartSize(new Dimension(width / 3, height));
            curvePanels[1] = curvePanel2.getClone();
            curvePanels[1].setChartSize(new Dimension(width / 3, height));
            curvePanels[2] = curvePanel3.getClone();
            curvePanels[2].setChartSize(new Dimension(width / 3, height));

            // The given zero-based indices are passed straight to the fill method, which adds 1
            // when matching decoder rows. Callers must use the same zero-based numbering that
            // getPrintShot records.
            updateCurves123(curvePanels[0], curvePanels[1], curvePanels[2], calculationPointsIndices);
        } else if(finalConstraintsAndSettlementsType == FinalConstraintsAndSettlementsType.DISPLACEMENTS) {
            curvePanels[0] = curvePanel4.getClone();
            curvePanels[0].setChartSize(new Dimension(width / 3, height));
            curvePanels[1] = curvePanel5.getClone();
            curvePanels[1].setChartSize(new Dimension(width / 3, height));
            curvePanels[2] = curvePanel6.getClone();
            curvePanels[2].setChartSize(new Dimension(width / 3, height));

            updateCurves456(curvePanels[0], curvePanels[1], curvePanels[2], calculationPointsIndices);
        } else {
            curvePanels[0] = curvePanel7.getClone();
            curvePanels[0].setChartSize(new Dimension(width / 3, height));
            curvePanels[1] = curvePanel8.getClone();
            curvePanels[1].setChartSize(new Dimension(width / 3, height));
            curvePanels[2] = curvePanel9.getClone();
            curvePanels[2].setChartSize(new Dimension(width / 3, height));

            updateCurves789(curvePanels[0], curvePanels[1], curvePanels[2], calculationPointsIndices);
        }

        // One offscreen image per cloned chart, kept in left-to-right order.
        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = curvePanels[i].getOffscreenImage();
        }

        // The three images are joined side by side, matching the GridLayout order on screen.
        return new DivisibleImage(images, Orientation.HORIZONTALLY);
    }

    /**
     * Returns the image and caption of this panel.
     * 
     * @return la capture d'écran de ce panneau.
     */
    public TasseldoFinalConstraintsAndSettlementsPrintShot getPrintShot() {
        // Captures the group currently chosen by the type buttons, even when table view is
        // showing.
        BufferedImage[] images = new BufferedImage[3];
        if (radioButton123.isSelected()) {
            CurvePanel clone = curvePanel1.getClone();
            // Every print-shot chart is rendered at 332 by 596 pixels, independent of the
            // on-screen size.
            clone.setChartSize(new Dimension(332, 596));
            images[0] = clone.getOffscreenImage();

            clone = curvePanel2.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[1] = clone.getOffscreenImage();

            clone = curvePanel3.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[2] = clone.getOffscreenImage();

            // Besides the picture, the shot records the variant, the zero-based indices of the
            // selected points (point number minus 1) and the group type. This is the same
            // information getImage takes to redraw it.
            return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant,
                    Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                    .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray(), FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS);

        } else if (radioButton456.isSelected()) {
            CurvePanel clone = curvePanel4.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[0] = clone.getOffscreenImage();

            clone = curvePanel5.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[1] = clone.getOffscreenImage();

            clone = curvePanel6.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[2] = clone.getOffscreenImage();

            return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant,
                    Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                    .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray(), FinalConstraintsAndSettlementsType.DISPLACEMENTS);
        } else {
            CurvePanel clone = curvePanel7.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[0] = clone.getOffscreenImage();

            clone = curvePanel8.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[1] = clone.getOffscreenImage();

            clone = curvePanel9.getClone();
            clone.setChartSize(new Dimension(332, 596));
            images[2] = clone.getOffscreenImage();

            return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant,
                    Arrays.stream(calculationPointChoiceTable.getSelectedRows())
                    .map(index -> ((Integer) calculationPointChoiceTable.getValueAt(index, 0)) - 1).toArray(), FinalConstraintsAndSettlementsType.HORIZONTAL_AND_SHEAR_CONSTRAINTS);
        }
    }

    /**
     * Returns the table model of the final constraints table.
     * 
     * @return le modèle de table des contraintes et tassements finaux.
     * @see XTable#getDirectTableModel()
     */
    public DirectTableModel getModel() {
        // Exposes the model of the main constraints table, not the RESUPOINT table or the point
        // choice table.
        return constraintsAndSettlementsTable.getDirectTableModel();
    }
}
