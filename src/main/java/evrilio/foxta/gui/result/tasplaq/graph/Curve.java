package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.common.Sequence;

/**
 * A curve of a chart: one or more fragments of points, drawn in one colour and style, with
 * optional texts placed in data coordinates.
 */
public interface Curve {
	/**
	 * Names used in the key legend and in the tooltip; null leaves the curve out of both.
	 */
	public Naming getNaming();

	/**
	 * Passed to Naming.getKeyLegendName, which may append it to the legend entry.
	 */
	public Unit getUnit();

	/**
	 * Each fragment is drawn as its own polyline, so the curve is broken between fragments.
	 */
	public Sequence<CurveFragment> getFragments();

	/**
	 * Texts drawn with the curve, placed in data coordinates.
	 */
	public Sequence<CurveData> getDatas();

	public Color getColor();

	/**
	 * A fragment's non-null style or colour replaces the curve's for that fragment.
	 */
	public CurveStyle getStyle();

	/**
	 * Formats the abscissa in the tooltip text.
	 */
	public Formatter getFormatter();

	/**
	 * A shady curve on a soil chart fills the area between itself and x = 0.
	 */
	public boolean isShady();

	/**
	 * A mirrored curve is drawn with negated values, its axis labelled with absolute values.
	 */
	public boolean isMirrored();

	/**
	 * Free object for the renderer, for instance a TasplaqCurveTooltipInfo.
	 */
	public Object getUserObject();

	public boolean isEnvelope();
}
