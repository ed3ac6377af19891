package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * A value from which a numeric criteria value can be obtained for a variant.
 * 
 */
public interface CriteriaSource<V extends Variant<V>> extends Value<V> {

	/**
	 * Returns the builder that built this criteria source instance.
	 * 
	 * @return the builder
	 */
	public CriteriaSourceBuilder<V> getBuilder();

	/**
	 * Returns the value of this criteria source in terms of the given <code>variant</code>.
	 * 
	 * <p>
	 * Obtaining the value may involve laborious algorithms, so use with care. See also
	 * {@link Criteria#verify(Variant, CriteriaSource, Object)}
	 * .
	 * 
	 * @param variant the variant in which context that numeric value is provided
	 * @return an (unscaled) numeric value picked from the <code>variant</code>
	 * @throws ResultsUnavailableException in case there was an error in obtaining the value from the results
	 */
	public double getValue(final V variant, final Object userObject) throws ResultsUnavailableException;

}
