package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.Variant;

/**
 * A predicate that can be verified against the value a criteria source gives for some variant.
 * 
 */
public interface Criteria<V extends Variant<V>> extends XMLExportablePrototype {

	/**
	 * Verifies whether or not this criteria holds for the value of the given criteria source in the given
	 * variant.
	 * 
	 * @param variant
	 * @param criteriaSource
	 * @param userObject
	 * @return the result of the verification
	 * @throws ResultsUnavailableException if the value of the criteria source cannot be obtained
	 */
	public Result verify(final V variant, final CriteriaSource<V> criteriaSource, final Object userObject)
			throws ResultsUnavailableException;

	/**
	 * Returns a human-readable String equivalent of this criteria. The involved criteria source (if any) is
	 * provided here.
	 * 
	 * @param criteriaSource
	 * @return the string equivalent of this criteria
	 */
	public String toString(CriteriaSource<V> criteriaSource);

}
