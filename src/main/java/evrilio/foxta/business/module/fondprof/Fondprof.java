/*
 * Module descriptor for Fondprof, held in a static field that is set to a freshly built module at
 * class load and can be replaced through createNewFondprof or setModule. The module reports fixed
 * identity strings, chooses its executable by version type and creates variants with fresh
 * serials. FondprofImporter rebuilds a module from XML through a constructor that skips the
 * initial addVariant call, then fills variants either from child elements or from the older
 * single-variant layout.
 */
package evrilio.foxta.business.module.fondprof;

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

/**
 * Fondprof module description.
 */
public class Fondprof extends AbstractModule<FondprofVariant> implements XMLExportable<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * Current module instance.
	 */
	private static Fondprof module; 
	
	static {
		// Runs at class load, so getModule returns a module from then on unless setModule replaces
		// it.
		createNewFondprof();
	}
	
	/**
	 * Replaces the shared instance; references already held to the previous module keep pointing
	 * at it.
	 */
	public static Fondprof createNewFondprof() {
		module = new Fondprof();		
		return module;
	}

	public static Fondprof getModule() {
		return module;
	}
	
	public static void setModule(Fondprof fondprof) {
		module = fondprof;
	}
	
	/**
	 * The argument only tells this constructor apart from the no-argument one; the importer uses
	 * it to start without the addVariant call.
	 */
	private Fondprof(Object dummyObject) {
	}
	private Fondprof() {
		addVariant(null);
	}

	@Override
	public boolean isLicenseValidFor(VersionType versionType) {
		return true;
	}

	@Override
	public String getName() {
		return "Fondprof";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getModuleBigram() {
		return "FP";
	}

	@Override
	public String getCommand(VersionType versionType) {
		// Only EVALUATION gets the eval executable; every other version type falls through to
		// fondprof_ldk.exe.
		if (versionType == VersionType.EVALUATION) {
			return "fondprof_eval.exe";
		} else {
			return "fondprof_ldk.exe";
		}
	}

	@Override
	public FondprofVariant createVariant() {
		return new FondprofVariant(this, generateNextSerial(), 0L);
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		return exportToXMLImpl(elementName);
	}

	/**
	 * Imports Fondprof module from XML.
	 */
	public static class FondprofImporter implements XMLImporter<Fondprof>{		

		@Override
		public Fondprof importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Both references are registered before the variant loop, so every variant import runs
			// with them present.
			referenceContainer.addReference("currentModule", "Fondprof");
			Fondprof result = new Fondprof(null);
			referenceContainer.addReference("fondprof", result);
			if(element.childExists2("variante") || element.childExists2("variant")) {
				// When both names exist, "variante" wins and only its children are read.
				Sequence<SmartElement> variantElements = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
				for(int i = 0; i < variantElements.size(); ++i) {
					result.addVariant(XMLUtils.importFromXML(FondprofVariant.class, variantElements.get(i), referenceContainer));
				}
				// The index comes from "varianteCourante" when present, else from
				// "currentVariantIndex".
				result.setCurrentVariant(element.attributeExists2("varianteCourante") ? (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante") : (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
				// Defaults to the variant count; for example, three imported variants give
				// nextSerial 3.
				result.nextSerial= element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", result.getVariantCount());
			} else { // historical single-variant format
				result.addVariant(XMLUtils.importFromXML(FondprofVariant.class, element, referenceContainer));
				result.setCurrentVariant(0);				
				// The single variant takes serial 0, so the next serial starts at 1.
				result.nextSerial=1;
			}
			return result;
		}
		
	}
}
