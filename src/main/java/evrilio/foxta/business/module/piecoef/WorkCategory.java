/*
 * Lists four work importance categories. Each has a localized label and a gam1 coefficient that
 * rises in steps of 0.2, from 0.8 for WORK_1 to 1.4 for WORK_4.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Catégories d'importance des ouvrages, avec leur coefficient gam1.
 * @see WorkCategoryParameter
 */
public enum WorkCategory implements XMLExportableEnum<WorkCategory>, WorkCategoryParameter {

	WORK_1() {
		public String toString() { return Resource.getLabel("ouvrage_importance_1"); }
		public double getGam1() { return .8; }
	},
	WORK_2() {
		public String toString() { return Resource.getLabel("ouvrage_importance_2"); }
		// Only WORK_2 has a gam1 of exactly 1.0, and WORK_1 is the only category below it.
		public double getGam1() { return 1.; }
	},
	WORK_3() {
		public String toString() { return Resource.getLabel("ouvrage_importance_3"); }
		public double getGam1() { return 1.2; }
	},
	WORK_4() {
		public String toString() { return Resource.getLabel("ouvrage_importance_4"); }
		public double getGam1() { return 1.4; }
	};

}
