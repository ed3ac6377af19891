package evrilio.foxta.business.module.tasneg;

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
 * Tasneg module.
 */
public class Tasneg extends AbstractModule<TasnegVariant> implements
		XMLExportable<Tasneg, Tasneg.TasnegImporter> {

	/** Currently managed Tasneg module. There is always a current Tasneg module. */
	private static Tasneg module;

	static {
		// This runs at class load, so getModule never returns null unless setModule is passed
		// null.
		createNewTasneg();
	}

	/**
	 * Creates a new current Tasneg module and returns it.
	 * 
	 * @return the new current Tasneg module
	 */
	public static Tasneg createNewTasneg()
	{
		// This replaces the current module for the whole application. Any earlier reference keeps
		// pointing to the old instance.
		module = new Tasneg();
		return module;
	}

	/**
	 * Returns the current Tasneg module.
	 * 
	 * @return the current Tasneg module.
	 */
	public static Tasneg getModule()
	{
		return module;
	}

	/**
	 * Sets the current Tasneg module.
	 * 
	 * @param tasneg
	 *            the Tasneg module to set.
	 */
	public static void setModule(Tasneg tasneg)
	{
		module = tasneg;
	}

	/** Creates a module without any variant, used by the XML importer. */
	private Tasneg(Object unused) {
	}

	/**
	 * Private constructor. Creates a new Tasneg module and adds a first variant.
	 */
	private Tasneg() {
		// The new module starts with one variant, unlike the importer's constructor, which starts
		// empty.
		addVariant(null);
	}

	/** {@inheritDoc} */
	@Override
	public TasnegVariant createVariant() {
		// Every variant gets a fresh serial from the module, so serials are not reused within one
		// module.
		return new TasnegVariant(this, generateNextSerial(), 0L);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLicenseValidFor(VersionType versionType) {
		// This returns false for every version type.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Tasneg";
	}

	/** {@inheritDoc} */
	@Override
	public String getAdditionalName() {
		return "";
	}

	/** {@inheritDoc} */
	@Override
	public String getModuleBigram() {
		return "TN";
	}

	@Override
	public String getCommand(VersionType versionType) {
		// Every version type other than EVALUATION selects the licensed executable.
		if (versionType == VersionType.EVALUATION) {
			return "tasneg_eval.exe";
		} else {
			return "tasneg_ldk.exe";
		}
	}

	@Override
	public SmartElement exportToXML(String name)
	{
		return exportToXMLImpl(name);
	}

	/**
	 * Imports a module from a XML element.
	 */
	public static class TasnegImporter implements XMLImporter<Tasneg>
	{

		@Override
		public Tasneg importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception
		{
			// These references are registered before the variants are imported, so variant
			// importers can look up the owning module.
			referenceContainer.addReference("currentModule", "Tasneg");
			Tasneg result = new Tasneg(null);
			referenceContainer.addReference("tasneg", result);
			// Both "variante" and "variant" children are accepted, with "variante" taking priority
			// if both are present.
			if (element.childExists2("variante") || element.childExists2("variant")) {
				Sequence<SmartElement> variants = element.getChildren2(element.childExists2("variante")
						? "variante" : "variant");
				for (int i = 0; i < variants.size(); i++) {
					result.addVariant(XMLUtils.importFromXML(TasnegVariant.class, variants.get(i),
							referenceContainer));
				}
				// The "varianteCourante" attribute takes priority over "currentVariantIndex". If
				// neither attribute exists, the result depends on getAttributeValue2.
				result.setCurrentVariant(element.attributeExists2("varianteCourante")
						? element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")
								.intValue()
						: element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex")
								.intValue());
				// When nextSerial is absent, it defaults to the variant count. For example, three
				// imported variants give the value 3.
				result.nextSerial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial",
						Integer.valueOf(result.getVariantCount()));
			} else {
				// old format: the variant is stored directly in the module element
				TasnegVariant variant = XMLUtils.importFromXML(TasnegVariant.class, element,
						referenceContainer);
				result.addVariant(variant);
				result.setCurrentVariant(0);
				// The single variant from the old format counts as serial 0, so the next serial
				// starts at 1.
				result.nextSerial = 1;
			}
			return result;
		}
	}

}
