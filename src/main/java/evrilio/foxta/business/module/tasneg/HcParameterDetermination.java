/*
 * Lists three ways of adjusting the hyper-consolidation parameters. Each has a fixed CodedEnum
 * code (0, 1, 2) and a label from Resource.
 */
package evrilio.foxta.business.module.tasneg;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Method of adjustment of the H.C (Hyper Consolidation) parameters.
 */
public enum HcParameterDetermination implements XMLExportableEnum<HcParameterDetermination>, CodedEnum {

	/** Q mean = sigma zero. */
	Q_MOY_EQUALS_SIGMA_ZERO {

		@Override
		public int getCode() {
			// Codes are literals, independent of declaration order; a new constant needs an unused
			// code, because the three existing ones are distinct.
			return 0x00;
		}

		@Override
		public String toString() {
			return Resource.getLabel("q_moy_egale_sigma_zero");
		}
	},
	/** Q = sigma zero. */
	Q_EQUALS_SIGMA_ZERO {

		@Override
		public int getCode() {
			return 0x01;
		}

		@Override
		public String toString() {
			return Resource.getLabel("q_egale_sigma_zero");
		}
	},
	/** Q = 0. */
	Q_EQUALS_ZERO {

		@Override
		public int getCode() {
			return 0x02;
		}

		@Override
		public String toString() {
			return Resource.getLabel("q_egale_zero");
		}
	},
	;
}
