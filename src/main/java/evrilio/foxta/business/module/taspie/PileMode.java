package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * The integer codes are independent of declaration order and must stay fixed for stored data.
 */
public enum PileMode implements CodedEnum, XMLExportableEnum<PileMode> {
	
	SINGLE_PILE {
		public String toString() {
			return Resource.getLabel("tip_pieu_isole");
		}
		public int getCode() {
			return 1;
		}
	},
	
	PILE_ON_INFINITE_NETWORK {
		public String toString() {
			return Resource.getLabel("tip_pieu_maille");
		}
		public int getCode() {
			return 2;
		}
	},
	
	PILE_ON_FINITE_NETWORK {
		public String toString() {
			return Resource.getLabel("tip_pieu_maille_finie");
		}
		public int getCode() {
			return 3;
		}
	};
	
}
