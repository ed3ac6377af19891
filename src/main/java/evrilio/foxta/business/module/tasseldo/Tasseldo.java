/*
 * Defines the Tasseldo module. A single shared instance lives in a static field; it is created
 * with one default variant when the class loads and can be replaced through createNewTasseldo or
 * setModule. The module names the executable to run for each version type and accepts only the
 * complete, LT and evaluation licenses. The nested importer rebuilds a module from XML through the
 * private constructor that skips the default variant. It then adds each imported variant and
 * restores the current variant index and the serial counter.
 */
package evrilio.foxta.business.module.tasseldo;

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

public class Tasseldo extends AbstractModule<TasseldoVariant> implements XMLExportable<Tasseldo, Tasseldo.TasseldoImporter> {
    /**
     * Shared by getModule, createNewTasseldo and setModule; every caller sees whichever instance
     * was stored last.
     */
    private static Tasseldo module;

    // Used by the importer: builds a module without the default variant
    private Tasseldo(Object dummyObject) {}

    private Tasseldo() {
        super();
        // A module built here always starts with one variant; the importer's constructor skips
        // this step so imported variants are not preceded by an extra one.
        addVariant(null);
    }

    static {
        // Runs when the class is first loaded, so getModule returns a module before any explicit
        // creation.
        createNewTasseldo();
    }

    /**
     * Replaces the shared instance on each call; references that callers already hold keep
     * pointing at the old module.
     */
    public static Tasseldo createNewTasseldo() {
        module = new Tasseldo();
        return module;
    }

    public static Tasseldo getModule() {
        return module;
    }

    public static void setModule(Tasseldo tasseldo) {
        module = tasseldo;
    }

    @Override
    public TasseldoVariant createVariant() {
        // Each new variant takes the next serial from the module; the third argument is always 0L
        // here.
        return new TasseldoVariant(this, generateNextSerial(), 0L);
    }

    @Override
    public boolean isLicenseValidFor(VersionType versionType) {
        return versionType == VersionType.COMPLETE || versionType == VersionType.LT || versionType == VersionType.EVALUATION;
    }

    @Override
    public String getName() {
        return "Tasseldo";
    }

    @Override
    public String getAdditionalName() {
        return "";
    }

    @Override
    public String getModuleBigram() {
        return "TD";
    }

    @Override
    public String getCommand(VersionType versionType) {
        // Evaluation gets its own executable; every other version type gets the ldk one, including
        // types that isLicenseValidFor rejects.
        if (versionType == VersionType.EVALUATION) {
            return "tasseldo_eval.exe";
        } else {
            return "tasseldo_ldk.exe";
        }
    }

    @Override
    public SmartElement exportToXML(String elementName) {
        return exportToXMLImpl(elementName);
    }

    static public class TasseldoImporter implements XMLImporter<Tasseldo> {
        @Override
        public Tasseldo importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // These references are registered before any variant is read, so importers running for
            // the variants can look them up.
            referenceContainer.addReference("currentModule", "Tasseldo");
            Tasseldo tasseldo = new Tasseldo(null);
            referenceContainer.addReference("tasseldo", tasseldo);
            if (element.childExists2("variante") || element.childExists2("variant")) { //old format compatibility
                // When both child names exist, "variante" is the one read.
                Sequence<SmartElement> variantElements = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
                for (int i = 0; i < variantElements.size(); i++) {
                    tasseldo.addVariant(XMLUtils.importFromXML(TasseldoVariant.class, variantElements.get(i), referenceContainer));
                }
                // The index refers to the variants just added, so it can only be set after the
                // loop.
                tasseldo.setCurrentVariant(element.attributeExists2("varianteCourante") ? //old format compatibility
                        element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")
                        : element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
                // Without a nextSerial attribute, the counter falls back to the variant count;
                // three imported variants give 3.
                tasseldo.nextSerial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", tasseldo.getVariantCount());
            } else {
                // Here the element itself is one variant, so the module ends with exactly one
                // variant, current index 0 and next serial 1.
                tasseldo.addVariant(XMLUtils.importFromXML(TasseldoVariant.class, element, referenceContainer));
                tasseldo.setCurrentVariant(0); //old format compatibility
                tasseldo.nextSerial = 1;
            }
            return tasseldo;
        }
    }

    public static final long CYCLE_DELAY = 167;
}
