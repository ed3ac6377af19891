/*
 * Lists the four Eurocode 7 pressiometric soil categories. Each constant displays a localized
 * label looked up by its own key and returns a CodedEnum code.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of pressiometrical soil categories according to Eurocode 7.
 */
public enum EC7PressiometricalSoilCategory implements XMLExportableEnum<EC7PressiometricalSoilCategory>, CodedEnum {
	/**
	 * Codes run from 1 to 4 in declaration order, one above each ordinal, and each label key ends
	 * in the same number as the code.
	 */
	ARGILES_LIMONS {
		public String toString() {
			return Resource.getLabel("ec7_categorie_sol_pressio_1");
		}

		public int getCode() {
			return 1;
		}
	},
	SABLES_GRAVES {
		public String toString() {
			return Resource.getLabel("ec7_categorie_sol_pressio_2");
		}

		public int getCode() {
			return 2;
		}
	},
	CRAIES {
		public String toString() {
			return Resource.getLabel("ec7_categorie_sol_pressio_3");
		}

		public int getCode() {
			return 3;
		}
	},
	MARNES_ROCHES_ALTEREES {
		public String toString() {
			return Resource.getLabel("ec7_categorie_sol_pressio_4");
		}

		public int getCode() {
			return 4;
		}
	}
}
