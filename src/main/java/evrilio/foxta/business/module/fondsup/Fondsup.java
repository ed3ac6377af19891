/*
 * Keeps one shared Fondsup module and defines its variants, licensing, executable and XML round
 * trip. The static initializer creates the first module, and createNewFondsup or setModule can
 * replace it later. Each new module starts through addVariant with a null argument. The importer
 * uses the no-op constructor instead, so it holds only the variants read from XML. It also
 * registers itself under "currentModule" and "fondsup" before reading variants, so variant
 * importers can look them up.
 */
package evrilio.foxta.business.module.fondsup;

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
 * The main business class for Fondsup V2.
 */
public class Fondsup extends AbstractModule<FondsupVariant> implements XMLExportable<Fondsup, Fondsup.FondsupImporter> {

	/**
	 * Instance that getModule returns. It is set when the class is initialized and is overwritten
	 * by each createNewFondsup or setModule call.
	 */
	private static Fondsup module;

	private Fondsup() {
		addVariant(null);
	}

	static {
		createNewFondsup();
	}

	public static Fondsup createNewFondsup() {
		module = new Fondsup();
		return module;
	}

	public static Fondsup getModule() {
		return module;
	}

	public static void setModule(Fondsup module) {
		Fondsup.module = module;
	}

//	 dummy constructor for import consistency
	private Fondsup(Object dummyObject) {
	}

	public FondsupVariant createVariant() {
		// The serial comes from generateNextSerial, and the importer sets nextSerial, so variants
		// added after a load continue the numbering.
		return new FondsupVariant(this, generateNextSerial(), 0L);
	}

	public boolean isLicenseValidFor(VersionType versionType) {
		// Any other VersionType makes the module unlicensed.
		return versionType == VersionType.COMPLETE || versionType == VersionType.LT || versionType == VersionType.EVALUATION;
	}

	public String getName() {
		return "Fondsup";
	}

	public String getAdditionalName() {
		return "";
	}

	public String getModuleBigram() {
		return "FS";
	}

	public String getCommand(VersionType versionType) {
		// Evaluation builds launch their own executable, and every other version type shares the
		// second one.
		if (versionType == VersionType.EVALUATION) {
			return "fondsup_eval.exe";
		} else {
			return "fondsup_ldk.exe";
		}
	}

	public SmartElement exportToXML(String elementName) {
		return exportToXMLImpl(elementName);
	}

	public static class FondsupImporter implements XMLImporter<Fondsup> {
		public Fondsup importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
			references.addReference("currentModule", "Fondsup");
			// dummy constructor for import consistency
			Fondsup fondsup = new Fondsup(null);
			references.addReference("fondsup", fondsup);
			// An element with neither a "variante" nor a "variant" child is treated as holding one
			// variant's data directly.
			boolean old = !element.childExists2("variante") && !element.childExists2("variant");
			if (old) {
				fondsup.addVariant(XMLUtils.importFromXML(FondsupVariant.class, element, references));
				fondsup.setCurrentVariant(0);
				// After importing that single variant, the next serial is 1, so new variants do
				// not reuse serial 0.
				fondsup.nextSerial = 1;
			} else {
				// "variante" is checked first, so when both child names are present only the
				// "variante" children are imported.
				Sequence<SmartElement> variantElements = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
				for (int i = 0; i < variantElements.size(); i++) {
					fondsup.addVariant(XMLUtils.importFromXML(FondsupVariant.class, variantElements.get(i), references));
				}
				// The index is read from "varianteCourante" when that attribute exists, and
				// otherwise from "currentVariantIndex".
				fondsup.setCurrentVariant(element.attributeExists2("varianteCourante") ? element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante") : element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
				// When the attribute is absent, nextSerial defaults to the variant count. For
				// example, three imported variants give 3.
				fondsup.nextSerial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", fondsup.getVariantCount());
			}
			return fondsup;
		}
	}
}
