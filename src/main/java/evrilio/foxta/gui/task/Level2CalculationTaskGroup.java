/*
 * Runs the calculation of one variant as a task, either as a single Level1CalculationTaskGroup or,
 * when the variant's interaction diagram manager is enabled, as a loop. In that loop the manager
 * decides whether to start each iteration, a fresh child task runs the calculation, and the
 * manager processes its results. Each child runs on its own thread while this thread polls it
 * every 50 ms, and the child writes into a DefaultWhiteboard nested in this task's output. Every
 * child is recorded so that stop and updateMessages reach it. The nested panel and chart plot the
 * manager's graphical dataset with a renderer that fills the domain polygons, draws point markers
 * and draws the zero lines thicker.
 */
package evrilio.foxta.gui.task;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.AbstractBoxSelectionActionAssociatedPanel;
import evrilio.common.task.Box;
import evrilio.common.task.BoxSelectionAction;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.common.task.Styles;
import evrilio.common.task.Task;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.InteractionDiagramTableModel;

public class Level2CalculationTaskGroup implements Task {

    /**
     * Variant being calculated; the inner Level2Panel also reads it to fetch the interaction
     * diagram dataset.
     */
    private final Variant<?> variant;
    /**
     * Every child task in start order: stop walks it newest first, and updateMessages walks it
     * oldest first.
     */
    private final List2<Task> executedTasks;

    private Whiteboard whiteboard; // null if not in whiteboard
    private boolean finished;
    /**
     * Atomic because stop() can be called from another thread while run() is polling; both run
     * paths also set it to true when they end, even on success.
     */
    private final AtomicBoolean stopped;
    /**
     * Set only when a child task reports an error; an interrupted run leaves it false.
     */
    private boolean onError;

    private static final Color LEVEL_2_BOX_COLOR = new Color(204, 255, 204);

