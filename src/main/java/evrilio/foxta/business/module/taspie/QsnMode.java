package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Each constant's code is fixed separately from its position, so reordering constants leaves
 * stored values intact.
 */
public enum QsnMode implements CodedEnum, XMLExportableEnum<QsnMode> {
	
	EQUALS_QSL {
		public String toString() {
			return Resource.getLabel("qsn_egal_qsl");
		}
		public int getCode() {
			return 1;
		}
	},
	
	IMPOSED {
		public String toString() {
			return Resource.getLabel("qsn_impose");
		}
		public int getCode() {
			return 2;
		}
	},
	
	BY_KTANDELTA {
		public String toString() {
			return Resource.getLabel("qsn_egal_ktandelta_sigv");
		}
		public int getCode() {
			return 3;
		}
	};
	
}
