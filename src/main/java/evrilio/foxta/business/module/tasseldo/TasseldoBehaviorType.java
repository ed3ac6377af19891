package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Offers the behavior choices, linear alone or linear and non-linear together. Each toString
 * returns a label looked up through Resource, so the text shown comes from the resources.
 */
public enum TasseldoBehaviorType implements XMLExportableEnum<TasseldoBehaviorType> {
    LINEAR {
        @Override
        public String toString() {
            return Resource.getLabel("lineaire");
        }
    },
    LINEAR_AND_NON_LINEAR {
        @Override
        public String toString() {
            return Resource.getLabel("lineaire_et_non_lineaire");
        }
    }
}
