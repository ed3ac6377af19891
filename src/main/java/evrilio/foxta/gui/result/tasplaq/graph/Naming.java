package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

/**
 * Names of a curve: the one shown in the chart's key legend and the one that starts its tooltip.
 */
public interface Naming {
	/**
	 * Legend entry for a curve in the given unit; null or empty leaves the curve out of the legend.
	 */
	public Script getKeyLegendName(Unit unit);

	/**
	 * Tooltip name; null makes TasplaqCurveTooltipFeeder skip the curve.
	 */
	public Script getTooltipName();
}
