/*
 * Offers the two ways of defining stratigraphy, by layers or by surveys. Each toString returns a
 * label looked up through Resource.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

public enum StratigraphyDefinitionType {
    BY_LAYERS {
        @Override
        public String toString() {
            return Resource.getLabel("par_couches");
        }
    },
    BY_SURVEYS {
        @Override
        public String toString() {
            return Resource.getLabel("par_sondages");
        }
    }
}
