/*
 * Three final constraint and settlement result kinds, each displaying as a label fetched from
 * Resource by key whenever toString is called.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

public enum FinalConstraintsAndSettlementsType {

	VERTICAL_CONSTRAINTS {
		@Override
		public String toString() {
			return Resource.getLabel("contraintes_verticales");
		}
	},
	DISPLACEMENTS {
		@Override
		public String toString() {
			return Resource.getLabel("deplacements");
		}
	},
	HORIZONTAL_AND_SHEAR_CONSTRAINTS {
		@Override
		public String toString() {
			return Resource.getLabel("contraintes_horizontales_et_de_cisaillement");
		}
	};

}
