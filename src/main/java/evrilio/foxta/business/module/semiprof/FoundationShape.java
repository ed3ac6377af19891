/*
 * Two foundation shapes, each with a display label from Resource and a fixed integer code from
 * CodedEnum.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum FoundationShape implements CodedEnum, XMLExportableEnum<FoundationShape> {

    RECTANGULAR {
        @Override
        public String toString() {
            return Resource.getLabel("rectangulaire");
        }

        @Override
        public int getCode() {
            // Codes are fixed per constant, not ordinals: rectangular is 0 and circular is 1, so
            // reordering the constants leaves codes unchanged.
            return 0;
        }
    },

    CIRCULAR {
        @Override
        public String toString() {
            return Resource.getLabel("circulaire2");
        }

        @Override
        public int getCode() {
            return 1;
        }
    }
}
