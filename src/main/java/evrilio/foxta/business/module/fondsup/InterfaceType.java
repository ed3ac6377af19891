/*
 * Gives two interface types for calculations: rubbing, coded 1, and sticking, coded 2. Each is
 * displayed through a localized label.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of interface types for calculations.
 */
public enum InterfaceType implements XMLExportableEnum<InterfaceType>, CodedEnum {
    RUBBING {
		public String toString() {
			return Resource.getLabel("interface_frottante");
		}

		public int getCode() {
			return 1;
		}
	},
	STICKING {
		public String toString() {
			return Resource.getLabel("interface_adherante");
		}

		public int getCode() {
			return 2;
		}
	}
}