    /**
     * Alpha 60 gives a translucent fill, so overlapping resistance and sollicitation polygons stay
     * visible.
     */
    private static final Color INTERACTION_DIAGRAM_COLOR = new Color(47, 237, 70, 60);
    private static final Color CALCULATED_POINT_COLOR = new Color(0, 0, 255, 160);
    /**
     * Alpha 0 hides the fill of the shifting and state series while their markers are still drawn.
     */
    private static final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);


    public Level2CalculationTaskGroup(Variant<?> variant) {
        this.variant = variant;
        executedTasks = new SmartList<>();
        whiteboard = null;
        finished = false;
        stopped = new AtomicBoolean(false);
        onError = false;
    }

    @Override
    public Task setWhiteboard(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
        return this;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isOnError() {
        return onError;
    }

    @Override
    public void stop() {
        finished = true;
        stopped.set(true);
        // stop the executed tasks, most recent first
        for (Task task : Tools.reverseArray(executedTasks.toArray(new Task[executedTasks.size()])))
            task.stop();
    }

    /**
     * Chooses the path from the manager's enabled flag and blocks until that path's children are
     * done.
     */
    public void run() {
        if (variant.getInteractionDiagramManager().isEnabled())
            runInteractionDiagramCalculation();
        else
            runStandardCalculation();

        // update go to results button, which may have changed state
        MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton();
        // Set only after the button refresh, so a parent polling isFinished sees the final button
        // state (unless stop() already set it).
        finished = true;
    }

    /**
     * Single pass: one child built with the false flag writes into a sub-whiteboard nested in this
     * task's whiteboard.
     */
    private void runStandardCalculation() {
        try {
            Task currentCycleTask = new Level1CalculationTaskGroup(variant, false);
            executedTasks.add(currentCycleTask); // record each task
            Whiteboard subwhiteboard = new DefaultWhiteboard(whiteboard);
            currentCycleTask.setWhiteboard(subwhiteboard);
            // The child runs on its own thread while this one polls every 50 ms; an interrupt
            // during the sleep ends the method silently, without collecting messages.
            new Thread((Runnable) currentCycleTask, "thread/" + currentCycleTask.getClass().getSimpleName()).start();
            while (!currentCycleTask.isFinished()) {
                Thread.sleep(50);
            }
            // Messages are collected only after the child has finished, and dryInk then flushes
            // them into the display.
            currentCycleTask.updateMessages(); // display the resulting messages
            subwhiteboard.dryInk(); // ensure the task are displayed

            if (currentCycleTask.isOnError()) {
                onError = true;
            }
            stopped.set(true);
        }
        catch (InterruptedException e) {}
    }

    private void runInteractionDiagramCalculation() {
        InteractionDiagramManager manager = variant.getInteractionDiagramManager();

        try {
            // this main box will collect all the other boxes
            Box box = new Box(LEVEL_2_BOX_COLOR, new BoxSelectionAction() {
                public AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel() {
                    return new Level2Panel().autoRefresh();
                }

                public void action() {}
            });
            whiteboard.addContent(box);

            // shows the module / variant name
            Module<?> currentModule = variant.getEnclosingModule();
            // The variant index is shown 1-based: index 0 of 3 variants prints "(1/3)".
            box.addContent(
                    new Text(Resource.getLabel("module") + " " + currentModule.getName() +
                    " / " + Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" (" + (currentModule.getVariantIndex2(variant) + 1) + "/" + currentModule.getVariantCount() + ")",
                    Styles.TITLE_STYLE));

            // starts interaction diagram calculation
            box.addContent(new Text(Resource.getLabel("debut_diagramme_interaction"), Styles.LOOP_STYLE));
            box.addContent(new Text(Resource.getLabel("parametres_etudies") + " :", Styles.LOOP_STYLE));
            Sequence<ParameterSignature<?>> activeParameters = manager.getActiveParameters();
            for (ParameterSignature<?> activeParameter : activeParameters)
                box.addContent(new Text("—\u00A0" + manager.getActiveParameterName(activeParameter), Styles.LOOP_STYLE));
            box.addContent(new Text(Resource.getLabel("critere_etude") + " : " + manager.getCompleteCriteriaString(), Styles.LOOP_STYLE));

            // A stop here returns before the box is marked consumed, the result files are removed
            // or the result panel is replaced.
            if (stopped.get()) {
                return;
            }

            // Used only for the 1-based iteration label.
            int count = 0; // iteration count
            // The manager writes into this sub-whiteboard when it decides on an iteration; the
            // loop ends as soon as maybeStartNewIteration returns false.
            Whiteboard subwhiteboard2 = new DefaultWhiteboard(box);
            while (manager.maybeStartNewIteration(subwhiteboard2)) {
                subwhiteboard2.dryInk(); // ensure information on the box is complete
                box.addContent(new Text(Resource.getLabel("iteration") + " " + (count + 1) + " :", Styles.LOOP_STYLE));
                for (ParameterSignature<?> activeParameter : activeParameters)
                    box.addContent(new Text(
                            "—\u00A0" + manager.getActiveParameterName(activeParameter) + " = " +
                            Tools.formatValue(
                                    manager.getActiveParameterCurrentValue(activeParameter),
                                    manager.getActiveParameterBuilder(activeParameter).getFormatter()),
                            Styles.LOOP_STYLE));

                // Each iteration gets a new child built with the true flag and its own
                // sub-whiteboard in the box, so each iteration's output stays together.
                Task currentCycleTask = new Level1CalculationTaskGroup(variant, true);
                executedTasks.add(currentCycleTask); // record each task
                Whiteboard subwhiteboard = new DefaultWhiteboard(box);
                currentCycleTask.setWhiteboard(subwhiteboard);
                new Thread((Runnable) currentCycleTask, "thread/" + currentCycleTask.getClass().getSimpleName()).start();
                while (!currentCycleTask.isFinished()) {
                    Thread.sleep(50);
                }
                currentCycleTask.updateMessages(); // display the resulting messages
                subwhiteboard.dryInk(); // ensure the task are displayed

                // An error or a stop breaks out before processResults, so the results of that
                // iteration are never processed and count stays at the last completed iteration.
                if (currentCycleTask.isOnError()) {
                    onError = true;
                    break;
                }

                if (stopped.get()) {
                    break;
                }

                // A fresh sub-whiteboard places processResults output after the child's output in
                // the box.
                subwhiteboard = new DefaultWhiteboard(box);
                manager.processResults(subwhiteboard);
                subwhiteboard.dryInk(); // ensure the task are displayed
                count++;
            }

            // Flushes whatever the last maybeStartNewIteration call wrote, including the call that
            // returned false.
            subwhiteboard2.dryInk();

            // Runs after completion, error or stop alike.
            variant.getResultManager().removeResultFiles();

            // The end label appears only when the loop ends without error or stop.
            if (!onError && !stopped.get()) {
                box.addContent(new Text(Resource.getLabel("fin_diagramme_interaction"), Styles.LOOP_STYLE));
            }
            box.setConsumed();

            // On a stop, the manager's state is cleared before the result panel is rebuilt from
            // it.
            if (stopped.get()) {
                manager.clear();
            }
            // invokeAndWait blocks this worker until the event thread has installed the result
            // panel, so stopped is set only afterwards; an exception thrown there is swallowed.
            SwingUtilities.invokeAndWait(() ->
                MainFrame.getMainFrame().setResultPanelFor(variant, new DefaultDecoderSet(), true));

            stopped.set(true);
        }
        catch (InterruptedException | InvocationTargetException e) {}
    }

    @Override
    public void updateMessages() {
        if (whiteboard == null) {
            return;
        }

        for (Task task : executedTasks.toArray(new Task[executedTasks.size()]))
            task.updateMessages();
    }

    /**
     * Inner, non-static class so it can read the enclosing task's variant; it is created when the
     * level 2 box is selected.
     */
    public class Level2Panel extends AbstractBoxSelectionActionAssociatedPanel {

        private final ChartPanel chartPanel;

        public Level2Panel() {
            // Construction points are shown here; 280 by 280 pixels is the preferred chart size.
            chartPanel = new ChartPanel(new InteractionDiagramChart(variant, true));
            chartPanel.setPreferredSize(new Dimension(280, 280));

            JPanel mainPanel = new JPanel(new BorderLayout());
            add(mainPanel);
            mainPanel.add(chartPanel, BorderLayout.NORTH);
        }

        /**
         * Replaces the dataset, then fits both axes to series 0 and 2 only, the construction-point
         * series. For example, points (2,1) and (2,5) give minX = maxX = 2, which is widened to
         * 2..3, while y spans 1..5.
         */
        public void updatePanel() {
            XYDataset dataset = variant.getInteractionDiagramManager().getGraphicalDataset();
            chartPanel.getChart().getXYPlot().setDataset(dataset);

            // update graph range from dataset // TODO : should we update the range only once? Or each time a new point is added?
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (int i = 0; i < dataset.getItemCount(0); i++) {
                // gets the max range
                double x = dataset.getXValue(0, i);
                double y = dataset.getYValue(0, i);
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
            for (int i = 0; i < dataset.getItemCount(2); i++) {
                double x = dataset.getXValue(2, i);
                double y = dataset.getYValue(2, i);
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
            // When both series are empty, the axes keep their previous ranges.
            if (minX != Double.MAX_VALUE && maxX != -Double.MAX_VALUE && minY != Double.MAX_VALUE && maxY != -Double.MAX_VALUE) {
                // Adds one unit so the axis range never has zero width.
                if (minX == maxX) {
                    maxX = minX + 1.0;
                }
                if (minY == maxY) {
                    maxY = minY + 1.0;
                }
                chartPanel.getChart().getXYPlot().getDomainAxis().setRangeWithMargins(minX, maxX);
                chartPanel.getChart().getXYPlot().getRangeAxis().setRangeWithMargins(minY, maxY);
            }
        }

    }


    /**
     * Titled chart with no legend; it plots the first two active parameters against each other.
     */
    public static class InteractionDiagramChart extends JFreeChart {

        public InteractionDiagramChart(Variant<?> variant, boolean showConstructionPoints) {
            super("Diagramme d'interaction", createPlot(variant, showConstructionPoints));
            removeLegend();
        }

        /**
         * The x axis is named after the first active parameter and the y axis after the second, so
         * the manager needs at least two active parameters.
         */
        private static XYPlot createPlot(Variant<?> variant, boolean showConstructionPoints) {
            InteractionDiagramManager manager = variant.getInteractionDiagramManager();

            // plot
            Sequence<ParameterSignature<?>> activeParameters = manager.getActiveParameters();
            XYPlot plot = new XYPlot(
                    manager.getGraphicalDataset(),
                    new NumberAxis(manager.getActiveParameterName(activeParameters.getFirst())),
                    new NumberAxis(manager.getActiveParameterName(activeParameters.get(1))),
                    new AreaRenderer(showConstructionPoints));

            return plot;
        }


        /**
         * Area renderer whose seven series are laid out as the constructor lists them: shifting
         * series 0 and 2, polygons 1 and 3, and state series 4 to 6.
         */
        private static class AreaRenderer extends XYAreaRenderer {

            private AreaRenderer(boolean showConstructionPoints) {
                super(XYAreaRenderer.AREA);

                // must start from 0
                setSeriesPaint(0, TRANSPARENT_COLOR); // shifting series
                setSeriesPaint(1, INTERACTION_DIAGRAM_COLOR); // resistance domain polygon
                setSeriesPaint(2, TRANSPARENT_COLOR); // shifting series
                setSeriesPaint(3, INTERACTION_DIAGRAM_COLOR); // sollicitation domain polygon
                // TODO: "state" series don't work.
                setSeriesPaint(4, TRANSPARENT_COLOR); // state series (couple OK)
                setSeriesPaint(5, TRANSPARENT_COLOR); // state series (couple INVALID)
                setSeriesPaint(6, TRANSPARENT_COLOR); // state series (couple QUESTIONABLE)

                // A 3-pixel circle centred on the origin, so translating it to a point's Java2D
                // position centres the marker there; an empty Area draws nothing and so hides the
                // marker.
                Shape circle = new Ellipse2D.Double(-1.5, -1.5, 3.0, 3.0);
                Shape emptyArea = new Area();
                setSeriesShape(0, (showConstructionPoints) ? circle : emptyArea);
                setSeriesShape(1, emptyArea);
                setSeriesShape(2, (showConstructionPoints) ? circle : emptyArea);
                setSeriesShape(3, emptyArea);
                setSeriesShape(4, circle);
                setSeriesShape(5, circle);
                setSeriesShape(6, circle);
            }

            /**
             * Draws a domain line across the whole data area, vertical in VERTICAL orientation. A
             * value outside the axis range is skipped, and value 0 is drawn in black at twice the
             * width so the origin cross stands out.
             */
            public void drawDomainLine(Graphics2D g2, XYPlot plot, ValueAxis axis, Rectangle2D dataArea, double value, Paint paint, Stroke stroke) {
                Range range = axis.getRange();
                if (!range.contains(value)) {
                    return;
                }

                // we are only interested in the axis crossing in order to get a cross in the middle
                PlotOrientation orientation = plot.getOrientation();

                Line2D line = null;
                double v = axis.valueToJava2D(value, dataArea, plot.getDomainAxisEdge());
                if (orientation == PlotOrientation.HORIZONTAL) {
                    line = new Line2D.Double(dataArea.getMinX(), v, dataArea.getMaxX(), v);
                } else if (orientation == PlotOrientation.VERTICAL) {
                    line = new Line2D.Double(v, dataArea.getMinY(), v, dataArea.getMaxY());
                }

                if (value == 0.0) {
                    paint = Color.BLACK; // always crossing the origin
                    try {
                        // Only a BasicStroke can be widened; any other stroke is kept as it is,
                        // though the line is still black.
                        BasicStroke basicStroke = (BasicStroke) stroke;
                        stroke = new BasicStroke(
                                basicStroke.getLineWidth() * 2.0f,
                                basicStroke.getEndCap(),
                                basicStroke.getLineJoin(),
                                basicStroke.getMiterLimit(),
                                basicStroke.getDashArray(),
                                basicStroke.getDashPhase());
                    }catch (ClassCastException e) {}
                }

                // draws the line
                g2.setPaint(paint);
                g2.setStroke(stroke);
                g2.draw(line);
            }

            /**
             * Mirror of drawDomainLine for the range axis: the line is horizontal in VERTICAL
             * orientation, and at 0 it is black and twice as wide.
             */
            public void drawRangeLine(Graphics2D g2, XYPlot plot, ValueAxis axis, Rectangle2D dataArea, double value, Paint paint, Stroke stroke) {
                Range range = axis.getRange();
                if (!range.contains(value)) {
                    return;
                }

                // we are only interested in the axis crossing in order to get a cross in the middle
                PlotOrientation orientation = plot.getOrientation();

                Line2D line = null;
                double v = axis.valueToJava2D(value, dataArea, plot.getRangeAxisEdge());
                if (orientation == PlotOrientation.HORIZONTAL) {
                    line = new Line2D.Double(v, dataArea.getMinY(), v, dataArea.getMaxY());
                } else if (orientation == PlotOrientation.VERTICAL) {
                    line = new Line2D.Double(dataArea.getMinX(), v, dataArea.getMaxX(), v);
                }

                if (value == 0.0) {
                    paint = Color.BLACK; // always crossing the origin
                    try {
                        BasicStroke basicStroke = (BasicStroke) stroke;
                        stroke = new BasicStroke(
                                basicStroke.getLineWidth() * 2.0f,
                                basicStroke.getEndCap(),
                                basicStroke.getLineJoin(),
                                basicStroke.getMiterLimit(),
                                basicStroke.getDashArray(),
                                basicStroke.getDashPhase());
                    }catch (ClassCastException e) {}
                }

                // draws the line
                g2.setPaint(paint);
                g2.setStroke(stroke);
                g2.draw(line);
            }

            /**
             * Lets the area renderer draw first, then fills the item's marker on top of it. Series
             * 4 to 6 take the row colours of the OK, INVALID and QUESTIONABLE couple states; every
             * other series takes CALCULATED_POINT_COLOR, but series 1 and 3 have empty shapes, so
             * only points of series 0 and 2 show.
             */
            @Override
            public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
                // the super method takes care of the records color modification, if enabled
                super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);

                if (!getItemVisible(series, item)) {
                    return;
                }

                // get the data points
                double x1 = dataset.getXValue(series, item);
                double y1 = dataset.getYValue(series, item);

                // replace NaNs with 0
                if (Double.isNaN(y1)) {
                    y1 = 0.0;
                }

                double transX1 = domainAxis.valueToJava2D(x1, dataArea, plot.getDomainAxisEdge());
                double transY1 = rangeAxis.valueToJava2D(y1, dataArea, plot.getRangeAxisEdge());

                PlotOrientation orientation = plot.getOrientation();

                // change paint for couple states series
                Paint paint = (series == 4
                        ? InteractionDiagramTableModel.CoupleState.OK.getRowColor()
                        : series == 5
                        ? InteractionDiagramTableModel.CoupleState.INVALID.getRowColor()
                        : series == 6
                        ? InteractionDiagramTableModel.CoupleState.QUESTIONABLE.getRowColor()
                        : CALCULATED_POINT_COLOR);
                g2.setPaint(paint);

                Shape shape = getItemShape(series, item);

                // The Java2D coordinates are swapped in HORIZONTAL orientation, because the domain
                // then runs vertically.
                if (orientation == PlotOrientation.VERTICAL) {
                    shape = ShapeUtilities.createTranslatedShape(shape, transX1, transY1);
                } else if (orientation == PlotOrientation.HORIZONTAL) {
                    shape = ShapeUtilities.createTranslatedShape(shape, transY1, transX1);
                }

                g2.fill(shape);
            }


        }

    }


}
