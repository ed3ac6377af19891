/*
 * A diagram parameter tied to one cotation value of a Piecoef variant. It is valid only when that
 * exact value appears in the cotation list of the variant's terrain. It writes only that value
 * when stored and builds its signature from its class and that value.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.AbstractParameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;

public class MAtCotationParameter extends AbstractParameter<PiecoefVariant> {
    public MAtCotationParameter (ParameterBuilder<PiecoefVariant> parameterBuilder, double cotation) {
        super (parameterBuilder) ;
        this.cotation = cotation ;
    }
    
    public double getCotation() {
        return cotation ;
    }
    
    public void setCotation (double cotation) {
        // Setting the value does not call any modification tracking, unlike GzValue and HeadLoad.
        this.cotation = cotation ;
    }
    
    public String getName() {
        // String concatenation of the double gives names such as "M à 2.5 m" for 2.5 and "M à 3.0
        // m" for 3.
        return new String ("M \u00e0 ") + cotation + " m";
    }
    
    public boolean isValid (PiecoefVariant variant) {
        double[] cotations = variant.getTerrain().getCotationList() ;
        
        for (double d : cotations) {
            // Exact equality is used, so a value off by rounding, such as 0.1 + 0.2 against 0.3,
            // is reported invalid; an empty list also gives false.
            if (d == cotation) {
                return true ;
            }
        }
        
        return false ;
    }
    
    public void storeArguments (SmartElement element) {
        // Only the "cotation" attribute is written; restoring the parameter depends on reading
        // that same name.
        element.setAttribute2 ("cotation", cotation) ;
    }
    
    public ParameterSignature<PiecoefVariant> getSignature() {
        return new ParameterSignatureImpl<PiecoefVariant> (getClass(), cotation) ;
    }
    
    private double cotation ;
}
