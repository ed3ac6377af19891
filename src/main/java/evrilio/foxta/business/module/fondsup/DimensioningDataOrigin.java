/*
 * Names the three sources of dimensioning data: pressuremeter results, penetrometer results and
 * shearing properties. Each is displayed through a localized label and identified by a code.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of dimensioning data origins.
 */
public enum DimensioningDataOrigin implements XMLExportableEnum<DimensioningDataOrigin>, CodedEnum {
	/**
	 * Codes here start at 0, so each equals the constant's ordinal, unlike Combination, whose
	 * codes start at 1.
	 */
	PRESSUREMETER {
		public String toString() {
			return Resource.getLabel("resultats_pressiometre");
		}

		public int getCode() {
			return 0;
		}
	},
	PENETROMETER {
		public String toString() {
			return Resource.getLabel("resultats_penetrometre");
		}

		public int getCode() {
			return 1;
		}
	},
    SHEARING_PROPERTIES {
        public String toString() {
            return Resource.getLabel("proprietes_cisaillement");
        }

        public int getCode() {
            return 2;
        }
    }
}
