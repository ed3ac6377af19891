/*
 * Supplies shear force values to a multiary criterion over a PiecoefVariant. The values come from
 * the SCI decoder held by the variant's interaction diagram manager. When that path throws
 * NullPointerException, a new decoder reads the SCI result file instead. Subclasses choose the
 * operator passed to the superclass.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

/**
 * Gère un critère sur les efforts tranchants.
 */
abstract public class ShearForceCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {

	protected ShearForceCriteriaSource(MultiaryOperator operator) {
		super(operator);
	}

	/**
	 * A null userObject asks for every shear force; any other value is cast to Integer and passed
	 * to the decoder as a selector.
	 */
	protected double[] getValues(PiecoefVariant variant, Object userObject) throws ResultsUnavailableException {
		try {
			return userObject == null
					? variant.getInteractionDiagramManager().getSCIDecoder().getEffortsTranchants()
					: variant.getInteractionDiagramManager().getSCIDecoder().getEffortsTranchants((Integer) userObject);
		}
		catch (NullPointerException ex) {
			// Fallback path: a fresh decoder reads the SCI result stream, and any exception it
			// raises is wrapped in ResultsUnavailableException.
			try {
				return userObject == null
						? new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getEffortsTranchants()
						: new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getEffortsTranchants((Integer) userObject);
			}
			catch (Exception ex2) {
				throw new ResultsUnavailableException(ex2);
			}
		}
	}

}
