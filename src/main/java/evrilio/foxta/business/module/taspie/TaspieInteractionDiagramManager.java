/*
 * Interaction-diagram manager for a Taspie variant. It always reports itself valid and offers no
 * parameter or criteria-source builders, so no diagram parameters can be chosen.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TaspieInteractionDiagramManager extends AbstractInteractionDiagramManager<TaspieInteractionDiagramManager, TaspieVariant>
{
	protected TaspieInteractionDiagramManager(final TaspieVariant variant)
	{
		super(variant);
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public Sequence<ParameterBuilder<TaspieVariant>> getAvailableParameterBuilders()
	{
		// A new empty list is returned on each call.
		return new SmartList<>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<TaspieVariant>> getAvailableCriteriaSourceBuilders()
	{
		return new SmartList<>();
	}

}
