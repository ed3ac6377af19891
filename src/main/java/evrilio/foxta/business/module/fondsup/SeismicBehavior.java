/*
 * Gives two seismic behaviors, rubbing coded 0 and consistent coded 1. Each shows a localized
 * label. The label keys match EC7BehaviorType, but the codes differ: rubbing is 2 there.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of possible seismic behaviors according to Eurocode 7.
 */
public enum SeismicBehavior implements XMLExportableEnum<SeismicBehavior>, CodedEnum {
    RUBBING_BEHAVIOR {
		public String toString() {
			return Resource.getLabel("comportement_frottant");
		}

		public int getCode() {
			return 0;
		}
	},
	CONSISTENT_BEHAVIOR {
		public String toString() {
			return Resource.getLabel("comportement_coherent");
		}

		public int getCode() {
			return 1;
		}
	}
}
