/*
 * Interaction-diagram manager for a TasnegVariant that offers no diagram. It reports itself valid
 * and returns empty lists of parameter builders and criteria-source builders.
 */
package evrilio.foxta.business.module.tasneg;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

/**
 * Interaction diagram manager of a TasnegVariant.
 */
public class TasnegInteractionDiagramManager
		extends
		AbstractInteractionDiagramManager<TasnegInteractionDiagramManager, TasnegVariant>
{

	protected TasnegInteractionDiagramManager(TasnegVariant variant) {
		// Binds this manager to its variant through the abstract base.
		super(variant);
	}

	/**
	 * Always true, since there is no diagram to check.
	 */
	@Override
	public boolean isValid() {
		// no interaction diagram
		return true;
	}

	/**
	 * Returns a new, empty SmartList on each call.
	 */
	@Override
	public Sequence<ParameterBuilder<TasnegVariant>> getAvailableParameterBuilders() {
		// no interaction diagram
		return new SmartList<>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<TasnegVariant>> getAvailableCriteriaSourceBuilders() {
		// no interaction diagram
		return new SmartList<>();
	}
}
