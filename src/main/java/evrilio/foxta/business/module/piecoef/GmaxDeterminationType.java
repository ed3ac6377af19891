/*
 * Lists the three ways of obtaining Gmax; each constant's toString returns a label fetched from
 * Resource by key.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;

public enum GmaxDeterminationType {
    /**
     * Because toString returns a display label, use name() or the constant itself wherever a
     * stable identifier is needed.
     */
    FROM_EC8 {
        @Override
        public String toString() {
            return Resource.getLabel ("gmax_depuis_ec8") ;
        }
    },
    FROM_SURFACE_ACCELERATION {
        @Override
        public String toString() {
            return Resource.getLabel ("gmax_depuis_acceleration_surface") ;
        }
    },
    MANUALLY_IMPOSED {
        @Override
        public String toString() {
            return Resource.getLabel ("gmax_impose_manuellement") ;
        }
    }
}
