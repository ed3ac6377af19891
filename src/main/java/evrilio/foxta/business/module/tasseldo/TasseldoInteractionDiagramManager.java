/*
 * Connects Tasseldo variants to the shared interaction-diagram base class without adding anything.
 * It always reports itself valid and returns new empty lists of parameter builders and criteria
 * source builders, so callers get no builders to choose from.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TasseldoInteractionDiagramManager extends AbstractInteractionDiagramManager<TasseldoInteractionDiagramManager, TasseldoVariant> {
    /**
     * Being protected, it can be called only from this package or from subclasses.
     */
    protected TasseldoInteractionDiagramManager(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Sequence<ParameterBuilder<TasseldoVariant>> getAvailableParameterBuilders() {
        // A new empty list is built on each call.
        return new SmartList<>();
    }

    @Override
    public Sequence<CriteriaSourceBuilder<TasseldoVariant>> getAvailableCriteriaSourceBuilders() {
        return new SmartList<>();
    }
}
