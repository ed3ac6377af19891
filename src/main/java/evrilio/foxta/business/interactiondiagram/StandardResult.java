/*
 * Immutable pair of a criteria check's outcome and the checked value, as built by
 * ComparisonOperator.evaluate.
 */
package evrilio.foxta.business.interactiondiagram;

/**
 * Standard implementation of criteria results.
 * 
 */
public class StandardResult implements Result {

	private final boolean passed;
	private final double value;

	/**
	 * Stores both as given; for example, value 3 checked lower-than-or-equal against threshold 5
	 * arrives as (true, 3).
	 */
	public StandardResult(final boolean passed, final double value) {
		this.passed = passed;
		this.value = value;
	}

	@Override
	public boolean isPassed() {
		return this.passed;
	}

	@Override
	public double getValue() {
		return this.value;
	}

}
