package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Identifies a parameter by its class and its arguments.
 * 
 */
public interface ParameterSignature<V extends Variant<V>> {

	/**
	 * Returns the type of the parameter instance that this signature identifies.
	 * 
	 * @return the class
	 */
	public Class<? extends Parameter<V>> getParameterClass();

	/**
	 * Returns the vector of arguments used in order to recreate the parameter instance.
	 * 
	 * @return the vector of arguments that completely define the parameter thus built up
	 */
	public Object[] getArguments();

	/**
	 * Determines whether or not the given
	 * <code>parameterSignature</code>
	 * corresponds to the same parameter instance this instance represents.
	 * 
	 * @param parameterSignature the given other parameter signature
	 * @return TRUE if the given parameter signature corresponds to the same parameter instance as this
	 *         signature
	 */
	public boolean equals(ParameterSignature<V> parameterSignature);

}
