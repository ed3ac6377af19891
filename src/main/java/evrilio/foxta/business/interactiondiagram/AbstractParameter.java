package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Skeleton implementation of the <CODE>Parameter</CODE>
 * interface, keeping the builder which built the parameter.
 * 
 * @param <V> the type of module variants for which
 * parameters are computed
 * 
 * @see Parameter
 * @see ParameterBuilder
 * @see Variant
 */
public abstract class AbstractParameter<V extends Variant<V>>
		implements Parameter<V>
{
	/**
	 * The builder is kept so that export can write its serial and import can find the same builder
	 * again.
	 */
	private final ParameterBuilder<V> builder;



	/**
	 * Instantiates this object. This method is to be called by
	 * implementations of <CODE>Parameter</CODE>.
	 * 
	 * @param builder the <CODE>ParameterBuilder</CODE> which built
	 * this parameter
	 */
	protected AbstractParameter(ParameterBuilder<V> builder)
	{
		// The builder is not checked for null; getBuilder returns whatever was passed.
		this.builder = builder;
	}




	/**
	 * Returns the <CODE>ParameterBuilder</CODE> which built this
	 * parameter.
	 * 
	 * @return the builder
	 * 
	 * @see ParameterBuilder
	 */
	@Override
	public ParameterBuilder<V> getBuilder()
	{
		return builder;
	}
}
