/*
 * Offers the linear and non-linear interpolation choices. Each toString returns a label looked up
 * through Resource.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

public enum InterpolationMethod {
    LINEAR {
        @Override
        public String toString() {
            return Resource.getLabel("interpolation_lineaire");
        }
    },
    NON_LINEAR {
        @Override
        public String toString() {
            return Resource.getLabel("interpolation_non_lineaire");
        }
    }
}
