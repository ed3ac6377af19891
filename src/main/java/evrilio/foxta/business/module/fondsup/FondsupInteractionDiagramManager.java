/*
 * Connects Fondsup variants to the interaction diagram framework without offering anything. It
 * always reports itself valid and returns a new empty list of parameter builders and a new empty
 * list of criteria source builders on each call.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

/**
 * The manager of the interaction diagram for Fondsup V2.
 */
public class FondsupInteractionDiagramManager extends AbstractInteractionDiagramManager<FondsupInteractionDiagramManager, FondsupVariant> {

	/**
	 * The constructor is protected, so instances come from this package or from subclasses.
	 */
	protected FondsupInteractionDiagramManager(FondsupVariant variant) {
		super(variant);
	}

	public boolean isValid() {
		return true;
	}

	public Sequence<ParameterBuilder<FondsupVariant>> getAvailableParameterBuilders() {
		return new SmartList<ParameterBuilder<FondsupVariant>>();
	}

	public Sequence<CriteriaSourceBuilder<FondsupVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<FondsupVariant>>();
	}

}
