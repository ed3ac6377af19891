/*
 * Interaction-diagram manager for a Fondprof variant that always reports itself valid but offers
 * no parameter or criteria-source builders; each builder getter returns a new empty SmartList, so
 * callers get nothing to choose from.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

/**
 * Manages interaction diagrams for FONDPROF variant.
 */
public class FondprofInteractionDiagramManager extends AbstractInteractionDiagramManager<FondprofInteractionDiagramManager, FondprofVariant> {

	/**
	 * Protected, so instances are created from this package or subclasses.
	 */
	protected FondprofInteractionDiagramManager(FondprofVariant variant) {
		super(variant);
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public Sequence<ParameterBuilder<FondprofVariant>> getAvailableParameterBuilders() {
		return new SmartList<>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<FondprofVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<>();
	}

}
