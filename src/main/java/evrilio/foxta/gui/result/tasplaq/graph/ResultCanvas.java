/*
 * Draws the charts of a Results object side by side on a JavaFX canvas and shows a hover tooltip
 * for the curve point nearest the pointer. A full refresh starts an UpdaterThread that lays out
 * each chart in an equal-width column on an offscreen canvas and records each plot area and its
 * data ranges in chartInfos. That thread then snapshots the canvas into snapshotImage on the FX
 * thread. A light refresh, updateDisplay(false), copies snapshotImage onto this canvas and paints
 * the tooltip from mouseInfo, which the mouse handlers derive from chartInfos. chartInfos also
 * serves as the lock for itself and for mouseInfo, and each new full refresh flags the previous
 * thread to stop at its next checkpoint.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.DecimalFormat;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.GraphicalDelegate;
import evrilio.foxta.business.foxtaobject.GraphicsContextBridge;
import evrilio.foxta.business.foxtaobject.Script;

public class ResultCanvas extends Canvas {
	/**
	 * Candidate linear tick spacings in a 1, 2, 5 progression from 1e-10 to 5e10, in ascending
	 * order. generateTicks takes the first entry whose on-screen spacing reaches the requested
	 * minimum, so the order must stay ascending. When no entry reaches it, the loop ends with the
	 * last one, 5e10, selected.
	 */
	private static final double[] TICK_OFFSETS = {
			0.0000000001, 0.0000000002, 0.0000000005,
			0.000000001, 0.000000002, 0.000000005,
			0.00000001, 0.00000002, 0.00000005,
			0.0000001, 0.0000002, 0.0000005,
			0.000001, 0.000002, 0.000005,
			0.00001, 0.00002, 0.00005,
			0.0001, 0.0002, 0.0005,
			0.001, 0.002, 0.005,
			0.01, 0.02, 0.05,
			0.1, 0.2, 0.5,
			1.0, 2.0, 5.0,
			10.0, 20.0, 50.0,
			100.0, 200.0, 500.0,
			1000.0, 2000.0, 5000.0,
			10000.0, 20000.0, 50000.0,
			100000.0, 200000.0, 500000.0,
			1000000.0, 2000000.0, 5000000.0,
			10000000.0, 20000000.0, 50000000.0,
			100000000.0, 200000000.0, 500000000.0,
			1000000000.0, 2000000000.0, 5000000000.0,
			10000000000.0, 20000000000.0, 50000000000.0
	};
	private static final Color TOOLTIP_COLOR = Color.rgb(80, 198, 242);
	/**
	 * Light gray for the grid lines drawn at tick positions, while AXIS_VALUE_FILL_COLOR paints
	 * the tick labels.
	 */
	private static final Color AXIS_VALUE_STROKE_COLOR = Color.gray(0.9);
	private static final Color AXIS_VALUE_FILL_COLOR = Color.BLACK;
	
	/**
	 * Source of the charts. Each UpdaterThread reads it when it runs, so a replacement only takes
	 * effect through a full refresh, as setResults does.
	 */
	private Results results;
	/**
	 * Multiplier applied to mainRatio, which scales fonts, margins, dash patterns and markers; 1.0
	 * keeps the size-derived scale unchanged.
	 */
	private final double fontRatio;
	/**
	 * Offscreen rendering of the last completed full refresh. The snapshot callback sets it on the
	 * FX thread and an updater thread resets it to null when it starts work, hence volatile. While
	 * it is null, a light refresh leaves the canvas as it was.
	 */
	private volatile WritableImage snapshotImage;
	/**
	 * Thread running the current full refresh; each complete refresh flags the previous one as
	 * stopped and replaces it.
	 */
	private volatile UpdaterThread updaterThread;
	/**
	 * True from the start of a complete refresh until its snapshot is stored.
	 */
	private boolean alteredForWaiting;
	/**
	 * Plot-area geometry and data ranges of each drawn chart, in chart order, used to map pointer
	 * positions back to data values. The updater thread fills it and the mouse handlers read it;
	 * its monitor also guards mouseInfo.
	 */
	private final List2<ChartInfo> chartInfos;
	/**
	 * Hover state for the tooltip; null when the pointer is outside every plot area or has left
	 * the canvas.
	 */
	private MouseInfo mouseInfo;
	
	public ResultCanvas(Results results) {
		this(results, 1.0);
	}
	
	/**
	 * Starts at 500 by 500 pixels and immediately launches a full refresh, so the first image
	 * appears asynchronously once the updater thread has snapshot its drawing. The mouse handlers
	 * then keep mouseInfo in step with the pointer and trigger only light refreshes.
	 */
	public ResultCanvas(Results results, double fontRatio) {
		super(500.0, 500.0);
		this.results = results;
		this.fontRatio = fontRatio;
		chartInfos = new SmartList();
		mouseInfo = null;
		snapshotImage = null;
		updaterThread = null;
		alteredForWaiting = false;
		updateDisplay(true);
		// Finds the first registered plot area under the pointer and converts the pointer's offset
		// inside it to data coordinates, choosing the linear or logarithmic inverse per axis. The
		// vertical offset is measured up from the bottom edge because canvas y grows downward.
		// With curve bounds minY 50 and height 200, a pointer at y 100 gives 200 - 50 = 150
		// pixels, which on a linear 0 to 10 axis is 150 * 10 / 200 = 7.5.
		setOnMouseMoved(event -> {
			synchronized (chartInfos) {
				boolean updated = false;
				for (ChartInfo chartInfo : chartInfos) {
					if (chartInfo.getCurveBounds().contains(event.getX(), event.getY())) {
						final double x;
						// A logarithmic axis inverts through powers of ten, so its recorded limits
						// must be positive for a finite value.
						if (chartInfo.getChart().isHorizontalAxisLogarithmic()) {
							x = convertLogarithmicPixelsToValue(event.getX() - chartInfo.getCurveBounds().getMinX(), chartInfo.getMinX(), chartInfo.getMaxX(), chartInfo.getCurveBounds().getWidth());
						} else {
							x = convertPixelsToValue(event.getX() - chartInfo.getCurveBounds().getMinX(), chartInfo.getMinX(), chartInfo.getMaxX(), chartInfo.getCurveBounds().getWidth());
						}
						final double y;
						if (chartInfo.getChart().isVerticalAxisLogarithmic()) {
							y = convertLogarithmicPixelsToValue(chartInfo.getCurveBounds().getHeight() - (event.getY() - chartInfo.getCurveBounds().getMinY()), chartInfo.getMinY(), chartInfo.getMaxY(), chartInfo.getCurveBounds().getHeight());
						} else {
							y = convertPixelsToValue(chartInfo.getCurveBounds().getHeight() - (event.getY() - chartInfo.getCurveBounds().getMinY()), chartInfo.getMinY(), chartInfo.getMaxY(), chartInfo.getCurveBounds().getHeight());
						}
						// The pointer's pixel position is kept alongside the data position. The
						// tooltip code uses it to measure the distance to the nearest point and to
						// keep the box off the pointer.
						mouseInfo = new MouseInfo(
							x,
							y,
							chartInfo,
							chartInfos.stream().filter(aChartInfo -> aChartInfo != chartInfo).toArray(ChartInfo[]::new),
							event.getX(),
							event.getY()
						);
						updated = true;
						break;
					}
				}
				// No plot area contains the pointer, so the tooltip is cleared.
				if (!updated) {
					mouseInfo = null;
				}
			}
			// Repaints from the stored snapshot outside the lock; mouse movement never starts a
			// new full render.
			updateDisplay(false);
		});
		// Leaving the canvas always removes the tooltip.
		setOnMouseExited(event -> {
			synchronized (chartInfos) {
				mouseInfo = null;
			}
			updateDisplay(false);
		});
	}
	
	public Results getResults() {
		return results;
	}
	
	/**
	 * Returns null while a full refresh is in progress or before the first one completes.
	 */
	public Image getSnapshotImage() {
		return snapshotImage;
	}
	
	/**
	 * Full refresh with no completion action.
	 */
	public void setResults(Results results) {
		setResults(results, null);
	}
	
	/**
	 * Swaps the data and starts a full refresh. The action goes to the new updater thread and runs
	 * later on the FX thread with the finished snapshot. If another complete refresh supersedes
	 * this one before its snapshot, the superseded thread returns early and this action may never
	 * be called.
	 */
	public void setResults(Results results, Consumer<Image> onDisplayUpdatedAction) {
		this.results = results;
		updateDisplay(true, onDisplayUpdatedAction);
	}
	
	/**
	 * True re-renders everything in the background; false only repaints the stored snapshot and
	 * the tooltip.
	 */
	public void updateDisplay(boolean completeRefresh) {
		updateDisplay(completeRefresh, null);
	}
	
	/**
	 * Synchronized on the canvas, so overlapping calls run one at a time. With completeRefresh
	 * true it only starts a new updater thread and returns, and that thread runs the optional
	 * action after it has snapshot its drawing. With false it redraws from snapshotImage and posts
	 * the action to the FX thread with whatever snapshotImage holds at that time.
	 */
	public synchronized void updateDisplay(boolean completeRefresh, Consumer<Image> onDisplayUpdatedAction) {
		final long startTime = System.currentTimeMillis();
		final GraphicsContext gc = getGraphicsContext2D();
		final double totalWidth = getWidth();
		final double totalHeight = getHeight();
		// Size-derived scale for fonts and offsets. A 500 by 500 canvas gives (500 / 883 + 1) /
		// 1.7 ≈ 0.92 times fontRatio, and 883 by 883 gives 2 / 1.7 ≈ 1.18.
		double mainDimension = (totalWidth + totalHeight) / 2.0;
		double mainRatio = (mainDimension / 883.0 + 1.0) / 1.7 * fontRatio;
		if (completeRefresh) {
			// The old thread only polls its flag between steps, so it may run briefly on. Once
			// stopped, its registrations into chartInfos are refused, which keeps stale plot areas
			// out of the new thread's list.
			if (updaterThread != null) {
				updaterThread.setStopped();
			}
			updaterThread = null;
			updaterThread = new UpdaterThread(onDisplayUpdatedAction);
			// The new thread starts right away, possibly while the old one is still finishing a
			// step; each draws on its own offscreen canvas.
			updaterThread.start();
			if (!alteredForWaiting) {
				alteredForWaiting = true;
			}
		} else {
			// Reads the volatile field once, so a concurrent reset to null cannot land between the
			// check and the drawing.
			final WritableImage tempImage = snapshotImage;
			if (tempImage != null) {
				// Resizes this canvas to the snapshot and paints the snapshot as background, which
				// also erases the previous tooltip.
				setWidth(tempImage.getWidth());
				setHeight(tempImage.getHeight());
				mainDimension = (totalWidth + totalHeight) / 2.0;
				mainRatio = (mainDimension / 883.0 + 1.0) / 1.7 * fontRatio;
				gc.drawImage(tempImage, 0.0, 0.0);
				synchronized (chartInfos) {
					final MouseInfo currentMouseInfo = mouseInfo;
					if (currentMouseInfo != null) {
						// Tooltip text size follows mainRatio: 12 * 0.92 ≈ 11 on a 500 by 500
						// canvas.
						gc.setFont(Font.font(12.0 * mainRatio));
						final Chart chart = currentMouseInfo.getChartInfo().getChart();
						final TooltipFeeder tooltipFeeder = chart.getTooltipFeeder();
						// A tooltip needs a chart with at least one curve and a tooltip feeder;
						// otherwise only the snapshot is shown.
						if ((!chart.getCurves().isEmpty()) && (tooltipFeeder != null)) {
							// The feeder receives the pointer in data units plus a callback that
							// turns any data point into canvas pixels. The callback uses the
							// hovered chart's plot area and flips y from its bottom edge, as the
							// drawing pass does.
							final Point2D nearestPoint = tooltipFeeder.findNearestPoint(
								chart,
								new Point2D(currentMouseInfo.getX(), currentMouseInfo.getY()),
								(x, y) -> {
									double pixels;
									if (chart.isHorizontalAxisLogarithmic()) {
										pixels = convertLogarithmicValueToPixels(x, currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
									} else {
										pixels = convertValueToPixels(x, currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
									}
									x = currentMouseInfo.getChartInfo().getCurveBounds().getMinX() + pixels;
									if (chart.isVerticalAxisLogarithmic()) {
										pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertLogarithmicValueToPixels(y, currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
									} else {
										pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertValueToPixels(y, currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
									}
									y = currentMouseInfo.getChartInfo().getCurveBounds().getMinY() + pixels;
									return new Point2D(x, y);
								}
							);
							// The nearest point is converted to canvas pixels again so its
							// distance to the pointer can be checked.
							if (nearestPoint != null) {
								final GraphicalDelegate gd = new GraphicsContextBridge(gc);
								double pixels;
								if (chart.isHorizontalAxisLogarithmic()) {
									pixels = convertLogarithmicValueToPixels(nearestPoint.getX(), currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
								} else {
									pixels = convertValueToPixels(nearestPoint.getX(), currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
								}
								double x = currentMouseInfo.getChartInfo().getCurveBounds().getMinX() + pixels;
								if (chart.isVerticalAxisLogarithmic()) {
									pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertLogarithmicValueToPixels(nearestPoint.getY(), currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
								} else {
									pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertValueToPixels(nearestPoint.getY(), currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
								}
								double y = currentMouseInfo.getChartInfo().getCurveBounds().getMinY() + pixels;
								final double deltaX = x - currentMouseInfo.getMouseX();
								final double deltaY = y - currentMouseInfo.getMouseY();
								// The tooltip appears only within 10 pixels of the pointer. A
								// point at (105, 98) with the pointer at (100, 100) is sqrt(25 +
								// 4) ≈ 5.4 pixels away and qualifies.
								if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) <= 10.0) {
									Curve foundCurve = null;
									double foundAbscissa = Double.NaN;
									double realAbscissaToShow = Double.NaN;
									double foundOrdinate = Double.NaN;
									double realOrdinateToShow = Double.NaN;
									// Uses the first curve whose feeder returns exactly one value
									// at the nearest point; curves with none or several values are
									// passed over. The abscissa that places the marker is clamped
									// to the axis rules, while the unclamped value is kept for the
									// text.
									for (Curve curve : chart.getCurves()) {
										final Point2D[] values = tooltipFeeder.getCurveValuesAtPoint(curve, nearestPoint);
										if ((values != null) && (values.length == 1)) {
											double valueX;
											valueX = values[0].getX();
											// Clamping applies only the limits the axis rules mark
											// as defined.
											if ((chart.getAxisRules() != null) && chart.getAxisRules().isHorizontalAxisMinimumDefined() && (valueX < chart.getAxisRules().getHorizontalAxisMinimum())) {
												valueX = chart.getAxisRules().getHorizontalAxisMinimum();
											}
											if ((chart.getAxisRules() != null) && chart.getAxisRules().isHorizontalAxisMaximumDefined() && (valueX > chart.getAxisRules().getHorizontalAxisMaximum())) {
												valueX = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double valueY = values[0].getY();
											foundCurve = curve;
											foundAbscissa = valueX;
											realAbscissaToShow = values[0].getX();
											foundOrdinate = valueY;
											realOrdinateToShow = values[0].getY();
											break;
										}
									}
									if (foundCurve != null) {
										gc.setStroke(Color.GRAY);
										// Gray ring 14 * mainRatio across, centred on the nearest
										// point.
										gc.strokeOval(x - 7.0 * mainRatio, y - 7.0 * mainRatio, 14.0 * mainRatio, 14.0 * mainRatio);
										// These start just outside the image so the marker
										// position replaces them. The -1 check below then passes
										// only when both marker coordinates are greater than -1.
										double localMinX = tempImage.getWidth() + 1.0;
										double localMaxX = -1.0;
										double localMinY = tempImage.getHeight() + 1.0;
										double localMaxY = -1.0;
										// The feeder's colour at the point, or black, drawn with
										// its opacity doubled and capped at 1: 0.4 becomes 0.8 and
										// 0.7 becomes 1.0.
										Color color = tooltipFeeder.getColorAtPoint(foundCurve, nearestPoint);
										if (color == null) {
											color = Color.BLACK;
										}
										gc.setFill(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.min(1.0, color.getOpacity() * 2.0)));
										if (chart.isHorizontalAxisLogarithmic()) {
											// For a mirrored curve the found abscissa is negated
											// before conversion to pixels.
											pixels = convertLogarithmicValueToPixels(foundCurve.isMirrored() ? -foundAbscissa : foundAbscissa, currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
										} else {
											pixels = convertValueToPixels(foundCurve.isMirrored() ? -foundAbscissa : foundAbscissa, currentMouseInfo.getChartInfo().getMinX(), currentMouseInfo.getChartInfo().getMaxX(), currentMouseInfo.getChartInfo().getCurveBounds().getWidth());
										}
										x = currentMouseInfo.getChartInfo().getCurveBounds().getMinX() + pixels;
										if (x < localMinX) {
											localMinX = x;
										}
										if (x > localMaxX) {
											localMaxX = x;
										}
										if (chart.isVerticalAxisLogarithmic()) {
											// For a mirrored curve the ordinate is negated too.
											pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertLogarithmicValueToPixels(foundCurve.isMirrored() ? -foundOrdinate : foundOrdinate, currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
										} else {
											pixels = currentMouseInfo.getChartInfo().getCurveBounds().getHeight() - convertValueToPixels(foundCurve.isMirrored() ? -foundOrdinate : foundOrdinate, currentMouseInfo.getChartInfo().getMinY(), currentMouseInfo.getChartInfo().getMaxY(), currentMouseInfo.getChartInfo().getCurveBounds().getHeight());
										}
										y = currentMouseInfo.getChartInfo().getCurveBounds().getMinY() + pixels;
										if (y < localMinY) {
											localMinY = y;
										}
										if (y > localMaxY) {
											localMaxY = y;
										}
										// Filled dot 8 * mainRatio across at the found value.
										gc.fillOval(x - 4.0 * mainRatio, y - 4.0 * mainRatio, 8.0 * mainRatio, 8.0 * mainRatio);
										if ((localMaxX != -1.0) && (localMaxY != -1.0)) {
											// Text lines are produced only when the curve's user
											// object is a TasplaqCurveTooltipInfo. Otherwise the
											// list stays empty and the box drawn below is just its
											// 20 by 10 pixel padding.
											List2<Script> scripts = new SmartList();
											double maxScriptWidth = 0.0;
											double scriptHeight = 0.0;
											TasplaqCurveTooltipInfo tasplaqCurveTooltipInfo = null;
											if (foundCurve.getUserObject() instanceof TasplaqCurveTooltipInfo) {
												tasplaqCurveTooltipInfo = (TasplaqCurveTooltipInfo) foundCurve.getUserObject();
											}
											if (tasplaqCurveTooltipInfo != null) {
												Unit unit = tasplaqCurveTooltipInfo.getHorizontalAxisUnit();
												// Each line is the axis name followed by "=" and the
												// formatted unclamped value, with the net unit after
												// a space when it is not empty. A value formatted as
												// 12.5 with unit m reads name=12.5 m.
												scripts.add(tasplaqCurveTooltipInfo.getHorizontalAxisName().append(new Script("=" + tasplaqCurveTooltipInfo.getHorizontalAxisFormatter().format(realAbscissaToShow) + (unit.getNetUnit().isEmpty() ? "" : (" " + unit.getNetUnit())))));
												unit = tasplaqCurveTooltipInfo.getVerticalAxisUnit();
												scripts.add(tasplaqCurveTooltipInfo.getVerticalAxisName().append(new Script("=" + tasplaqCurveTooltipInfo.getVerticalAxisFormatter().format(realOrdinateToShow) + (unit.getNetUnit().isEmpty() ? "" : (" " + unit.getNetUnit())))));
											}
											scripts.removeIf(script1 -> script1 == null);
											// Box width follows the widest line, while the height
											// of the last measured line serves as the height of
											// every line.
											for (Script script : scripts) {
												final Dimension2D scriptDimensions = script.getDimensions(gd);
												final double scriptWidth = scriptDimensions.getWidth();
												if (scriptWidth > maxScriptWidth) {
													maxScriptWidth = scriptWidth;
												}
												scriptHeight = scriptDimensions.getHeight();
											}
											// Horizontal placement limits are 0 and the canvas
											// width.
											final double minVisibleX = 0.0;
											final double maxVisibleX = minVisibleX + totalWidth;
											BoundingBox tooltipBounds;
											// Height is the lines plus 10 pixels of padding, so
											// two lines of 14 pixels give 38. The box starts 20
											// pixels right of the marker, centred on its y.
											final double tooltipHeight = scriptHeight * scripts.size() + 10.0;
											tooltipBounds = new BoundingBox(localMaxX + 20.0, y - tooltipHeight / 2.0, maxScriptWidth + 20.0, tooltipHeight);
											// Probe points 10 pixels left and 20 pixels right of
											// the pointer must not fall inside the box, so it
											// slides right one pixel at a time until both are
											// clear.
											while (tooltipBounds.contains(currentMouseInfo.getMouseX() - 10.0, currentMouseInfo.getMouseY()) || tooltipBounds.contains(currentMouseInfo.getMouseX() + 20.0, currentMouseInfo.getMouseY())) {
												tooltipBounds = new BoundingBox(tooltipBounds.getMinX() + 1.0, tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
											}
											// Moves the box up until its bottom is inside the
											// canvas, then down until its top is; a box taller
											// than the canvas ends with its top at 0.
											while (tooltipBounds.getMaxY() > totalHeight) {
												tooltipBounds = new BoundingBox(tooltipBounds.getMinX(), tooltipBounds.getMinY() - 1.0, tooltipBounds.getWidth(), tooltipBounds.getHeight());
											}
											while (tooltipBounds.getMinY() < 0) {
												tooltipBounds = new BoundingBox(tooltipBounds.getMinX(), tooltipBounds.getMinY() + 1.0, tooltipBounds.getWidth(), tooltipBounds.getHeight());
											}
											// If the box overflows on the right, the mirrored spot
											// 20 pixels left of the marker is tried. It is kept
											// only when its left edge is still on the canvas.
											if (tooltipBounds.getMaxX() > maxVisibleX) {
												final BoundingBox alternativeTooltipBounds = new BoundingBox(localMinX - 20.0 - tooltipBounds.getWidth(), tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
												if (alternativeTooltipBounds.getMinX() >= minVisibleX) {
													tooltipBounds = alternativeTooltipBounds;
												}
											}
											// After a possible move to the left side, the box
											// slides left until the pointer probes are clear, then
											// its left edge is clamped to 0.
											while (tooltipBounds.contains(currentMouseInfo.getMouseX() - 10.0, currentMouseInfo.getMouseY()) || tooltipBounds.contains(currentMouseInfo.getMouseX() + 20.0, currentMouseInfo.getMouseY())) {
												tooltipBounds = new BoundingBox(tooltipBounds.getMinX() - 1.0, tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
											}
											if (tooltipBounds.getMinX() < minVisibleX) {
												tooltipBounds = new BoundingBox(minVisibleX, tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
											}
											// Last resort when the right edge still overflows: 20
											// pixels right of the pointer, else fully left of the
											// pointer with a 10 pixel gap. If that leaves the
											// canvas on the left, the box goes back right of the
											// pointer even though it overflows.
											if (tooltipBounds.getMaxX() > maxVisibleX) {
												tooltipBounds = new BoundingBox(currentMouseInfo.getMouseX() + 20.0, tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
												if (tooltipBounds.getMaxX() > maxVisibleX) {
													tooltipBounds = new BoundingBox(currentMouseInfo.getMouseX() - 10.0 - tooltipBounds.getWidth(), tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
													if (tooltipBounds.getMinX() < minVisibleX) {
														tooltipBounds = new BoundingBox(currentMouseInfo.getMouseX() + 20.0, tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
													}
												}
											}
											// Each baseline sits one line height below the
											// previous one, 10 pixels in from the left, so
											// 14-pixel lines have baselines 14 and 28 below the
											// top.
											gc.setFill(TOOLTIP_COLOR);
											gc.fillRect(tooltipBounds.getMinX(), tooltipBounds.getMinY(), tooltipBounds.getWidth(), tooltipBounds.getHeight());
											gc.setFill(Color.BLACK);
											for (int i = 0; i < scripts.size(); i++) {
												scripts.get(i).paint(gd, tooltipBounds.getMinX() + 10.0, tooltipBounds.getMinY() + (i + 1) * scriptHeight);
											}
										}
									}
								}
							}
						}
					}
					// Logs only light refreshes slower than 10 ms.
					final long totalTime = System.currentTimeMillis() - startTime;
					if (totalTime > 10) {
						System.out.println("Charting time=" + totalTime + " ms, completeRefresh=" + completeRefresh);
					}
				}
			}
			// Runs even when there was no snapshot, in which case the action receives null. It is
			// posted to the FX thread and reads snapshotImage only when it runs there.
			if (onDisplayUpdatedAction != null) {
				Platform.runLater(() -> onDisplayUpdatedAction.accept(snapshotImage));
			}
		}
	}
	
	/**
	 * Checks that neighbouring tick labels, each centred on its tick, leave at least 6 * mainRatio
	 * pixels between them. With ticks 40 pixels apart and labels 10 and 14 pixels wide, the gap is
	 * 40 - 5 - 7 = 28 pixels, which passes at mainRatio 0.92 (limit ≈ 5.5). It always uses the
	 * linear mapping, and zero or one tick passes trivially.
	 */
	private static boolean areTicksCorrectlySpaced(Sequence<PreparedTick> preparedTicks, double min, double max, double dimension, double mainRatio) {
		for (int i = 1; i < preparedTicks.size(); i++) {
			final double pixels1 = convertValueToPixels(preparedTicks.get(i - 1).getRealValue(), min, max, dimension);
			final double pixels2 = convertValueToPixels(preparedTicks.get(i).getRealValue(), min, max, dimension);
			if ((Math.abs(pixels2 - pixels1) - preparedTicks.get(i - 1).getNameDimensions().getWidth() / 2.0 - preparedTicks.get(i).getNameDimensions().getWidth() / 2.0) < 6.0 * mainRatio) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses a minimum of 20 pixels between ticks.
	 */
	private static double[] generateTicks(double min, double max, double dimension) {
		return generateTicks(min, max, dimension, 20.0);
	}
	
	/**
	 * Clamps both limits to plus or minus 1e10 and picks the first spacing in TICK_OFFSETS that
	 * puts at least minimalSpace pixels between ticks. It returns every multiple of that spacing
	 * inside [min, max]. For min 0, max 37, 400 pixels and 20 pixels minimum, the spacing must
	 * reach 20 * 37 / 400 = 1.85, so 2.0 is chosen and the ticks are 0, 2, ..., 36.
	 */
	private static double[] generateTicks(double min, double max, double dimension, double minimalSpace) {
		min = Math.max(-10_000_000_000.0, Math.min(10_000_000_000.0, min));
		max = Math.max(-10_000_000_000.0, Math.min(10_000_000_000.0, max));
		final double amplitude = max - min;
		double choosenTickOffset = 0.0;
		for (int index = 0; index < TICK_OFFSETS.length; index++) {
			choosenTickOffset = TICK_OFFSETS[index];
			if (dimension * choosenTickOffset / amplitude >= minimalSpace) {
				break;
			}
		}
		// Multiples are indexed by integer counts: min -3.5 and max 7 with spacing 2 give counts
		// -1 through 3, hence ticks -2, 0, 2, 4, 6.
		final int unitMin = (int) Math.ceil(min / choosenTickOffset);
		final int unitMax = (int) Math.floor(max / choosenTickOffset);
		// Empty when no multiple of the spacing falls within the range, since unitMax is then
		// below unitMin.
		final double[] ticks = new double[Math.max(unitMax - unitMin + 1, 0)];
		if (ticks.length > 0) {
			for (int i = unitMin; i <= unitMax; i++) {
				ticks[i - unitMin] = choosenTickOffset * i;
			}
		}
		return ticks;
	}
	
	/**
	 * Builds ticks from the decade of min (or of max when min is 0) up to the decade of max, at 1,
	 * 1.5, 2, 3, 4, 6 and 8 times each power of ten. The decade comes from truncating log10 toward
	 * zero, so min 2 and max 350 give decades 0 to 2 and ticks 1, 1.5, 2, 3, 4, 6, 8, 10, ..., 80,
	 * 100. Values below min, such as 1 and 1.5, are included.
	 */
	private static double[] generateLogarithmicTicks(double min, double max) {
		min = Math.max(-10_000_000_000.0, Math.min(10_000_000_000.0, min));
		max = Math.max(-10_000_000_000.0, Math.min(10_000_000_000.0, max));
		final int start = (min == 0.0) ? (int) Math.log10(max) : (int) Math.log10(min);
		final int stop = (int) Math.log10(max);
		final List2<Double> list = new SmartList();
		for (int i = start; i <= stop; i++) {
			list.add(Math.pow(10.0, i));
			// The last decade contributes only its power of ten, so the list ends at 10^stop and
			// nothing above 100 appears in the example.
			if (i == stop) {
				break;
			}
			list.add(1.5 * Math.pow(10.0, i));
			list.add(2.0 * Math.pow(10.0, i));
			list.add(3.0 * Math.pow(10.0, i));
			list.add(4.0 * Math.pow(10.0, i));
			list.add(6.0 * Math.pow(10.0, i));
			list.add(8.0 * Math.pow(10.0, i));
		}
		final double[] array = new double[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * Linear mapping from a value to a pixel offset from the low end; a zero or negative range is
	 * replaced by 1 to avoid dividing by zero. Value 7.5 on 0 to 10 over 200 pixels gives 150.
	 */
	private static double convertValueToPixels(double value, double min, double max, double dimension) {
		double amplitude = max - min;
		if (amplitude <= 0.0) {
			amplitude = 1.0;
		}
		return dimension * (value - min) / amplitude;
	}
	
	/**
	 * Logarithmic counterpart, where the offset is proportional to log10(value) - log10(min).
	 * Value 100 on 1 to 1000 over 300 pixels gives 300 * 2 / 3 = 200. Zero or negative values or
	 * limits give infinite or NaN results, as Math.log10 does.
	 */
	private static double convertLogarithmicValueToPixels(double value, double min, double max, double dimension) {
		double amplitude = Math.log10(max) - Math.log10(min);
		if (amplitude <= 0.0) {
			amplitude = 1.0;
		}
		return dimension * (Math.log10(value) - Math.log10(min)) / amplitude;
	}
	
	/**
	 * Inverse of convertValueToPixels without the range guard: 150 pixels over 200 on 0 to 10
	 * gives 7.5.
	 */
	private static double convertPixelsToValue(double pixels, double min, double max, double dimension) {
		return pixels * (max - min) / dimension + min;
	}
	
	/**
	 * Inverse of convertLogarithmicValueToPixels: 200 pixels over 300 on 1 to 1000 gives 10^(200 *
	 * 3 / 300) = 100.
	 */
	private static double convertLogarithmicPixelsToValue(double pixels, double min, double max, double dimension) {
		return Math.pow(10.0, pixels * (Math.log10(max) - Math.log10(min)) / dimension + Math.log10(min));
	}
	
	/**
	 * Measures text by laying it out in a detached Text node and reading its local bounds.
	 */
	private static Dimension2D getStringDimensions(String string, Font font) {
		final javafx.scene.text.Text text = new javafx.scene.text.Text(string);
		text.setFont(font);
		final Bounds bounds = text.getBoundsInLocal();
		return new Dimension2D(bounds.getWidth(), bounds.getHeight());
	}
	
	/**
	 * Tick value with its label text and measured label size. faceValue is what the label shows
	 * and realValue is where the tick is placed. They differ on mirrored axes, where a tick at -20
	 * is labelled 20.
	 */
	private static class PreparedTick {
		/**
		 * Keeps up to nine significant digits. The instance is shared by all ticks, and
		 * DecimalFormat is not thread-safe, so access is synchronized.
		 */
		private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.########E00");
		
		private final double faceValue;
		private final double realValue;
		private final String name;
		private final Dimension2D nameDimensions;
		
		/**
		 * Label and position are the same value.
		 */
		private PreparedTick(double value, Font font) {
			this(value, value, font);
		}
		
		private PreparedTick(double faceValue, double realValue, Font font) {
			synchronized (DECIMAL_FORMAT) {
				// Rounds away binary noise: 3 * 0.1, stored as 0.30000000000000004, formats as
				// 3E-01 and parses back as 0.3. Commas become points because the format follows
				// the default locale, which may use a comma as decimal separator.
				faceValue = Double.parseDouble(DECIMAL_FORMAT.format(faceValue).replace(",", "."));
				this.faceValue = faceValue;
				realValue = Double.parseDouble(DECIMAL_FORMAT.format(realValue).replace(",", "."));
				this.realValue = realValue;
			}
			// Whole values are written without a decimal part, so 2000.0 becomes 2000; others use
			// Double's text, such as 0.3 or 1.0E-5. Values beyond the int range fail this test and
			// keep the Double text.
			if (faceValue == (int) faceValue) {
				name = "" + (int) faceValue;
			} else {
				name = "" + faceValue;
			}
			// Measured with the font current at creation, which is the font later used to draw the
			// label.
			nameDimensions = getStringDimensions(name, font);
		}
		
		private double getFaceValue() {
			return faceValue;
		}
		
		private double getRealValue() {
			return realValue;
		}
		
		private String getName() {
			return name;
		}
		
		private Dimension2D getNameDimensions() {
			return nameDimensions;
		}
	}
	
	/**
	 * Holds either a single abscissa with its value to show, or a minimum and maximum pair with
	 * theirs; the fields of the form not chosen are NaN.
	 */
	private static class Abscissa {
		private final Curve curve;
		private final double abscissa;
		private final double realAbscissaToShow;
		private final double minAbscissa;
		private final double realMinAbscissaToShow;
		private final double maxAbscissa;
		private final double realMaxAbscissaToShow;
		
		private Abscissa(Curve curve, double abscissa, double realAbscissaToShow) {
			this.curve = curve;
			this.abscissa = abscissa;
			this.realAbscissaToShow = realAbscissaToShow;
			realMaxAbscissaToShow = Double.NaN;
			maxAbscissa = Double.NaN;
			realMinAbscissaToShow = Double.NaN;
			minAbscissa = Double.NaN;
		}
		
		private Abscissa(Curve curve, double minAbscissa, double realMinAbscissaToShow, double maxAbscissa, double realMaxAbscissaToShow) {
			this.curve = curve;
			realAbscissaToShow = Double.NaN;
			abscissa = Double.NaN;
			this.minAbscissa = minAbscissa;
			this.realMinAbscissaToShow = realMinAbscissaToShow;
			this.maxAbscissa = maxAbscissa;
			this.realMaxAbscissaToShow = realMaxAbscissaToShow;
		}
		
		private Curve getCurve() {
			return curve;
		}
		
		private double getAbscissa() {
			return abscissa;
		}
		
		private double getRealAbscissaToShow() {
			return realAbscissaToShow;
		}
		
		private double getMinAbscissa() {
			return minAbscissa;
		}
		
		private double getRealMinAbscissaToShow() {
			return realMinAbscissaToShow;
		}
		
		private double getMaxAbscissa() {
			return maxAbscissa;
		}
		
		private double getRealMaxAbscissaToShow() {
			return realMaxAbscissaToShow;
		}
	}
	
	/**
	 * Where a chart's plot area ended up on the canvas and which data ranges were mapped onto it.
	 * Hover conversions must use these same values for the pointer to line up with the drawing.
	 */
	private static class ChartInfo {
		private final Bounds curveBounds;
		private final double minX;
		private final double maxX;
		private final double minY;
		private final double maxY;
		private final Chart chart;
		
		private ChartInfo(Bounds curveBounds, double minX, double maxX, double minY, double maxY, Chart chart) {
			this.curveBounds = curveBounds;
			this.minX = minX;
			this.maxX = maxX;
			this.minY = minY;
			this.maxY = maxY;
			this.chart = chart;
		}
		
		private Bounds getCurveBounds() {
			return curveBounds;
		}
		
		private double getMinX() {
			return minX;
		}
		
		private double getMaxX() {
			return maxX;
		}
		
		private double getMinY() {
			return minY;
		}
		
		private double getMaxY() {
			return maxY;
		}
		
		private Chart getChart() {
			return chart;
		}
	}
	
	/**
	 * Pointer position in data units for the hovered chart, together with the other charts and the
	 * raw pixel position used for distance and placement checks.
	 */
	private static class MouseInfo {
		private final double x;
		private final double y;
		private final ChartInfo chartInfo;
		private final ChartInfo[] otherChartInfos;
		private final double mouseX;
		private final double mouseY;
		
		private MouseInfo(double x, double y, ChartInfo chartInfo, ChartInfo[] otherChartInfos, double mouseX, double mouseY) {
			this.x = x;
			this.y = y;
			this.chartInfo = chartInfo;
			this.otherChartInfos = otherChartInfos;
			this.mouseX = mouseX;
			this.mouseY = mouseY;
		}
		
		private double getX() {
			return x;
		}
		
		private double getY() {
			return y;
		}
		
		private ChartInfo getChartInfo() {
			return chartInfo;
		}
		
		private ChartInfo[] getOtherChartInfos() {
			return otherChartInfos;
		}
		
		private double getMouseX() {
			return mouseX;
		}
		
		private double getMouseY() {
			return mouseY;
		}
	}
	
	/**
	 * Renders every chart on its own thread onto a private canvas. It checks stopped at several
	 * points and, when the flag is set, returns at once without publishing an image.
	 */
	private class UpdaterThread extends Thread {
		private final Consumer<Image> onDisplayUpdatedAction;
		private boolean stopped;
		
		private UpdaterThread(Consumer<Image> onDisplayUpdatedAction) {
			this.onDisplayUpdatedAction = onDisplayUpdatedAction;
			stopped = false;
		}
		
		/**
		 * Only sets the flag; the thread notices it at its next check.
		 */
		private void setStopped() {
			stopped = true;
		}
		
		@Override
		public void run() {
			if (stopped) {
				return;
			}
			final long startTime = System.currentTimeMillis();
			if (stopped) {
				return;
			}
			// Clearing the plot areas and the snapshot means hover lookups find nothing and light
			// refreshes leave the canvas untouched until this render completes.
			synchronized (chartInfos) {
				chartInfos.clear();
			}
			snapshotImage = null;
			// The chart list is copied to an array once, fixing the chart count and order for this
			// render.
			final Sequence<Chart> rawCharts = results.getCharts();
			final Chart[] charts = rawCharts.stream().toArray(Chart[]::new);
			// Splits the canvas into equal columns, one per chart and each as tall as the canvas,
			// so 900 pixels and three charts give columns at 0, 300 and 600. The size is read once
			// here, so a resize during rendering shows only on the next full refresh.
			final BoundingBox[] cells = new BoundingBox[charts.length];
			final double totalWidth = getWidth();
			final double totalHeight = getHeight();
			// With no charts the loops draw nothing and the snapshot is a blank white canvas.
			final double width = totalWidth / cells.length;
			for (int i = 0; i < cells.length; i++) {
				cells[i] = new BoundingBox(i * width, 0.0, width, totalHeight);
			}
			if (stopped) {
				return;
			}
			// Drawing goes to a fresh offscreen canvas, so this canvas keeps its current image
			// until the snapshot is ready.
			final Canvas canvas = new Canvas(totalWidth, totalHeight);
			if (stopped) {
				return;
			}
			final GraphicsContext gc = canvas.getGraphicsContext2D();
			final GraphicalDelegate gd = new GraphicsContextBridge(gc);
			double mainDimension = (totalWidth + totalHeight) / 2.0;
			// Same scale formula as updateDisplay, from the size read above.
			double mainRatio = (mainDimension / 883.0 + 1.0) / 1.7 * fontRatio;
			gc.setFill(Color.WHITE);
			gc.fillRect(0.0, 0.0, totalWidth, totalHeight);
			for (int chartIndex = 0; chartIndex < charts.length; chartIndex++) {
				final Chart chart = charts[chartIndex];
				final BoundingBox cellBounds = cells[chartIndex];
				if (cellBounds != null) {
					final Sequence<Curve> curves = chart.getCurves();
					// Charts whose class carries SoilOnOrdinate share one vertical range with
					// every other such chart, so their y scales line up side by side. Only these
					// charts get shaded curves below.
					final boolean soilChart = chart.getClass().isAnnotationPresent(SoilOnOrdinate.class);
					// The chart itself is always first in the list of charts whose y values set
					// the vertical range.
					final List2<Chart> ordinateLinkedCharts = new SmartList().add2(chart);
					if (soilChart) {
						for (Chart anotherChart : charts) {
							if ((anotherChart != chart) && anotherChart.getClass().isAnnotationPresent(SoilOnOrdinate.class)) {
								ordinateLinkedCharts.add(anotherChart);
							}
						}
					}
					gc.setFill(Color.BLACK);
					gc.setFont(new Font(11.0 * mainRatio));
					{
						// One or two title lines, centred in the column and shifted 10 pixels
						// right. titleHeight reserves their height plus 5 * mainRatio, using the
						// second line's height when it exists.
						ScriptPair title = chart.getTitle();
						Dimension2D titleDimensions = title.getScript1().getDimensions(gd);
						title.getScript1().paint(gd, cellBounds.getMinX() + cellBounds.getWidth() / 2.0 - titleDimensions.getWidth() / 2.0 + 10.0, cellBounds.getMinY() + titleDimensions.getHeight() + 1.5 * mainRatio);
						if (title.getScript2() != null) {
							titleDimensions = title.getScript2().getDimensions(gd);
							title.getScript2().paint(gd, cellBounds.getMinX() + cellBounds.getWidth() / 2.0 - titleDimensions.getWidth() / 2.0 + 10.0, cellBounds.getMinY() + 2.0 * titleDimensions.getHeight() + 1.51 * mainRatio);
						}
						final double titleHeight = ((title.getScript2() != null) ? 2.0 : 1.0) * titleDimensions.getHeight() + 5.0 * mainRatio;
						// Any mirrored curve makes the abscissa labels show absolute values.
						boolean mirrored = false;
						for (Curve curve : curves) {
							if (curve.isMirrored()) {
								mirrored = true;
								break;
							}
						}
						gc.setFont(new Font(9.0 * mainRatio));
						// Measures legend entries for curves with a non-empty key-legend name.
						// Each entry adds its text width plus 25 * mainRatio to the total used for
						// centring, and the tallest entry plus 6 * mainRatio sets the legend band
						// height.
						final Dimension2D[] curveNameDimensionsArray = new Dimension2D[curves.size()];
						double totalKeyLegendWidth = 0.0;
						double maxKeyLegendHeight = 0.0;
						for (int i = 0; i < curveNameDimensionsArray.length; i++) {
							Script curveName = null;
							if (curves.get(i).getNaming() != null) {
								curveName = curves.get(i).getNaming().getKeyLegendName(curves.get(i).getUnit());
							}
							if ((curveName != null) && (!curveName.isEmpty())) {
								curveNameDimensionsArray[i] = curveName.getDimensions(gd);
								totalKeyLegendWidth += curveNameDimensionsArray[i].getWidth() + 25.0 * mainRatio;
								if (curveNameDimensionsArray[i].getHeight() > maxKeyLegendHeight) {
									maxKeyLegendHeight = curveNameDimensionsArray[i].getHeight();
								}
							}
						}
						maxKeyLegendHeight += 6.0 * mainRatio;
						double currentPosition = 6.0 * mainRatio;
						gc.setLineWidth(1.0 * mainRatio);
						// Draws the legend along the bottom of the column. Each entry is a short
						// sample stroke in the curve's dash style and colour, with opacity doubled
						// and capped at 1, followed by its name. The position advances by the text
						// width plus 18 * mainRatio.
						for (int i = 0; i < curveNameDimensionsArray.length; i++) {
							if (curveNameDimensionsArray[i] != null) {
								final double x = cellBounds.getMinX() + cellBounds.getWidth() / 2.0 - totalKeyLegendWidth / 2.0 + currentPosition + 15.0 * mainRatio;
								final double y = cellBounds.getMinY() + cellBounds.getHeight() - 5.0 * mainRatio;
								Color curveColor = curves.get(i).getColor();
								curveColor = new Color(curveColor.getRed(), curveColor.getGreen(), curveColor.getBlue(), Math.min(1.0, curveColor.getOpacity() * 2.0));
								final CurveStyle curveStyle = curves.get(i).getStyle();
								// Legend samples use shorter dash patterns than the curves
								// themselves, all scaled by mainRatio.
								if (curveStyle == CurveStyle.DOTTED) {
									gd.setLineDashes(0.5 * mainRatio, 2.0 * mainRatio);
								} else if (curveStyle == CurveStyle.DASHED) {
									gd.setLineDashes(3.0 * mainRatio, 4.0 * mainRatio);
								} else if (curveStyle == CurveStyle.DASHDOTDOTTED) {
									gd.setLineDashes(2.0 * mainRatio, 3.0 * mainRatio, 10.0 * mainRatio, 3.0 * mainRatio, 2.0 * mainRatio, 3.0 * mainRatio);
								} else {
									gd.setLineDashes(null);
								}
								gd.setStroke(curveColor);
								gd.beginPath();
								gd.moveTo(x, y);
								// A single Bézier stroke from the entry's baseline point that
								// rises 5 * mainRatio and ends 7.5 * mainRatio to its right.
								gd.bezierCurveTo(x + 15.0 * mainRatio, y, x - 5.0 * mainRatio, y - 5.0 * mainRatio, x + 7.5 * mainRatio, y - 5.0 * mainRatio);
								gd.stroke();
								gd.setFill(Color.BLACK);
								// The name is painted 10 * mainRatio right of the sample's start,
								// on the same baseline.
								curves.get(i).getNaming().getKeyLegendName(curves.get(i).getUnit()).paint(gd, x + 10.0 * mainRatio, y);
								currentPosition += curveNameDimensionsArray[i].getWidth() + 18.0 * mainRatio;
							}
						}
						// Resets dashes so axis and tick lines are drawn solid.
						gc.setLineDashes(null);
						// Sentinels that the first point replaces; with no points they stay at
						// plus and minus 1e100.
						double minX = 1.0e100;
						double maxX = -1.0e100;
						double minY = 1.0e100;
						double maxY = -1.0e100;
						for (Curve curve : curves) {
							for (CurveFragment curveFragment : curve.getFragments()) {
								if (stopped) {
									return;
								}
								// For the horizontal range, envelope charts use each point's
								// minimum and maximum abscissa and other charts the single
								// abscissa. Values are negated for mirrored curves so the range
								// matches what is drawn.
								if (!chart.isEnvelope()) {
									for (int i = 0; i < curveFragment.getPointCount(); i++) {
										double x;
										x = curveFragment.getX(i);
										if (curve.isMirrored()) {
											x = -x;
										}
										if (x < minX) {
											minX = x;
										}
										if (x > maxX) {
											maxX = x;
										}
									}
								} else {
									for (int i = 0; i < curveFragment.getPointCount(); i++) {
										double x;
										x = curveFragment.getMinX(i);
										if (curve.isMirrored()) {
											x = -x;
										}
										if (x < minX) {
											minX = x;
										}
										if (x > maxX) {
											maxX = x;
										}
										x = curveFragment.getMaxX(i);
										if (curve.isMirrored()) {
											x = -x;
										}
										if (x < minX) {
											minX = x;
										}
										if (x > maxX) {
											maxX = x;
										}
									}
								}
							}
						}
						// The vertical range covers this chart and, for soil charts, every linked
						// soil chart, without negation.
						for (Chart aChart : ordinateLinkedCharts) {
							for (Curve curve : aChart.getCurves()) {
								for (CurveFragment curveFragment : curve.getFragments()) {
									if (stopped) {
										return;
									}
									for (int i = 0; i < curveFragment.getPointCount(); i++) {
										final double y = curveFragment.getY(i);
										if (y < minY) {
											minY = y;
										}
										if (y > maxY) {
											maxY = y;
										}
									}
								}
							}
						}
						// Only the upper horizontal limit comes from the axis rules; points beyond
						// it are later drawn at this limit.
						if ((chart.getAxisRules() != null) && (maxX > chart.getAxisRules().getHorizontalAxisMaximum())) {
							maxX = chart.getAxisRules().getHorizontalAxisMaximum();
						}
						gc.setLineWidth(1.0);
						gc.setStroke(AXIS_VALUE_STROKE_COLOR);
						gc.setFill(AXIS_VALUE_FILL_COLOR);
						gc.setFont(new Font(9.0 * mainRatio));
						// Height of the abscissa label band, measured on the text of minX, plus
						// the horizontal axis name when present; that name is painted just above
						// the legend band.
						double abscissaHeight = getStringDimensions("" + minX, gc.getFont()).getHeight();
						{
							Script horizontalAxisName = chart.getHorizontalAxisName();
							if ((horizontalAxisName != null) && (!horizontalAxisName.isEmpty())) {
								Dimension2D horizontalAxisNameDimension = horizontalAxisName.getDimensions(gd);
								abscissaHeight += horizontalAxisNameDimension.getHeight();
								final double x = cellBounds.getMinX() + cellBounds.getWidth() / 2.0 - horizontalAxisNameDimension.getWidth() / 2.0 + 15.0 * mainRatio;
								final double y = cellBounds.getMaxY() - maxKeyLegendHeight;
								horizontalAxisName.paint(gd, x, y);
							}
						}
						// Plot height is what remains of the column after the title, legend and
						// abscissa bands.
						final double chartHeight = cellBounds.getHeight() - titleHeight - maxKeyLegendHeight - abscissaHeight;
						List2<PreparedTick> preparedOrdinateTicks = new SmartList();
						// Linear ordinate ticks need 10 + 5 * mainRatio pixels between them, about
						// 14.6 at mainRatio 0.92.
						for (double tick : chart.isVerticalAxisLogarithmic() ? generateLogarithmicTicks(minY, maxY) : generateTicks(minY, maxY, chartHeight, 10.0 + 5.0 * mainRatio)) {
							preparedOrdinateTicks.add(new PreparedTick(tick, gc.getFont()));
						}
						double maxOrdinateWidth = 0.0;
						for (PreparedTick preparedOrdinateTick : preparedOrdinateTicks) {
							if (preparedOrdinateTick.getNameDimensions().getWidth() > maxOrdinateWidth) {
								maxOrdinateWidth = preparedOrdinateTick.getNameDimensions().getWidth();
							}
						}
						// Width of the ordinate band: the widest label plus 8 * mainRatio, plus
						// the height of the rotated axis name when one is drawn.
						maxOrdinateWidth += 8.0 * mainRatio;
						Script verticalAxisName = chart.getVerticalAxisName();
						if ((verticalAxisName != null) && (!verticalAxisName.isEmpty())) {
							final Dimension2D verticalAxisNameDimension = verticalAxisName.getDimensions(gd);
							maxOrdinateWidth += verticalAxisNameDimension.getHeight();
							final double x = cellBounds.getMinX() + verticalAxisNameDimension.getHeight();
							final double y = cellBounds.getMinY() + titleHeight + chartHeight / 2.0 + verticalAxisNameDimension.getWidth() / 2.0;
							// Rotating -90 degrees about the anchor makes the name read upward;
							// the +90 rotation about the same point afterwards restores the
							// previous transform.
							gd.transform(new Affine(Transform.rotate(-90.0, x, y)));
							verticalAxisName.paint(gd, x, y);
							gd.transform(new Affine(Transform.rotate(90.0, x, y)));
						}
						// Plot width leaves the ordinate band on the left and a 10 * mainRatio
						// margin on the right.
						final double chartWidth = cellBounds.getWidth() - maxOrdinateWidth - 10.0 * mainRatio;
						// Passed to curve annotations when asking for their font size and
						// horizontal scale.
						final ChartContext chartContext = new DefaultChartContext(cellBounds, chartWidth, chartHeight, mainRatio);
						final List2<PreparedTick> preparedAbscissaTicks = new SmartList();
						if (chart.isHorizontalAxisLogarithmic()) {
							for (double tick : generateLogarithmicTicks(minX, maxX)) {
								preparedAbscissaTicks.add(new PreparedTick(tick, gc.getFont()));
							}
						} else {
							// Linear abscissa ticks are regenerated with the minimum spacing
							// growing by 10 pixels from 20 until the labels stop crowding each
							// other or the spacing reaches 1000. The last list generated is kept
							// either way.
							double space = 20.0;
							do {
								preparedAbscissaTicks.clear();
								for (double tick : generateTicks(minX, maxX, chartWidth, space)) {
									// On a mirrored axis, a tick at -20 is placed at -20 but
									// labelled 20.
									preparedAbscissaTicks.add(mirrored ? new PreparedTick(Math.abs(tick), tick, gc.getFont()) : new PreparedTick(tick, gc.getFont()));
								}
								space += 10.0;
							} while (!(space >= 1000.0) && !areTicksCorrectlySpaced(preparedAbscissaTicks, minX, maxX, chartWidth, mainRatio));
						}
						// Each ordinate tick draws a grid line from just left of the plot to the
						// right margin, with its label right-aligned against the plot and roughly
						// centred on the line.
						for (PreparedTick preparedOrdinateTick : preparedOrdinateTicks) {
							// Pixels count up from the plot bottom, so they are subtracted from
							// the plot height to get an offset from its top.
							final double pixels = chartHeight - (chart.isVerticalAxisLogarithmic() ? convertLogarithmicValueToPixels(preparedOrdinateTick.getRealValue(), minY, maxY, chartHeight) : convertValueToPixels(preparedOrdinateTick.getRealValue(), minY, maxY, chartHeight));
							gc.strokeLine(cellBounds.getMinX() + maxOrdinateWidth - 2.0 * mainRatio, cellBounds.getMinY() + titleHeight + pixels, cellBounds.getMinX() + cellBounds.getWidth() - 10.0 * mainRatio, cellBounds.getMinY() + titleHeight + pixels);
							gc.fillText(
								preparedOrdinateTick.getName(),
								cellBounds.getMinX() + maxOrdinateWidth - 3.0 * mainRatio - preparedOrdinateTick.getNameDimensions().getWidth(),
								cellBounds.getMinY() + titleHeight + pixels + preparedOrdinateTick.getNameDimensions().getHeight() / 2.0 - 2.0 * mainRatio
							);
						}
						// Each abscissa tick draws a grid line from the plot top to 2 * mainRatio
						// below its bottom, with the label centred under it.
						for (PreparedTick preparedAbscissaTick : preparedAbscissaTicks) {
							final double pixels = chart.isHorizontalAxisLogarithmic() ? convertLogarithmicValueToPixels(preparedAbscissaTick.getRealValue(), minX, maxX, chartWidth) : convertValueToPixels(preparedAbscissaTick.getRealValue(), minX, maxX, chartWidth);
							gc.strokeLine(cellBounds.getMinX() + maxOrdinateWidth + pixels, cellBounds.getMinY() + titleHeight, cellBounds.getMinX() + maxOrdinateWidth + pixels, cellBounds.getMinY() + titleHeight + chartHeight + 2.0 * mainRatio);
							gc.fillText(
								preparedAbscissaTick.getName(),
								cellBounds.getMinX() + maxOrdinateWidth + pixels - preparedAbscissaTick.getNameDimensions().getWidth() / 2.0,
								cellBounds.getMinY() + titleHeight + chartHeight + 0.0 * mainRatio + preparedAbscissaTick.getNameDimensions().getHeight()
							);
						}
						// Plot area in canvas pixels, shared with the hover code through
						// ChartInfo.
						final Bounds curveBounds = new BoundingBox(cellBounds.getMinX() + maxOrdinateWidth, cellBounds.getMinY() + titleHeight, chartWidth, chartHeight);
						// The stop check sits inside the lock, so a superseded thread cannot add
						// its chart after the new thread has cleared the list.
						synchronized (chartInfos) {
							if (stopped) {
								return;
							}
							chartInfos.add(new ChartInfo(curveBounds, minX, maxX, minY, maxY, chart));
						}
						gc.setLineWidth(1.0);
						// Left and bottom axis lines of the plot.
						gc.setStroke(Color.GRAY);
						gc.strokeLine(curveBounds.getMinX(), curveBounds.getMinY(), curveBounds.getMinX(), curveBounds.getMinY() + curveBounds.getHeight());
						gc.strokeLine(curveBounds.getMinX(), curveBounds.getMinY() + curveBounds.getHeight(), curveBounds.getMinX() + curveBounds.getWidth(), curveBounds.getMinY() + curveBounds.getHeight());
						gc.setLineWidth(1.0);
						// Each zone maps its minimum and maximum y to a band in the ordinate
						// gutter, from the cell's left edge to the plot's left edge.
						for (Zone zone : chart.getZones()) {
							if (stopped) {
								return;
							}
							final double pixels;
							if (chart.isVerticalAxisLogarithmic()) {
								pixels = chartHeight - convertLogarithmicValueToPixels(zone.getMinY(), minY, maxY, curveBounds.getHeight());
							} else {
								pixels = chartHeight - convertValueToPixels(zone.getMinY(), minY, maxY, curveBounds.getHeight());
							}
							final double y1 = curveBounds.getMinY() + pixels;
							final double pixels2;
							if (chart.isVerticalAxisLogarithmic()) {
								pixels2 = chartHeight - convertLogarithmicValueToPixels(zone.getMaxY(), minY, maxY, curveBounds.getHeight());
							} else {
								pixels2 = chartHeight - convertValueToPixels(zone.getMaxY(), minY, maxY, curveBounds.getHeight());
							}
							final double y2 = curveBounds.getMinY() + pixels2;
							gc.setFill(new Color(zone.getColor().getRed(), zone.getColor().getGreen(), zone.getColor().getBlue(), zone.getColor().getOpacity() * 0.0));
							gc.fillRect(cellBounds.getMinX(), y2, curveBounds.getMinX() - cellBounds.getMinX(), y1 - y2);
						}
						// Each curve paints its text annotations first, then its fragments.
						for (Curve curve : curves) {
							{
								// The font is rebuilt only when an annotation's size differs from
								// the previous one, starting from 10 * mainRatio.
								double previousSize = 10.0 * mainRatio;
								gc.setFont(Font.font(previousSize));
								for (CurveData curveData : curve.getDatas()) {
									if (stopped) {
										return;
									}
									final double pixels;
									if (chart.isHorizontalAxisLogarithmic()) {
										pixels = convertLogarithmicValueToPixels(curveData.getX(), minX, maxX, curveBounds.getWidth());
									} else {
										pixels = convertValueToPixels(curveData.getX(), minX, maxX, curveBounds.getWidth());
									}
									final double x = curveBounds.getMinX() + pixels;
									final double pixels2;
									if (chart.isVerticalAxisLogarithmic()) {
										pixels2 = chartHeight - convertLogarithmicValueToPixels(curveData.getY(), minY, maxY, curveBounds.getHeight());
									} else {
										pixels2 = chartHeight - convertValueToPixels(curveData.getY(), minY, maxY, curveBounds.getHeight());
									}
									final double y = curveBounds.getMinY() + pixels2;
									final double size = curveData.getText().getSize(chartContext);
									if (size != previousSize) {
										previousSize = size;
										gc.setFont(Font.font(size));
									}
									gc.setFill(curveData.getColor());
									// The text is measured with the font just set, and that
									// measurement feeds the horizontal scale.
									Dimension2D textBounds = getStringDimensions(curveData.getText().getText(), gc.getFont());
									// Rotates about the anchor, moves the origin to it and
									// stretches horizontally, then draws the text at the origin.
									// The inverse steps follow in reverse order so the transform
									// returns to its previous state.
									gc.transform(new Affine(Transform.rotate(-curveData.getOrientation(), x, y)));
									gc.transform(new Affine(Transform.translate(x, y)));
									gc.transform(new Affine(Transform.scale(curveData.getText().getXScale(textBounds, chartContext), 1.0)));
									gc.fillText(curveData.getText().getText(), 0.0, 0.0);
									gc.transform(new Affine(Transform.scale(1.0 / curveData.getText().getXScale(textBounds, chartContext), 1.0)));
									gc.transform(new Affine(Transform.translate(-x, -y)));
									gc.transform(new Affine(Transform.rotate(curveData.getOrientation(), x, y)));
								}
							}
							{
								CurveStyle curveStyle = curve.getStyle();
								Color curveColor = curve.getColor();
								for (CurveFragment curveFragment : curve.getFragments()) {
									if (stopped) {
										return;
									}
										CurveStyle fragmentStyle = curveFragment.getFragmentStyle();
										// A fragment's own style and colour take precedence over
										// the curve's, which fall back to SOLID and black; NONE
										// skips the fragment entirely, shading included.
										CurveStyle currentStyle = (fragmentStyle != null) ? fragmentStyle : (curveStyle != null) ? curveStyle : CurveStyle.SOLID;
										if (currentStyle == CurveStyle.NONE) {
											continue;
										}
										Color fragmentColor = curveFragment.getFragmentColor();
										Color currentColor = (fragmentColor != null) ? fragmentColor : (curveColor != null) ? curveColor : Color.BLACK;
										// Shading applies only to shady curves on soil charts with
										// a linear horizontal axis, and both axes are mapped
										// linearly here.
										if (curve.isShady() && soilChart && (!chart.isHorizontalAxisLogarithmic())) {
											if (!chart.isEnvelope()) {
												// Traces the fragment and fills the closed shape at
												// one fifth of the colour's opacity.
												gc.beginPath();
												for (int index = 0; index < curveFragment.getPointCount(); index++) {
													double value;
													value = curve.isMirrored() ? -curveFragment.getX(index) : curveFragment.getX(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													final double pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													final double x = curveBounds.getMinX() + pixels;
													final double pixels2 = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
													final double y = curveBounds.getMinY() + pixels2;
													if (index == 0) {
														gc.moveTo(x, y);
													} else {
														gc.lineTo(x, y);
													}
												}
												{
													// The closing edges run along the zero abscissa,
													// from the last point's height back to the first.
													// The shaded area therefore lies between the curve
													// and x = 0, whichever side the curve is on.
													final double pixels = convertValueToPixels(0.0, minX, maxX, curveBounds.getWidth());
													final double x = curveBounds.getMinX() + pixels;
													final double pixels2 = chartHeight - convertValueToPixels(curveFragment.getY(curveFragment.getPointCount() - 1), minY, maxY, curveBounds.getHeight());
													final double y = curveBounds.getMinY() + pixels2;
													gc.lineTo(x, y);
												}
												{
													final double pixels = convertValueToPixels(0.0, minX, maxX, curveBounds.getWidth());
													final double x = curveBounds.getMinX() + pixels;
													final double pixels2 = chartHeight - convertValueToPixels(curveFragment.getY(0), minY, maxY, curveBounds.getHeight());
													final double y = curveBounds.getMinY() + pixels2;
													gc.lineTo(x, y);
												}
												gc.closePath();
												gc.setFill(new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getOpacity() * 0.2));
												gc.fill();
											} else {
												// For envelopes, each pair of consecutive points
												// yields a quadrilateral between the minimum and
												// maximum abscissas at their two heights, filled at
												// a fifth of the colour's opacity.
												for (int index = 1; index < curveFragment.getPointCount(); index++) {
													double value;
													value = curve.isMirrored() ? -curveFragment.getMinX(index - 1) : curveFragment.getMinX(index - 1);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													double pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile0_1 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile25(index - 1) : curveFragment.getPercentile25(index - 1);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile25_1 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile50(index - 1) : curveFragment.getPercentile50(index - 1);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile50_1 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile75(index - 1) : curveFragment.getPercentile75(index - 1);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile75_1 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getMaxX(index - 1) : curveFragment.getMaxX(index - 1);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile100_1 = curveBounds.getMinX() + pixels;
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index - 1), minY, maxY, curveBounds.getHeight());
													double y1 = curveBounds.getMinY() + pixels;
													value = curve.isMirrored() ? -curveFragment.getMinX(index) : curveFragment.getMinX(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile0_2 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile25(index) : curveFragment.getPercentile25(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile25_2 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile50(index) : curveFragment.getPercentile50(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile50_2 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getPercentile75(index) : curveFragment.getPercentile75(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile75_2 = curveBounds.getMinX() + pixels;
													value = curve.isMirrored() ? -curveFragment.getMaxX(index) : curveFragment.getMaxX(index);
													if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
														value = chart.getAxisRules().getHorizontalAxisMaximum();
													}
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
													double percentile100_2 = curveBounds.getMinX() + pixels;
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
													double y2 = curveBounds.getMinY() + pixels;
													gc.setFill(new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getOpacity() * 0.2));
													gc.beginPath();
													gc.moveTo(percentile0_1, y1);
													gc.lineTo(percentile100_1, y1);
													gc.lineTo(percentile100_2, y2);
													gc.lineTo(percentile0_2, y2);
													gc.closePath();
													gc.fill();
													// Tests the curve's own style, not the fragment's
													// effective style. When it is SOLID, the median is
													// stroked at a fifth of the opacity and the 25th and
													// 75th percentiles at a tenth.
													if (curve.getStyle() == CurveStyle.SOLID) {
														gc.setStroke(new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getOpacity() * 0.2));
														gc.strokeLine(percentile50_1, y1, percentile50_2, y2);
														gc.setStroke(new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getOpacity() * 0.1));
														gc.strokeLine(percentile25_1, y1, percentile25_2, y2);
														gc.strokeLine(percentile75_1, y1, percentile75_2, y2);
													}
												}
											}
										}
									if (stopped) {
										return;
									}
									// Envelope fragments are outlined by their minimum and maximum
									// abscissas at half the colour's opacity, walking the points
									// from last to first.
									if (chart.isEnvelope() && curveFragment.isEnvelope()) {
										double currentMinPhase = 0.0;
										double currentMaxPhase = 0.0;
										Color color1 = currentColor;
										color1 = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), color1.getOpacity() * 0.5);
										Color color2 = currentColor;
										color2 = new Color(color2.getRed(), color2.getGreen(), color2.getBlue(), color2.getOpacity() * 0.25);
										for (int index = curveFragment.getPointCount() - 1; index >= 1; index--) {
											double minX1;
											{
												double value = curve.isMirrored() ? -curveFragment.getMinX(index - 1) : curveFragment.getMinX(index - 1);
												if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												minX1 = curveBounds.getMinX() + pixels;
											}
											double maxX1;
											{
												double value = curve.isMirrored() ? -curveFragment.getMaxX(index - 1) : curveFragment.getMaxX(index - 1);
												if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												maxX1 = curveBounds.getMinX() + pixels;
											}
											double y1;
											{
												double pixels;
												if (chart.isVerticalAxisLogarithmic()) {
													pixels = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index - 1), minY, maxY, curveBounds.getHeight());
												} else {
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index - 1), minY, maxY, curveBounds.getHeight());
												}
												y1 = curveBounds.getMinY() + pixels;
											}
											double minX2;
											{
												double value = curve.isMirrored() ? -curveFragment.getMinX(index) : curveFragment.getMinX(index);
												if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												minX2 = curveBounds.getMinX() + pixels;
											}
											double maxX2;
											{
												double value = curve.isMirrored() ? -curveFragment.getMaxX(index) : curveFragment.getMaxX(index);
												if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												maxX2 = curveBounds.getMinX() + pixels;
											}
											double y2;
											{
												double pixels;
												if (chart.isVerticalAxisLogarithmic()) {
													pixels = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
												} else {
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
												}
												y2 = curveBounds.getMinY() + pixels;
											}
											// Dash patterns scale with mainRatio. For non-solid
											// styles the accumulated segment length becomes the
											// dash offset, so the pattern continues across
											// segments instead of restarting at each one.
											if (currentStyle == CurveStyle.DOTTED) {
												gc.setLineDashes(new double[] { 1.0 * mainRatio, 3.0 * mainRatio });
											} else if (currentStyle == CurveStyle.DASHED) {
												gc.setLineDashes(new double[] { 4.0 * mainRatio, 6.0 * mainRatio });
											} else if (currentStyle == CurveStyle.DASHDOTDOTTED) {
												gc.setLineDashes(new double[] { 4.0 * mainRatio, 6.0 * mainRatio, 20.0 * mainRatio, 6.0 * mainRatio, 4.0 * mainRatio, 6.0 * mainRatio });
											} else if (currentStyle == CurveStyle.INVISIBLE) {
												gc.setLineDashes(new double[] { 0.0 * mainRatio, 10.0 * mainRatio });
											} else {
												gc.setLineDashes((double[]) null);
											}
											gc.setStroke(color1);
											gc.setLineDashOffset(-currentMinPhase);
											gc.strokeLine(minX1, y1, minX2, y2);
											gc.setLineDashOffset(-currentMaxPhase);
											gc.strokeLine(maxX1, y1, maxX2, y2);
											gc.setStroke(color2);
											if (currentStyle != CurveStyle.SOLID) {
												currentMinPhase += java.awt.geom.Point2D.distance(minX1, y1, minX2, y2);
												currentMaxPhase += java.awt.geom.Point2D.distance(maxX1, y1, maxX2, y2);
											}
										}
									} else {
										// Plain fragments are stroked segment by segment from the
										// last point to the first at half the colour's opacity. A
										// segment with a NaN abscissa at either end is skipped,
										// leaving a gap, and does not advance the dash phase.
										double currentPhase = 0.0;
										for (int index = curveFragment.getPointCount() - 1; index >= 1; index--) {
											double value = curve.isMirrored() ? -curveFragment.getX(index - 1) : curveFragment.getX(index - 1);
											if (Double.isNaN(value)) {
												continue;
											}
											// Abscissas above the axis-rule maximum are drawn at
											// that maximum, as in the range computation.
											if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
												value = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											double x1;
											{
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												x1 = curveBounds.getMinX() + pixels;
											}
											double y1;
											{
												double pixels;
												if (chart.isVerticalAxisLogarithmic()) {
													pixels = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index - 1), minY, maxY, curveBounds.getHeight());
												} else {
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index - 1), minY, maxY, curveBounds.getHeight());
												}
												y1 = curveBounds.getMinY() + pixels;
											}
											value = curve.isMirrored() ? -curveFragment.getX(index) : curveFragment.getX(index);
											if (Double.isNaN(value)) {
												continue;
											}
											if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
												value = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											double x2;
											{
												double pixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
												} else {
													pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
												}
												x2 = curveBounds.getMinX() + pixels;
											}
											double y2;
											{
												double pixels;
												if (chart.isVerticalAxisLogarithmic()) {
													pixels = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
												} else {
													pixels = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
												}
												y2 = curveBounds.getMinY() + pixels;
											}
											gc.setStroke(new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getOpacity() * 0.5));
											if (currentStyle == CurveStyle.DOTTED) {
												gc.setLineDashes(new double[] { 1.0 * mainRatio, 3.0 * mainRatio });
											} else if (currentStyle == CurveStyle.DASHED) {
												// These dashes are longer than the envelope ones: 6
												// and 9 against 4 and 6, times mainRatio.
												gc.setLineDashes(new double[] { 6.0 * mainRatio, 9.0 * mainRatio });
											} else if (currentStyle == CurveStyle.DASHDOTDOTTED) {
												gc.setLineDashes(new double[] { 6.0 * mainRatio, 9.0 * mainRatio, 30.0 * mainRatio, 9.0 * mainRatio, 6.0 * mainRatio, 9.0 * mainRatio });
											} else if (currentStyle == CurveStyle.INVISIBLE) {
												gc.setLineDashes(new double[] { 0.0 * mainRatio, 10.0 * mainRatio });
											} else {
												gc.setLineDashes((double[]) null);
											}
											gc.setLineDashOffset(-currentPhase);
											gc.strokeLine(x1, y1, x2, y2);
											if (currentStyle != CurveStyle.SOLID) {
												currentPhase += java.awt.geom.Point2D.distance(x1, y1, x2, y2);
											}
										}
									}
									// Resets dashes so the next fragment and the markers start
									// solid.
									gc.setLineDashes((double[]) null);
								}
							}
						}
						// Point markers are drawn after every curve of the chart, so they sit on
						// top of the lines; a missing style means NONE and a missing colour means
						// black.
						for (Curve curve : curves) {
							for (CurveFragment curveFragment : curve.getFragments()) {
								if (stopped) {
									return;
								}
								for (int index = curveFragment.getPointCount() - 1; index >= 0; index--) {
									final PointStyle pointStyle = (curveFragment.getPointStyle(index) != null) ? curveFragment.getPointStyle(index) : PointStyle.NONE;
									if (pointStyle != PointStyle.NONE) {
										// Non-envelope charts get one marker at half the colour's
										// opacity; envelope charts get markers at both the minimum
										// and the maximum abscissa in the full colour.
										if (!chart.isEnvelope()) {
											double value;
											value = curve.isMirrored() ? -curveFragment.getX(index) : curveFragment.getX(index);
											if ((chart.getAxisRules() != null) && (value > chart.getAxisRules().getHorizontalAxisMaximum())) {
												value = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double pixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												pixels = convertLogarithmicValueToPixels(value, minX, maxX, curveBounds.getWidth());
											} else {
												pixels = convertValueToPixels(value, minX, maxX, curveBounds.getWidth());
											}
											final double x = curveBounds.getMinX() + pixels;
											final double pixels2;
											if (chart.isVerticalAxisLogarithmic()) {
												pixels2 = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
											} else {
												pixels2 = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
											}
											final double y = curveBounds.getMinY() + pixels2;
											Color pointColor = (curveFragment.getPointColor(index) != null) ? curveFragment.getPointColor(index) : Color.BLACK;
											gc.setFill(new Color(pointColor.getRed(), pointColor.getGreen(), pointColor.getBlue(), pointColor.getOpacity() * 0.5));
											pointStyle.fillOnContext(gc, x, y, mainRatio);
										} else {
											double value1;
											{
												value1 = curve.isMirrored() ? -curveFragment.getMinX(index) : curveFragment.getMinX(index);
												if ((chart.getAxisRules() != null) && (value1 > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value1 = chart.getAxisRules().getHorizontalAxisMaximum();
												}
											}
											double pixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												pixels = convertLogarithmicValueToPixels(value1, minX, maxX, curveBounds.getWidth());
											} else {
												pixels = convertValueToPixels(value1, minX, maxX, curveBounds.getWidth());
											}
											final double minX_ = curveBounds.getMinX() + pixels;
											double value2;
											{
												value2 = curve.isMirrored() ? -curveFragment.getMaxX(index) : curveFragment.getMaxX(index);
												if ((chart.getAxisRules() != null) && (value2 > chart.getAxisRules().getHorizontalAxisMaximum())) {
													value2 = chart.getAxisRules().getHorizontalAxisMaximum();
												}
											}
											if (chart.isHorizontalAxisLogarithmic()) {
												pixels = convertLogarithmicValueToPixels(value2, minX, maxX, curveBounds.getWidth());
											} else {
												pixels = convertValueToPixels(value2, minX, maxX, curveBounds.getWidth());
											}
											final double maxX_ = curveBounds.getMinX() + pixels;
											if (chart.isVerticalAxisLogarithmic()) {
												pixels = chartHeight - convertLogarithmicValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
											} else {
												pixels = chartHeight - convertValueToPixels(curveFragment.getY(index), minY, maxY, curveBounds.getHeight());
											}
											final double y = curveBounds.getMinY() + pixels;
											Color pointColor = (curveFragment.getPointColor(index) != null) ? curveFragment.getPointColor(index) : Color.BLACK;
											gc.setFill(pointColor);
											pointStyle.fillOnContext(gc, minX_, y, mainRatio);
											pointStyle.fillOnContext(gc, maxX_, y, mainRatio);
										}
									}
								}
							}
						}
						for (AdditionalDrawing drawing : chart.getAdditionalDrawings()) {
						}
					}
				}
			}
			// Last stop check before publishing.
			if (stopped) {
				return;
			}
			// The snapshot is taken on the FX thread, as JavaFX requires for Node.snapshot. Its
			// callback stores the image, clears alteredForWaiting, and runs a light refresh that
			// paints the image, redraws any tooltip and passes the image to the waiting action.
			Platform.runLater(() -> {
				canvas.snapshot(snapshotResult -> {
					snapshotImage = snapshotResult.getImage();
					alteredForWaiting = false;
					updateDisplay(false, onDisplayUpdatedAction);
					final long totalTime = System.currentTimeMillis() - startTime;
					// Logs the render time measured from the thread's start, when above 10 ms.
					if (totalTime > 10) {
						System.out.println(getClass().getSimpleName() + "/time=" + totalTime + " ms");
					}
					return null;
				}, null, null);
			});
		}
	}
}
