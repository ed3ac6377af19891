/*
 * Lists the five load combinations that a Fondsup load can carry. Each constant shows a localized
 * label from Resource as its text and returns a fixed CodedEnum code.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of combinations for loads.
 */
public enum Combination implements XMLExportableEnum<Combination>, CodedEnum {
    /**
     * Codes run from 1 to 5 in declaration order, so each code is the constant's ordinal plus one.
     */
    ELS_QUASI_PERMANENTES {
		public String toString() {
			return Resource.getLabel("combinaison_fondsup_1");
		}

		public int getCode() {
			return 1;
		}
    },
    ELS_CARACTERISTIQUES {
		public String toString() {
			return Resource.getLabel("combinaison_fondsup_2");
		}

		public int getCode() {
			return 2;
		}
    },
    ELU_FONDAMENTALES {
		public String toString() {
			return Resource.getLabel("combinaison_fondsup_3");
		}

		public int getCode() {
			return 3;
		}
    },
    ELU_ACCIDENTELLES {
		public String toString() {
			return Resource.getLabel("combinaison_fondsup_4");
		}

		public int getCode() {
			return 4;
		}
    },
    ELU_SISMIQUES {
		public String toString() {
			return Resource.getLabel("combinaison_fondsup_5");
		}

		public int getCode() {
			return 5;
		}
    }
}
