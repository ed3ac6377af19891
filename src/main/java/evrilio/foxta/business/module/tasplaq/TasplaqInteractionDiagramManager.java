/*
 * Supplies the interaction diagram manager for a TasplaqVariant that offers no criteria source
 * builders and no parameter builders and always reports itself valid. Each builder getter returns
 * a fresh empty SmartList, so a caller that adds to one result does not change later results. The
 * constructor is protected, so only this package or subclasses create instances.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TasplaqInteractionDiagramManager
		extends
		AbstractInteractionDiagramManager<TasplaqInteractionDiagramManager, TasplaqVariant> {

	protected TasplaqInteractionDiagramManager(TasplaqVariant model) {
		super(model);
	}

	/**
	 * @see evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager
	 * .getAvailableCriteriaSourceBuilders()
	 */
	@Override
	public Sequence<CriteriaSourceBuilder<TasplaqVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<>();
	}

	/**
	 * @see evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager
	 * .getAvailableParameterBuilders()
	 */
	@Override
	public Sequence<ParameterBuilder<TasplaqVariant>> getAvailableParameterBuilders() {
		return new SmartList<>();
	}

	/**
	 * @see
	 * evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager
	 * .isValid()
	 */
	@Override
	public boolean isValid() {
		return true;
	}

}
