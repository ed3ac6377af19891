/*
 * Interaction diagram manager for Groupie variants that always reports itself valid and offers no
 * parameter builders and no criteria source builders. Each call returns a new empty list, so a
 * caller that adds to the result does not affect later calls.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class GroupieInteractionDiagramManager extends AbstractInteractionDiagramManager<GroupieInteractionDiagramManager, GroupieVariant> {
	protected GroupieInteractionDiagramManager(GroupieVariant variant) {
		super(variant);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Sequence<ParameterBuilder<GroupieVariant>> getAvailableParameterBuilders() {
		return new SmartList<ParameterBuilder<GroupieVariant>>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<GroupieVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<GroupieVariant>>();
	}
}
