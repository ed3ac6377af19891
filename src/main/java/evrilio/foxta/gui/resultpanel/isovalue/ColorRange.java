package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * Bounds of the values spread over the colours of an isovalue pack: the first colour starts at
 * the minimum and the last one ends at the maximum. A flat range (all values equal, v to v) is
 * widened to v to v+1, as the colours need a span to share; other bounds are kept as given.
 */
public final class ColorRange {

	private final double min;
	private final double max;

	public ColorRange(double min, double max) {
		this.min = min;
		// The test is exact: new ColorRange(3, 3) holds 3 to 4, while 3 to 3.0000001 is kept as
		// given.
		this.max = max == min ? min + 1 : max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/**
	 * Two ranges are equal when both bounds are, so that a task asked again for the same range is
	 * recognised as a repeat.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ColorRange))
			return false;
		ColorRange colorRange = (ColorRange) o;
		// Bit patterns are compared rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
		// in step with Double.hashCode.
		return Double.doubleToLongBits(min) == Double.doubleToLongBits(colorRange.min)
			&& Double.doubleToLongBits(max) == Double.doubleToLongBits(colorRange.max);
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(min) + Double.hashCode(max);
	}

	@Override
	public String toString() {
		return "[" + min + ";" + max + "]";
	}
}
