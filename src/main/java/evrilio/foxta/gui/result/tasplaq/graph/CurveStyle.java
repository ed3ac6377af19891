package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Line styles of curves. NONE draws no line at all, only the point markers; INVISIBLE draws a
 * dash pattern with no visible dash.
 */
public enum CurveStyle {
	SOLID,
	DOTTED,
	DASHED,
	DASHDOTDOTTED,
	/**
	 * Unlike NONE, the line is still stroked, only with no visible dash.
	 */
	INVISIBLE,
	NONE
}
