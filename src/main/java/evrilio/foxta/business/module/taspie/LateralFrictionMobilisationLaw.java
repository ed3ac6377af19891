/*
 * Lists the lateral friction mobilisation laws that can be chosen. Each constant overrides
 * toString to return a localized label from Resource.getLabel, and getCode to return a fixed
 * integer from 1 to 4. The enum implements CodedEnum and XMLExportableEnum.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum LateralFrictionMobilisationLaw implements CodedEnum, XMLExportableEnum<LateralFrictionMobilisationLaw> {
	
	SAISIE_ASSISTEE {
		public String toString() {
			return Resource.getLabel("saisie_assistee_pmt_cpt_gnu");
		}
		public int getCode() {
			return 1;
		}
	},
	
	FRANK_ET_ZHAO {
		public String toString() {
			return Resource.getLabel("loi_pressio_frank_zhao");
		}
		public int getCode() {
			return 2;
		}
	},
	
	MONNET {
		public String toString() {
			return Resource.getLabel("loi_pressio_monnet");
		}
		public int getCode() {
			return 3;
		}
	},
	
	POINT_PAR_POINT {
		public String toString() {
			return Resource.getLabel("saisie_point_par_point");
		}
		public int getCode() {
			return 4;
		}
	};
	
}
