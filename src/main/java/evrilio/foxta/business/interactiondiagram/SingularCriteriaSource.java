package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Criteria source that is also its own builder.
 * 
 */
public interface SingularCriteriaSource<V extends Variant<V>> extends CriteriaSource<V>,
		CriteriaSourceBuilder<V> {

}
