package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * A parameter without arguments that acts as its own builder and its own signature.
 * 
 */
public abstract class AbstractSingularParameter<V extends Variant<V>> implements SingularParameter<V> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ParameterBuilder<V> getBuilder() {
		// The same instance serves as parameter, builder and signature, so callers holding any of
		// the three views share one object.
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ParameterSignature<V> getSignature() {
		return this;
	}

	/**
	 * Always TRUE.
	 */
	@Override
	public boolean isValid(final V variant) {
		return true;
	}

	/**
	 * Stores nothing.
	 */
	@Override
	public void storeArguments(final SmartElement element) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * WARNING: Subclasses need not overriding this method.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Class<? extends Parameter<V>> getParameterClass() {
		// The runtime class of the concrete subclass is returned, so two instances of the same
		// subclass always share a parameter class.
		return (Class<? extends Parameter<V>>) this.getClass();
	}

	/**
	 * Empty set of arguments, irrespective of the "realization" of this parameter.
	 */
	@Override
	public Object[] getArguments() {
		return new Object[] {};
	}

	/**
	 * Compares the parameter classes only.
	 */
	@Override
	public boolean equals(final ParameterSignature<V> anotherParameterSignature) {
		// Only classes are compared because a singular parameter has no arguments; any two
		// instances of one subclass count as the same signature.
		return anotherParameterSignature.getParameterClass().equals(this.getParameterClass());
	}

	/**
	 * Returns itself.
	 */
	@Override
	public Parameter<V> build(final Object... arguments) {
		// Arguments are ignored and no new instance is created.
		return this;
	}
	/**
	 * Returns itself.
	 */
	@Override
	public Parameter<V> build(final SmartElement element) {
		return this;
	}

	/**
	 * Returns an empty sequence, as there are no arguments.
	 */
	@Override
	public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
		return new SmartList<ArgumentDescriptor>();
	}

}
