package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of behavior type according to Eurocode 7.
 * <br>
 * Warning : the use of these different enums for a same property is made possible by using numerical codes attached
 * to each values, allowing the common display of these items in the GUI.
 */
public enum EC7BehaviorType implements XMLExportableEnum<EC7BehaviorType>, CodedEnum {
    /**
     * Codes are shared across the two groups: UNDRAINED repeats CONSISTENT_BEHAVIOR's code 1 and
     * DRAINED repeats INTERMEDIATE_BEHAVIOR's code 3. Code 2 has no drained/undrained counterpart,
     * so a code alone cannot tell which constant was meant.
     */
    CONSISTENT_BEHAVIOR {
		public String toString() {
			return Resource.getLabel("comportement_coherent");
		}

		public int getCode() {
			return 1;
		}
	},
	RUBBING_BEHAVIOR {
		public String toString() {
			return Resource.getLabel("comportement_frottant");
		}

		public int getCode() {
			return 2;
		}
	},
	INTERMEDIATE_BEHAVIOR {
		public String toString() {
			return Resource.getLabel("comportement_intermediaire");
		}

		public int getCode() {
			return 3;
		}
	},
	UNDRAINED  {
		public String toString() {
			return Resource.getLabel("comportement_non_draine");
		}

		public int getCode() {
			return 1;
		}
	},
	DRAINED {
		public String toString() {
			return Resource.getLabel("comportement_draine");
		}

		public int getCode() {
			return 3;
		}
	}
}
