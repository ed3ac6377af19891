package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Builder of {@link CriteriaSource} instances, either from an arguments vector or from a stored element.
 * 
 */
public interface CriteriaSourceBuilder<V extends Variant<V>> extends Builder {
	
	/**
	 * Builds a criteria source from an arguments vector whose types are given by the set of
	 * argument descriptors obtained from the builder.
	 * 
	 * @param args
	 * @return the resulting new object
	 */
	public CriteriaSource<V> build(Object... args);

	/**
	 * Builds a criteria source from an element holding its arguments, as stored by
	 * {@link CriteriaSource#storeArguments(SmartElement)}
	 * .
	 * 
	 * @param element
	 * @return the resulting new object
	 */
	public CriteriaSource<V> build(final SmartElement element);

}
