/*
 * Semiprof module, kept as one shared instance in a static field that callers read, replace or
 * recreate. The public constructor path adds an initial variant. createVariant builds each new
 * variant around a fresh terrain and a semi-deep foundation on that same terrain. SemiprofImporter
 * rebuilds the module from XML. It registers the module in the reference pool, imports every
 * "variant" child, then restores the current variant index and the serial counter.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.foxtaobject.StandardSemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Semiprof extends AbstractModule<SemiprofVariant> implements XMLExportable<Semiprof, Semiprof.SemiprofImporter> {

    //////////////////////////////////////
    // Permanent instance

    private static Semiprof module = createNewSemiprof();

    /**
     * Each call replaces the shared instance, so references obtained earlier from getModule keep
     * pointing to the old module.
     */
    static public Semiprof createNewSemiprof() {
        module = new Semiprof();
        return module;
    }

    static public Semiprof getModule() {
        return module;
    }

    static public void setModule(Semiprof module) {
        Semiprof.module = module;
    }

    //////////////////////////////////////
    // Constructors

    private Semiprof(Object o) {
        // Private constructor for importer
    }


    /**
     * Only this constructor calls addVariant(null); the importer's constructor does not, so an
     * imported module holds only the variants read from XML.
     */
    private Semiprof() {
        addVariant(null);
    }

    //////////////////////////////////////
    // Implements Module

    @Override
    public boolean isLicenseValidFor(VersionType versionType) {
        // Every other version type, including any added later, is refused by this check.
        return versionType == VersionType.COMPLETE || versionType == VersionType.PILES || versionType == VersionType.EVALUATION;
    }

    @Override
    public String getName() {
        return "Semiprof";
    }

    @Override
    public String getAdditionalName() {
        return "";
    }

    @Override
    public String getModuleBigram() {
        return "SP";
    }

    @Override
    public String getCommand(VersionType versionType) {
        // Evaluation runs a separate executable; every other version type uses the same one.
        return versionType==VersionType.EVALUATION ? "semiprof_eval.exe" : "semiprof_ldk.exe";
    }

    @Override
    public SemiprofVariant createVariant() {
        final Terrain terrain = new StandardTerrain();
        // The same terrain instance goes to both the variant and the foundation, so they share it.
        return new SemiprofVariant(this, generateNextSerial(), 0L, terrain, new StandardSemiDeepFoundation(terrain));
    }

    //////////////////////////////////////
    // Implements XMLExportable

    @Override
    public SmartElement exportToXML(String name) {
        return exportToXMLImpl(name);
    }

    //////////////////////////////////////
    // XML importer

    public static class SemiprofImporter implements XMLImporter<Semiprof> {

        @Override
        public Semiprof importFromXML(SmartElement element, ReferenceContainer refPool) throws ReferenceNotFoundException, Exception {
            // Both references are added before the variant loop, so they are already in the pool
            // when each variant is imported.
            refPool.addReference("currentModule", "Semiprof");
            final Semiprof semiprof = new Semiprof(null);
            refPool.addReference("semiprof", semiprof);

            for (SmartElement child : element.getChildren2("variant")) {
                semiprof.addVariant(XMLUtils.importFromXML(SemiprofVariant.class, child, refPool));
            }
            // Set after all variants are added, so the stored index refers to the imported list.
            semiprof.setCurrentVariant(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
            // When the attribute is absent, the variant count is used: three imported variants
            // give a next serial of 3.
            semiprof.nextSerial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", semiprof.getVariantCount());
            return semiprof;
        }
    }
}
