/*
 * Lists two calculation models for soil layer settlement. Each has a fixed integer code through
 * CodedEnum (0 and 1) and a label from Resource.
 */
package evrilio.foxta.business.module.tasneg;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Type of calculation model for soil layer settlement.
 */
public enum CalculationModelType implements XMLExportableEnum<CalculationModelType>, CodedEnum {

	/** Oedometrical approach. */
	OEDOMETRICAL {

		@Override
		public int getCode() {
			// The code is a literal, not ordinal(), so reordering the constants does not change
			// it.
			return 0x00;
		}

		@Override
		public String toString() {
			return Resource.getLabel("oedometrique_tasneg");
		}
	},
	/** Linear elastical approach. */
	LINEAR_ELASTICAL {

		@Override
		public int getCode() {
			return 0x01;
		}

		@Override
		public String toString() {
			return Resource.getLabel("elastique_lineaire_tasneg");
		}
	},
	;
}
