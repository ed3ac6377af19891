/*
 * Lists soil types that assist entry of a CptList. Each type gives a localized label and three
 * factors from TypeSolAssistantCptParameter.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Types de sol pour l'assistance à la saisie de {@link CptList}.
 */
public enum TypeSolAssistantCpt implements XMLExportableEnum<TypeSolAssistantCpt>, TypeSolAssistantCptParameter {

	SOLS_SABLEUX() {
		public String toString() { return Resource.getLabel("sols_sableux"); }
		public double getFactorCpt1() { return 2.25; }
		public double getFactorCpt2() { return 13.; }
		public double getFactorCpt3() { return 8.; }
	},
	SOLS_INTERMEDIAIRES() {
		public String toString() { return Resource.getLabel("sol_intermediaires"); }
		public double getFactorCpt1() { return 3.75; }
		public double getFactorCpt2() { return 10.; }
		public double getFactorCpt3() { return 6.; }
	},
	SOLS_ARGILEUX() {
		public String toString() { return Resource.getLabel("sol_argileux"); }
		// The int literal 6 is widened to 6.0 on return. The first factor rises from sandy (2.25)
		// to clayey (6), while the other two fall.
		public double getFactorCpt1() { return 6; }
		public double getFactorCpt2() { return 5.; }
		public double getFactorCpt3() { return 3.5; }
	},
	/**
	 * Has the same three factors as SOLS_SABLEUX (2.25, 13, 8), so the two differ only in their
	 * label.
	 */
	CRAIE_MARNE() {
		public String toString() { return Resource.getLabel("craie_marne"); }
		public double getFactorCpt1() { return 2.25; }
		public double getFactorCpt2() { return 13.; }
		public double getFactorCpt3() { return 8.; }
	};

}
