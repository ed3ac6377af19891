package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * List of pile dimensioning method for wizard.
 */
public enum WizardMethod implements XMLExportableEnum<WizardMethod> {
	/** PMT method. */
	PMT {
		@Override
		public String toString() {
			// Only the labels are defined here. The constant name, not the label, identifies the
			// method.
			return Resource.getLabel("methode_pmt");
		}
	},
	/** CPT method. */
	CPT {
		@Override
		public String toString() {
			return Resource.getLabel("methode_cpt");
		}
	},
	/** GNU method. */
	GNU {
		@Override
		public String toString() {
			return Resource.getLabel("methode_gnu");
		}
	},
	;
}
