/*
 * Defines five print levels: normal print and extended prints 1 to 4. Each constant returns a
 * localized label through Resource.getLabel and a fixed integer code from 0 to 4. XML export
 * writes the constant's name into a "value" attribute, and the nested importer reads that name
 * back with valueOf, so files round-trip by name rather than by label or code.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLImporter;

/** Type d'impression */
public enum PrintType implements XMLExportable<PrintType, PrintType.PrintTypeImporter>, XMLExportableEnum<PrintType>, CodedEnum {
	/** Impression normale */
	NORMAL_PRINT {
		public String toString() {
			return Resource.getLabel("impression_normale");
		}

		// The codes 0 to 4 follow declaration order, so here they equal ordinal(), but getCode
		// does not depend on it.
		public int getCode() {
			return 0;
		}
	},

	/** Impression detaillee 1 */
	EXTENDED_PRINT_1 {
		public String toString() {
			return Resource.getLabel("impression_detaillee_1");
		}

		public int getCode() {
			return 1;
		}
	},

	/** Impression detaillee 2 */
	EXTENDED_PRINT_2 {
		public String toString() {
			return Resource.getLabel("impression_detaillee_2");
		}

		public int getCode() {
			return 2;
		}
	},

	/** Impression detaillee 3 */
	EXTENDED_PRINT_3 {
		public String toString() {
			return Resource.getLabel("impression_detaillee_3");
		}

		public int getCode() {
			return 3;
		}
	},

	/** Impression detaillee 4 */
	EXTENDED_PRINT_4 {
		public String toString() {
			return Resource.getLabel("impression_detaillee_4");
		}

		public int getCode() {
			return 4;
		}
	};

	/**
	 * Forcing each constant to supply its label means toString is the translated text, so XML
	 * relies on name() instead.
	 */
	@Override
	public abstract String toString();

	public SmartElement exportToXML(String name) {
		SmartElement smartElement = new DefaultSmartElement(name);
		// Storing name() keeps files independent of the interface language; renaming a constant
		// stops older files from importing.
		smartElement.setAttribute2("value", name());
		return smartElement;
	}

	@SuppressWarnings("serial")
	public static class PrintTypeImporter implements XMLImporter<PrintType> {
		public PrintType importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// An unknown name makes valueOf throw IllegalArgumentException.
			return PrintType.valueOf(smartElement.getAttributeValue2("value"));
		}
	}
}
