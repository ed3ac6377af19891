package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * A value that is identified by a signature and knows the builder that built it.
 * 
 */
public interface Parameter<V extends Variant<V>> extends Value<V> {

	/**
	 * Returns the builder that built this parameter instance.
	 * 
	 * @return the builder
	 */
	public ParameterBuilder<V> getBuilder();

	/**
	 * Returns the signature object that serves to represent this parameter instance.
	 * 
	 * @return the signature
	 */
	public ParameterSignature<V> getSignature();

}
