/*
 * Supplies the getMomentsFlechissants values of a Piecoef variant to interaction-diagram criteria.
 * They come from the SCI decoder of the variant's interaction diagram manager when that chain is
 * available, otherwise from a decoder built over the SCI result file. Subclasses supply the
 * multiary operator handed to the base class.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class MomentCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
    protected MomentCriteriaSource (MultiaryOperator multiaryOperator) {
        super (multiaryOperator) ;
    }

    protected double[] getValues (PiecoefVariant variant, Object userObject) throws ResultsUnavailableException {
        try {
            // A null user object returns the full array; otherwise the object is cast to Integer
            // and passed on, and a non-Integer throws a ClassCastException that escapes this
            // method.
            if (userObject == null) {
                return variant.getInteractionDiagramManager().getSCIDecoder().getMomentsFlechissants() ;
            }
            else {
                return variant.getInteractionDiagramManager().getSCIDecoder().getMomentsFlechissants ((Integer) userObject) ;
            }
        }
        catch (NullPointerException e) {
            try {
                // try to get it from the results file.
                
                if (userObject == null) {
                    // A new decoder is created on each fallback call and is not cached, so
                    // repeated calls reread the SCI file.
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getMomentsFlechissants() ;
                }
                else {
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getMomentsFlechissants ((Integer) userObject) ;
                }
            }
            catch (Exception e2) {
                // Any error in the fallback, whether opening the stream or decoding it, is
                // reported as ResultsUnavailableException carrying the cause.
                throw new ResultsUnavailableException (e2) ;
            }
        }
    }
}
