/*
 * Base class for criteria sources that stores the builder passed to its constructor and returns it
 * from getBuilder, so subclasses do not have to implement that method themselves.
 */
package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

public abstract class AbstractCriteriaSource<V extends Variant<V>> implements CriteriaSource<V> {

	private final CriteriaSourceBuilder<V> builder;

	//  ------------------------------------------------------------------------------------------------
	protected AbstractCriteriaSource(CriteriaSourceBuilder<V> builder) {
		this.builder = builder;
	}

	
	//  ------------------------------------------------------------------------------------------------
	@Override
	public CriteriaSourceBuilder<V> getBuilder() {
		return this.builder;
	}

}
