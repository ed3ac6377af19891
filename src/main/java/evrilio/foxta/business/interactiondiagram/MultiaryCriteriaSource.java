package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Criteria source whose value results from applying a multiary operator to several values.
 * 
 */
public abstract class MultiaryCriteriaSource<V extends Variant<V>> extends
		AbstractSingularCriteriaSource<V> {

	private MultiaryOperator multiaryOperator;

	/**
	 * Constructs an instance from a multiary operator.
	 * 
	 * @param multiaryOperator
	 */
	public MultiaryCriteriaSource(final MultiaryOperator multiaryOperator) {
		this.multiaryOperator = multiaryOperator;
	}

	public MultiaryOperator getMultiaryOperator() {
		return this.multiaryOperator;
	}

	public void setMultiaryOperator(final MultiaryOperator multiaryOperator) {
		this.multiaryOperator = multiaryOperator;
	}

	/**
	 * Subclasses supply the raw values that the operator reduces to one; any failure must surface
	 * as ResultsUnavailableException.
	 */
	protected abstract double[] getValues(final V variant, final Object userObject)
			throws ResultsUnavailableException;

	@Override
	public double getValue(final V variant, final Object userObject) throws ResultsUnavailableException {
		// The values are fetched anew on every call, so each evaluation repeats the work of
		// getValues.
		return this.multiaryOperator.evaluate(this.getValues(variant, userObject));
	}

}
