/*
 * Three modes for the tangential reaction: neglected, vertical and horizontal, each shown through
 * its Resource label.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Unlike FoundationShape, this enum does not implement CodedEnum, so its constants carry no
 * explicit numeric code.
 */
public enum ModeTangentiel implements XMLExportableEnum<ModeTangentiel> {

    NEGLECTED {
        @Override
        public String toString() {
            return Resource.getLabel("reaction_tangentielle_negligee");
        }
    },
    VERTICAL {
        @Override
        public String toString() {
            return Resource.getLabel("reaction_tangentielle_verticale_tz");
        }
    },
    HORIZONTAL {
        @Override
        public String toString() {
            return Resource.getLabel("reaction_tangentielle_horizontale_ty");
        }
    }
}
