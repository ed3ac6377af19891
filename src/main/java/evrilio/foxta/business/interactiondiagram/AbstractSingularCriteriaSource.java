package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * A skeleton implementation of a criteria source for single instances
 * of types which implement the <CODE>SingularCriteriaSource</CODE> interface.
 * 
 * @param <V> the type of module variants for which criteria are computed
 * 
 * @see SingularCriteriaSource
 * @see Variant
 */
public abstract class AbstractSingularCriteriaSource<V extends Variant<V>>
	implements SingularCriteriaSource<V>
{
	/**
	 * Returns the builder used to build this criteria source.
	 * 
	 * @return the source's builder
	 * 
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public CriteriaSourceBuilder<V> getBuilder()
	{
		// The source is its own builder, so exporting writes the source's own serial and importing
		// gets this same instance back.
		return this;
	}

	/**
	 * Indicates whether the passed variant's design has required
	 * elements given in arguments of this source.
	 * 
	 * @param variant the variant concerned by this source,
	 * which must has been built by this criteria source builder,
	 * or an exception may be thrown
	 * 
	 * @return returns <code>true</code> anyway
	 * 
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public boolean isValid(V variant)
	{
		// A singular source needs no design elements, so any variant is accepted.
		return true;
	}

	/**
	 * Does nothing in this implementation.
	 * 
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public void storeArguments(SmartElement element)
	{
	}

	/**
	 * Returns this source.
	 * 
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public CriteriaSource<V> build(Object... arguments)
	{
		// Arguments are ignored, and every build returns the same shared instance rather than a
		// new one.
		return this;
	}

	/**
	 * Returns this source.
	 * 
	 * @param element the element from which arguments should be
	 *        loaded
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public CriteriaSource<V> build(SmartElement element)
	{
		return this;
	}

	/**
	 * Returns an empty list.
	 * 
	 * @see CriteriaSource
	 * @see CriteriaSourceBuilder
	 */
	@Override
	public Sequence<ArgumentDescriptor> getArgumentDescriptors()
	{
		// A new empty list is returned on each call, since this source takes no arguments.
		return new SmartList<ArgumentDescriptor>();
	}
}
