/*
 * Lists the consolidation soil types. The four numbered constants use label keys 1 to 4 and
 * PERSONALIZED uses key 5. Each toString fetches its label through Resource, so the text shown
 * comes from the resources, not from the constant names.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum ConsolidationSoilType implements XMLExportableEnum<ConsolidationSoilType> {
    _1 {
        @Override
        public String toString() {
            return Resource.getLabel("consolidation_sol_type_1");
        }
    },
    _2 {
        @Override
        public String toString() {
            return Resource.getLabel("consolidation_sol_type_2");
        }
    },
    _3 {
        @Override
        public String toString() {
            return Resource.getLabel("consolidation_sol_type_3");
        }
    },
    _4 {
        @Override
        public String toString() {
            return Resource.getLabel("consolidation_sol_type_4");
        }
    },
    /**
     * This is the only constant whose name does not carry its key number; its label key ends in 5.
     */
    PERSONALIZED {
        @Override
        public String toString() {
            return Resource.getLabel("consolidation_sol_type_5");
        }
    }
}
