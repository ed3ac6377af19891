package evrilio.foxta.business.interactiondiagram;

import java.util.Arrays;

import evrilio.foxta.business.module.Variant;

/**
 * Parameter signature made of a parameter class and an arguments vector.
 * 
 */
public class ParameterSignatureImpl<V extends Variant<V>> implements ParameterSignature<V> {

	private final Class<? extends Parameter<V>> parameterClass;
	private final Object[] arguments;

	/**
	 * Constructs an instance from the parameter class and the vector of arguments.
	 * 
	 * @param parameterClass
	 * @param arguments
	 */
	public ParameterSignatureImpl(final Class<? extends Parameter<V>> parameterClass,
			final Object... arguments) {
		this.parameterClass = parameterClass;
		// The array is kept as given, so a caller that later changes it also changes this
		// signature.
		this.arguments = arguments;
	}

	@Override
	public Class<? extends Parameter<V>> getParameterClass() {
		return this.parameterClass;
	}

	@Override
	public Object[] getArguments() {
		return this.arguments;
	}

	@Override
	public boolean equals(final ParameterSignature<V> anotherParameterSignature) {
		// Arrays.equals compares element by element with equals, e.g. {1.0} matches {1.0}, but
		// arguments of differing boxed types such as Integer 1 and Double 1.0 do not match.
		return (anotherParameterSignature.getParameterClass().equals(this.parameterClass) && Arrays.equals(
				anotherParameterSignature.getArguments(), this.arguments));
	}

}
