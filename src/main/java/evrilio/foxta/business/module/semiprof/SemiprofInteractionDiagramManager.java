/*
 * Interaction-diagram manager for a Semiprof variant. It reports itself as always valid and offers
 * no parameter builders and no criteria-source builders.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class SemiprofInteractionDiagramManager extends AbstractInteractionDiagramManager<SemiprofInteractionDiagramManager, SemiprofVariant> {

    protected SemiprofInteractionDiagramManager(SemiprofVariant variant) {
        super(variant);
    }

    @Override
    public boolean isValid() {
        // Validity does not depend on the variant's state.
        return true;
    }

    @Override
    public Sequence<ParameterBuilder<SemiprofVariant>> getAvailableParameterBuilders() {
        // Each call returns a new empty list. The criteria-source list below does the same.
        return new SmartList<ParameterBuilder<SemiprofVariant>>();
    }

    @Override
    public Sequence<CriteriaSourceBuilder<SemiprofVariant>> getAvailableCriteriaSourceBuilders() {
        return new SmartList<CriteriaSourceBuilder<SemiprofVariant>>();
    }

}
