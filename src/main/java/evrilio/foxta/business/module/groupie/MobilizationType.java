/*
 * Two mobilization kinds with fixed codes 0 and 1. toString returns an empty string for both, so
 * printing a constant shows no text.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.xml.XMLExportableEnum;

public enum MobilizationType implements XMLExportableEnum<MobilizationType>, CodedEnum {
	PRESSIOMETRICAL,
	POINT_BY_POINT;
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public int getCode() {
		switch(this) {
			case PRESSIOMETRICAL: return 0;
			case POINT_BY_POINT: return 1;
			default:
				throw new UnsupportedOperationException("MobilizationType non supporté : " + this.name());
		}
	}
}
