package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of possible regulatory frameworks for use in the Fondsup V2 module.
 */
public enum RegulatoryFramework implements XMLExportableEnum<RegulatoryFramework> {
	/**
	 * This enum has no numeric code, unlike the other enums in this package. Only the constant
	 * itself identifies the framework.
	 */
	EC7 {
		public String toString() {
			return Resource.getLabel("ec7_norme_fondsup");
		}
	},
	F62 {
		public String toString() {
			return Resource.getLabel("fascicule_62");
		}
	}
}
