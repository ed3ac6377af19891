/*
 * Two ways of linking a pile, each with a resource-label display name and a fixed code. The switch
 * covers both constants, so neither default branch is reached with the current set.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum LinkType implements XMLExportableEnum<LinkType>, CodedEnum {
	EMBEDDED_PILE,
	ARTICULATED_PILE;
	
	@Override
	public String toString() {
		switch(this) {
			case EMBEDDED_PILE:
				return Resource.getLabel("pieu_encastre");

			case ARTICULATED_PILE:
				return Resource.getLabel("pieu_articule");

			default:
				throw new UnsupportedOperationException("LinkType non supporté : " + this.name());
		}
	}

	@Override
	public int getCode() {
		// The codes are set explicitly rather than taken from ordinal(), so reordering the
		// constants keeps them at 0 and 1.
		switch(this) {
			case EMBEDDED_PILE: return 0;
			case ARTICULATED_PILE: return 1;
			default:
				throw new UnsupportedOperationException("LinkType non supporté : " + this.name());
		}
	}
}
