package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Parameter that is also its own signature and its own builder.
 * 
 */
public interface SingularParameter<V extends Variant<V>> extends Parameter<V>, ParameterSignature<V>,
		ParameterBuilder<V> {

}
