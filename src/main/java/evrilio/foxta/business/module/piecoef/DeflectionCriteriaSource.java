/*
 * Supplies the deflection values (getFleches) of a Piecoef variant to interaction-diagram
 * criteria. They are read first from the SCI decoder held by the variant's interaction diagram
 * manager. When that chain yields a null, a fresh decoder is built over the SCI result file.
 * Subclasses pass in the multiary operator that the base class receives.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class DeflectionCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
    protected DeflectionCriteriaSource (MultiaryOperator multiaryOperator) {
        super (multiaryOperator) ;
    }

    protected double[] getValues (PiecoefVariant variant, Object userObject) throws ResultsUnavailableException {
        try {
            // A null user object asks for the full array; otherwise it must be an Integer passed
            // to the decoder, and any other type throws ClassCastException, which is not caught
            // here.
            if (userObject == null) {
                return variant.getInteractionDiagramManager().getSCIDecoder().getFleches() ;
            }
            else {
                return variant.getInteractionDiagramManager().getSCIDecoder().getFleches ((Integer) userObject) ;
            }
        }
        catch (NullPointerException e) {
            try {
                // try to get it from the results file.
                
                if (userObject == null) {
                    // The decoder built here is used for this call only and is not stored back
                    // into the manager, so every fallback call reads the file again.
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getFleches() ;
                }
                else {
                    return new PiecoefSCIDecoder (variant.getResultManager().getResultFileInputStream (PiecoefResultManager.SCI), variant).getFleches ((Integer) userObject) ;
                }
            }
            catch (Exception e2) {
                // Any failure while opening or decoding the file reaches the caller as a
                // ResultsUnavailableException wrapping the cause.
                throw new ResultsUnavailableException (e2) ;
            }
        }
    }
}
