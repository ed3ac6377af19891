package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/** Type de sollicitations */
public enum StressType implements XMLExportableEnum<StressType>, CodedEnum {
	/** Sollicitations permanentes en tete */
	PERMANENT_STRESSES_AT_TOP {
		// Label keys are numbered like the codes: type_sollicitation_n for code n.
		public String toString() {
			return Resource.getLabel("type_sollicitation_1");
		}

		// Codes start at 1, not 0 as in PrintType; no constant has code 0.
		public int getCode() {
			return 1;
		}
	},

	/** Sollicitations dues a un impact lateral du sol */
	STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL {
		public String toString() {
			return Resource.getLabel("type_sollicitation_2");
		}

		public int getCode() {
			return 2;
		}
	},

	/** Sollicitations brees en tete */
	SHORT_STRESSES_AT_TOP {
		public String toString() {
			return Resource.getLabel("type_sollicitation_3");
		}

		public int getCode() {
			return 3;
		}
	},

	/** Sollicitations accidentelles et tres breves en tete */
	INCIDENTAL_AND_VERY_BRIEF_STRESSES_AT_TOP {
		public String toString() {
			return Resource.getLabel("type_sollicitation_4");
		}

		public int getCode() {
			return 4;
		}
	},
}
