/*
 * Supplies the kinds of quantity that can be shown as an isovalue. Each constant overrides
 * toString to return a localized label looked up through Resource.getLabel, so a combo box or list
 * holding these constants shows translated text. The text therefore depends on the active resource
 * bundle and not on the constant name.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

/**
 * Each constant's label key is fixed in its own toString body. Adding a constant means adding its
 * key to the label resources, or the lookup has nothing to show for it.
 */
public enum TasseldoIsovalueType {

    VERTICAL_SETTLEMENT {
        @Override
        public String toString() {
            return Resource.getLabel("tassement_vertical");
        }
    },

    X_LATERAL_DISPLACEMENT {
        @Override
        public String toString() {
            return Resource.getLabel("tassement_lateral_x");
        }
    },

    Y_LATERAL_DISPLACEMENT {
        @Override
        public String toString() {
            return Resource.getLabel("tassement_lateral_y");
        }
    },

    EFFECTIVE_CONSTRAINT {
        @Override
        public String toString() {
            return Resource.getLabel("contrainte_effective");
        }
    },

    CONSTRAINT_INCREMENT_1D {
        @Override
        public String toString() {
            return Resource.getLabel("increment_contrainte_1d");
        }
    },

    CONSTRAINT_INCREMENT_3D {
        @Override
        public String toString() {
            return Resource.getLabel("increment_contrainte_3d");
        }
    },

    HORIZONTAL_XX_CONSTRAINT {
        @Override
        public String toString() {
            return Resource.getLabel("contrainte_horizontale_xx");
        }
    },

    HORIZONTAL_YY_CONSTRAINT {
        @Override
        public String toString() {
            return Resource.getLabel("contrainte_horizontale_yy");
        }
    },

    SHEAR_XY_CONSTRAINT {
        @Override
        public String toString() {
            return Resource.getLabel("contrainte_cisaillement_xy");
        }
    },

    /**
     * Unlike the other constants, this one's key ends in a unit suffix, so its label is the one
     * used for the modulus in kPa.
     */
    DEFORMATION_MODULUS {
        @Override
        public String toString() {
            return Resource.getLabel("module_kpa");
        }
    }
}
