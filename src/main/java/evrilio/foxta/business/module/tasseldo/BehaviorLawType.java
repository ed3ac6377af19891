/*
 * Lists the three behavior laws offered by this module. Each constant's toString returns a label
 * looked up by key through Resource, so the text shown depends on the loaded resources, not on the
 * constant name.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum BehaviorLawType implements XMLExportableEnum<BehaviorLawType> {
    LINEAR_ELASTICAL {
        @Override
        public String toString() {
            return Resource.getLabel("elastique_lineaire_tasneg");
        }
    },
    NON_LINEAR_ELASTICAL {
        @Override
        public String toString() {
            return Resource.getLabel("elastique_non_lineaire");
        }
    },
    OEDOMETRICAL {
        @Override
        public String toString() {
            return Resource.getLabel("oedometrique");
        }
    }
}
