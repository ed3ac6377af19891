/*
 * Three kinds of law whose display text comes from resource labels. The default branch throws, but
 * the switch covers all three constants, so it cannot be reached with the current set.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum LawType implements XMLExportableEnum<LawType> {
	LATERAL_LAW,
	FRICTION_LAW,
	POINT_LAW;
	
	@Override
	public String toString() {
		switch(this) {
			case FRICTION_LAW:
				return Resource.getLabel("frottement_loi");
				
			case LATERAL_LAW:
				return Resource.getLabel("laterale_loi");
				
			case POINT_LAW:
				return Resource.getLabel("pointe_loi");
				
			default:
				throw new UnsupportedOperationException("LawType non supporté : " + this.name());
		}
	}
}
