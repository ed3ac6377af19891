package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Kind of a chart, for the code that needs to tell charts apart.
 */
public enum ChartType {
	/**
	 * Tasplaq cross-section curve (TasplaqDataSource).
	 */
	TASPLAQ_CURVE
}
