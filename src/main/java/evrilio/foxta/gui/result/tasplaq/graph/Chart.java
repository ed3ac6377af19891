package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Sequence;
import evrilio.foxta.business.foxtaobject.Script;

/**
 * One chart of a {@link Results}: its curves, its zones and how its axes are named and scaled.
 * ResultCanvas lays the charts of a result side by side, one column each.
 */
public interface Chart {
	/**
	 * Title drawn centred above the plot area, on one or two lines.
	 */
	public ScriptPair getTitle();

	/**
	 * Curves of the plot area, each drawn as its own fragments.
	 */
	public Sequence<Curve> getCurves();

	public Sequence<Zone> getZones();

	/**
	 * Name drawn under the horizontal axis; null or empty draws nothing.
	 */
	public Script getHorizontalAxisName();

	/**
	 * Name drawn bottom to top beside the vertical axis; null or empty draws nothing.
	 */
	public Script getVerticalAxisName();

	public boolean isHorizontalAxisLogarithmic();

	public boolean isVerticalAxisLogarithmic();

	/**
	 * Bounds imposed on the horizontal axis, or null when the range comes from the curves alone.
	 */
	public AxisRules getAxisRules();

	/**
	 * In an envelope chart each point is a min/max band (CurveFragment.getMinX/getMaxX) instead of
	 * a single abscissa.
	 */
	public boolean isEnvelope();

	/**
	 * AdditionalDrawing declares no members, so whoever draws one has to know its concrete type.
	 */
	public Sequence<AdditionalDrawing> getAdditionalDrawings();

	/**
	 * Feeds the hover tooltip; null shows no tooltip.
	 */
	public TooltipFeeder getTooltipFeeder();

	/**
	 * ChartType has the single constant TASPLAQ_CURVE.
	 */
	public ChartType getChartType();
}
