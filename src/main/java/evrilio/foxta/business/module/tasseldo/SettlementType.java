/*
 * Lists the settlement calculation kinds, one-dimensional and three-dimensional. Each toString
 * returns a label looked up through Resource.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum SettlementType implements XMLExportableEnum<SettlementType> {
    ELASTICAL_1D {
        @Override
        public String toString() {
            return Resource.getLabel("tassement_1d");
        }
    },
    ELASTICAL_3D {
        @Override
        public String toString() {
            return Resource.getLabel("tassement_3d_2");
        }
    }
}
