/*
 * Lists the three drainage directions. Each toString fetches a label through Resource. Unlike most
 * enums here, this one does not implement XMLExportableEnum.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

public enum DrainageType {
    SIMPLE_DOWNWARDS {
        @Override
        public String toString() {
            return Resource.getLabel("simple_drainage_vers_le_bas");
        }
    },
    SIMPLE_UPWARDS {
        @Override
        public String toString() {
            return Resource.getLabel("simple_drainage_vers_le_haut");
        }
    },
    DOUBLE {
        @Override
        public String toString() {
            return Resource.getLabel("double_drainage");
        }
    }
}
