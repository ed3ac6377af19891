/*
 * Supplies the getDeformeesGz values of a Piecoef variant to interaction-diagram criteria. They
 * are read first from the SCI decoder held by the variant's interaction diagram manager, and
 * otherwise decoded again from the SCI result file. Subclasses provide the multiary operator that
 * the base class receives.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class DisplacementCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
    protected DisplacementCriteriaSource (MultiaryOperator multiaryOperator) {
        super (multiaryOperator) ;
    }

    protected double[] getValues (PiecoefVariant variant, Object userObject) throws ResultsUnavailableException {
        try {
            // A null user object requests the full array; a non-null one is cast to Integer, and a
            // wrong type throws an uncaught ClassCastException.
            if (userObject == null) {
                return variant.getInteractionDiagramManager().getSCIDecoder().getDeformeesGz() ;
            }
            else {
                return variant.getInteractionDiagramManager().getSCIDecoder().getDeformeesGz ((Integer) userObject) ;
            }
        }
        catch (NullPointerException e) {
            try {
                // null SCI decoder - try to get it from the results file.
                
                if (userObject == null) {
                    // Each fallback call opens the file and builds a new decoder, which is
                    // discarded afterwards.
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getDeformeesGz() ;
                }
                else {
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getDeformeesGz ((Integer) userObject) ;
                }
            }
            catch (Exception e2) {
                // Errors while reading the file are rethrown as ResultsUnavailableException, with
                // the original exception as its cause.
                throw new ResultsUnavailableException (e2) ;
            }
        }
    }
}
