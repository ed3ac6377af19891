/*
 * Supplies soil reaction values to a multiary criterion over a PiecoefVariant. It first reads them
 * from the SCI decoder of the variant's interaction diagram manager. If that throws
 * NullPointerException, it decodes the SCI result file again. Subclasses fix the operator.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

/**
 * Gère un critère sur les réactions.
 */
abstract public class SoilReactionCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {

	protected SoilReactionCriteriaSource(MultiaryOperator operator) {
		super(operator);
	}

	/**
	 * A null userObject selects all soil reactions; otherwise the value is cast to Integer and
	 * used to pick a subset from the decoder.
	 */
	protected double[] getValues(PiecoefVariant variant, Object userObject) throws ResultsUnavailableException {
		try {
			return userObject == null
					? variant.getInteractionDiagramManager().getSCIDecoder().getReactionsDuSol()
					: variant.getInteractionDiagramManager().getSCIDecoder().getReactionsDuSol((Integer) userObject);
		}
		catch (NullPointerException ex) {
			// Second attempt with a newly built decoder on the SCI result stream; any exception
			// here becomes ResultsUnavailableException.
			try {
				return userObject == null
						? new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getReactionsDuSol()
						: new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getReactionsDuSol((Integer) userObject);
			}
			catch (Exception ex2) {
				throw new ResultsUnavailableException(ex2);
			}
		}
	}

}
