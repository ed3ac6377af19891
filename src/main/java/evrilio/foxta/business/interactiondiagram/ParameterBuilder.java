package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Builder of {@link Parameter} instances, either from an arguments vector or from a stored element.
 * 
 */
public interface ParameterBuilder<V extends Variant<V>> extends Builder {
	
	/**
	 * Builds a parameter from an arguments vector whose types are given by the set of
	 * argument descriptors obtained from the builder.
	 * 
	 * @param args
	 * @return the resulting new parameter
	 */
	public Parameter<V> build(Object... args);

	/**
	 * Builds a parameter from an element holding its arguments, as stored by
	 * {@link Value#storeArguments(SmartElement)}
	 * .
	 * 
	 * @param element
	 * @return the resulting new parameter
	 */
	public Parameter<V> build(final SmartElement element);

}
