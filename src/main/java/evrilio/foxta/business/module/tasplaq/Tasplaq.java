/*
 * Runs the plate module as a single shared instance held in a static field, created with a default
 * variant when the class loads and replaceable through createNewTasplaq or setModule. The name
 * suffix and the external executable are chosen from the current variant's plate mode, checked in
 * the order Tasplaq, Tasdisq, Tasplan. Static helpers round values through a shared formatter and
 * count mesh subdivisions from them. The importer builds the module with the constructor that adds
 * no variant, registers references, then adds the imported variants and restores the current index
 * and the next serial.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Tasplaq extends AbstractModule<TasplaqVariant> implements
		XMLExportable<Tasplaq, Tasplaq.TasplaqImporter> {
	/** The current Tasplaq module instance. */
	private static Tasplaq module;

	static {
		// Runs at class load, so getModule returns an instance without any earlier call.
		createNewTasplaq();
	}

	public static Tasplaq createNewTasplaq() {
		module = new Tasplaq();
		return module;
	}

	public static Tasplaq getModule() {
		return module;
	}

	public static void setModule(Tasplaq tasplaq) {
		module = tasplaq;
	}

	/**
	 * The unused parameter only sets this constructor apart from the default one; it adds no
	 * variant, leaving the importer to add the imported ones.
	 */
	private Tasplaq(Object dummyObject) {

	}

	/**
	 * Create a new default Tasplaq.
	 */
	private Tasplaq() {
		addVariant(null);
	}

	@Override
	public TasplaqVariant createVariant() {
		return new TasplaqVariant(this, generateNextSerial(), 0L);
	}

	@Override
	public boolean isLicenseValidFor(VersionType license) {
		// Only COMPLETE, LT and EVALUATION licenses enable the module; any other VersionType gives
		// false.
		return (license == VersionType.COMPLETE || license == VersionType.LT
				|| license == VersionType.EVALUATION);
	}

	@Override
	public String getName() {
		return "Tasplaq";
	}

	@Override
	public String getAdditionalName() {
		// The first matching check wins, so a mode usable in several modules is named after the
		// first; a mode usable in none gives an empty suffix.
		if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq()) {
			return " (3D)";
		} else if (getCurrentVariant().getPlate().getPlateMode()
				.isUsableInTasdisq()) {
			return " (2D - Tasdisq)";
		} else if (getCurrentVariant().getPlate().getPlateMode()
				.isUsableInTasplan()) {
			return " (2D - Tasplan)";
		} else {
			return "";
		}
	}

	@Override
	public String getModuleBigram() {
		return "TQ";
	}

	@Override
	public String getCommand(VersionType type) {
		// EVALUATION picks the _eval executables and every other license type the _ldk ones; in
		// both branches Tasplan is the fallback, even for a mode for which getAdditionalName
		// returns "".
		if (type == VersionType.EVALUATION) {
			if (getCurrentVariant()
					.getPlate()
					.getPlateMode()
					.isUsableInTasplaq()) {

				return "tasplaq_eval.exe";

			} else if (getCurrentVariant().getPlate().getPlateMode()
					.isUsableInTasdisq()) {

				return "tasdisq_eval.exe";

			}

			return "tasplan_eval.exe";
		} else {
			if (getCurrentVariant()
					.getPlate()
					.getPlateMode()
					.isUsableInTasplaq()) {

				return "tasplaq_ldk.exe";

			} else if (getCurrentVariant().getPlate().getPlateMode()
					.isUsableInTasdisq()) {

				return "tasdisq_ldk.exe";

			}

			return "tasplan_ldk.exe";
		}
	}

	/**
	 * Splits lineic loads by direction; a load whose direction is neither ALONG_X_AXIS nor
	 * ALONG_Y_AXIS is picked by neither selector.
	 */
	public static final Selector<LineicLoad> HORIZONTAL_LINEIC_LOAD_SELECTOR = new Selector<LineicLoad>() {

		@Override
		public boolean shouldSelect(LineicLoad t) {
			return t.getDirection() == LineicLoad.Direction.ALONG_X_AXIS;
		}

	};

	public static final Selector<LineicLoad> VERTICAL_LINEIC_LOAD_SELECTOR = new Selector<LineicLoad>() {

		@Override
		public boolean shouldSelect(LineicLoad t) {
			return t.getDirection() == LineicLoad.Direction.ALONG_Y_AXIS;
		}

	};

	public static final String LINEIC_LOADS_DATA_PANEL = "lineique";
	public static final String UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL = "d\u00e9coll\u00e9 et plastifi\u00e9";

	public static final long CYCLE_DELAY = 123L;

	/**
	 * Both the space and the quotient are rounded before ceil, so float noise cannot add a
	 * subdivision: space 9, step 3 gives 3.0 and 3, while space 10, step 3 gives 3.333… rounded
	 * then ceiled to 4.
	 */
	public static int countSubdivisions(double space, double maximalStep) {
		space = round(space);
		double subdivisionCount = space / maximalStep;
		subdivisionCount = round(subdivisionCount);
		return (int) Math.ceil(subdivisionCount);
	}

	/**
	 * Rounds by formatting with the shared formatter and parsing the text back, so the precision
	 * is whatever that formatter keeps; if either step throws, or the parsed value is not a
	 * Double, the input is returned unchanged.
	 */
	public static double round(double value) {
		try {
			value = (Double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(

					GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));
		} catch (Exception e) {
			// Does not matter.
		}
		return value;
	}

	/**
	 * A null element in the list makes unboxing throw NullPointerException.
	 */
	public static double[] unboxList(List2<Double> list) {
		double[] array = new double[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		return exportToXMLImpl(elementName);
	}

	public static class TasplaqImporter implements XMLImporter<Tasplaq> {
		@Override
		public Tasplaq importFromXML(SmartElement tasplaqElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// Both references are added before any variant is imported, so they are in the
			// container while each variant is read.
			referenceContainer.addReference("currentModule", "Tasplaq");

			Tasplaq tasplaq = new Tasplaq(null);

			referenceContainer.addReference("tasplaq", tasplaq);

			// With neither a "variante" nor a "variant" child, the whole element is read as a
			// single variant, made current at index 0 with nextSerial 1; otherwise "variante"
			// children are used if present, else "variant" ones.
			if (!tasplaqElement.childExists2("variante")
					&& !tasplaqElement.childExists2("variant")) {
				tasplaq.addVariant(XMLUtils.importFromXML(TasplaqVariant.class,
						tasplaqElement, referenceContainer));
				tasplaq.setCurrentVariant(0);
				tasplaq.nextSerial = 1;
			} else {
				Sequence<SmartElement> variantElements = tasplaqElement
						.getChildren2(tasplaqElement.childExists2("variante")
								? "variante" : "variant");

				for (int i = 0; i < variantElements.size(); i++) {
					tasplaq.addVariant(XMLUtils.importFromXML(
							TasplaqVariant.class, variantElements.get(i),
							referenceContainer));
				}

				// The current index comes from "varianteCourante" if present, else from
				// "currentVariantIndex", with no default value given.
				tasplaq.setCurrentVariant(tasplaqElement.attributeExists2(
						"varianteCourante")
								? tasplaqElement.getAttributeValue2(
										XMLExportablePrototype.INTEGER,
										"varianteCourante")
								: tasplaqElement.getAttributeValue2(
										XMLExportablePrototype.INTEGER,
										"currentVariantIndex"));
				// Without a "nextSerial" attribute the next serial is the number of imported
				// variants, so three variants give 3.
				tasplaq.nextSerial = tasplaqElement.getAttributeValue2(
						XMLExportablePrototype.INTEGER, "nextSerial",
						tasplaq.getVariantCount());
			}

			return tasplaq;
		}
	}
}
