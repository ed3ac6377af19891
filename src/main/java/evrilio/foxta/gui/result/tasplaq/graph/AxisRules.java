package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Bounds imposed on a chart's horizontal axis. A bound given as NaN is left undefined; its getter
 * then returns an infinite value, so that comparing a value with it never clamps the value.
 */
public class AxisRules {

	private final double horizontalAxisMinimum;
	private final double horizontalAxisMaximum;

	/**
	 * Pass NaN to leave a bound free: (NaN, 10) bounds only the maximum, and
	 * getHorizontalAxisMinimum returns negative infinity.
	 */
	public AxisRules(double horizontalAxisMinimum, double horizontalAxisMaximum) {
		this.horizontalAxisMinimum = horizontalAxisMinimum;
		this.horizontalAxisMaximum = horizontalAxisMaximum;
	}

	public boolean isHorizontalAxisMinimumDefined() {
		// NaN never equals itself, so the check has to use isNaN.
		return !Double.isNaN(horizontalAxisMinimum);
	}

	public double getHorizontalAxisMinimum() {
		return isHorizontalAxisMinimumDefined() ? horizontalAxisMinimum : Double.NEGATIVE_INFINITY;
	}

	public boolean isHorizontalAxisMaximumDefined() {
		return !Double.isNaN(horizontalAxisMaximum);
	}

	public double getHorizontalAxisMaximum() {
		return isHorizontalAxisMaximumDefined() ? horizontalAxisMaximum : Double.POSITIVE_INFINITY;
	}
}
