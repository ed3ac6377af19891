/*
 * Defines the Piecoef+ module as a process-wide instance kept in a static field. The static
 * initializer creates an instance with a default variant, createNewPiecoef replaces it, and
 * setModule installs one from elsewhere, such as the importer's result. The nested importer builds
 * an instance without the default variant and adds one variant per XML element. It then restores
 * the current variant and the serial counter. The module also states which versions may use it and
 * which executable runs for each.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Piecoef extends AbstractModule<PiecoefVariant> implements XMLExportable<Piecoef, Piecoef.PiecoefImporter> {
    static {
        // Runs on class loading, so getModule returns an instance from the start unless
        // setModule(null) is called later.
        Piecoef.createNewPiecoef() ;
    }
    public static Piecoef createNewPiecoef() {
        // Replaces the shared instance; anyone holding the previous one keeps an object that
        // getModule no longer returns.
        module = new Piecoef() ;
        return module ;
    }
    
    public static Piecoef getModule() {
        return module ;
    }
    
    public static void setModule (Piecoef module) {
        Piecoef.module = module ;
    }
    
    @Override
    public boolean isLicenseValidFor(VersionType version) {
        // Any VersionType other than these three is refused.
        return version == VersionType.COMPLETE || version == VersionType.PILES || version == VersionType.EVALUATION ;
    }
    
    public String getName() {
        return "Piecoef+" ;
    }
    
    public String getAdditionalName() {
        return "" ;
    }
    
    public String getModuleBigram() {
        return "PC" ;
    }
    
  
    public String getCommand (VersionType versionType) {
        // Only EVALUATION selects the evaluation executable; every other version, including ones
        // refused by isLicenseValidFor, gets the ldk one.
        if (versionType == VersionType.EVALUATION) {
            return "piecoefplus_eval.exe" ;
        }
        else {
            return "piecoefplus_ldk.exe" ;
        }
    }
    
    public PiecoefVariant createVariant() {
        // Each new variant takes the next serial from the module's counter, and the importer
        // restores that counter from the nextSerial attribute.
        return new PiecoefVariant (this, this.generateNextSerial(), 0L) ;
    }
    
    public SmartElement exportToXML (String elementName) {
        return exportToXMLImpl (elementName) ;
    }

    public static class PiecoefImporter implements XMLImporter<Piecoef> {
        public Piecoef importFromXML (SmartElement from, ReferenceContainer importContext) throws ReferenceNotFoundException, Exception {
            // Both references are registered before any variant is imported, so they are already
            // in the context while each variant element is read.
            importContext.addReference ("currentModule", "Piecoef+") ;
            
            // built without the default variant; variants come from the XML
            Piecoef module = new Piecoef (null) ;
            
            importContext.addReference ("piecoef", module) ;
            
            // The "variante" and "variant" child tags are both accepted; when a "variante" child
            // exists, only "variante" children are read.
            Sequence<SmartElement> variantElements = from.getChildren2 (from.childExists2 ("variante") ? "variante" : "variant") ;
            
            for (int i = 0 ; i < variantElements.size() ; ++i) {
                module.addVariant(XMLUtils.importFromXML (PiecoefVariant.class, variantElements.get (i), importContext)) ;
            }
            
            // "varianteCourante" takes precedence over "currentVariantIndex"; variants are added
            // first so the index can refer to them.
            module.setCurrentVariant (
                    from.attributeExists2 ("varianteCourante")
                        ? from.getAttributeValue2 (XMLExportablePrototype.INTEGER, "varianteCourante")
                        : from.getAttributeValue2 (XMLExportablePrototype.INTEGER, "currentVariantIndex")) ;

            // When nextSerial is absent, the variant count is used instead, so a file with three
            // variants resumes at 3.
            module.nextSerial = from.getAttributeValue2 (XMLExportablePrototype.INTEGER, "nextSerial", module.getVariantCount()) ;
            
            return module ;
        }
    }
    
    private static Piecoef module ; 
    /**
     * The unused parameter only distinguishes this constructor, which adds no variant, from the
     * no-argument one.
     */
    private Piecoef (Object dummy) {}
    private Piecoef() {
        // Passes null to addVariant for the default variant; the importer avoids this path by
        // calling the other constructor.
        addVariant (null) ;
    }
}
