/*
 * Defines five soil classes, A to E, each with a localized label and fixed S14, S5, TCTD14 and
 * TCTD5 coefficients from SoilClassParameter. Callers read the coefficients straight from the
 * chosen constant. The enum also implements XMLExportableEnum.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Classes de sol.
 */
public enum SoilClass implements XMLExportableEnum<SoilClass>, SoilClassParameter {

	/**
	 * Class A holds the reference values: both S coefficients are 1.0, and it has the lowest
	 * TCTD14 (0.5) and TCTD5 (0.8) of the five classes.
	 */
	CLASS_A() {
		public String toString() { return Resource.getLabel("sol_classe_a"); }
		public double getS14() { return 1.; }
		public double getS5() { return 1.; }
		public double getTCTD14() { return .5; }
		public double getTCTD5() { return .8; }
	},
	CLASS_B() {
		public String toString() { return Resource.getLabel("sol_classe_b"); }
		public double getS14() { return 1.35; }
		public double getS5() { return 1.2; }
		public double getTCTD14() { return .63; }
		public double getTCTD5() { return 1.; }
	},
	CLASS_C() {
		public String toString() { return Resource.getLabel("sol_classe_c"); }
		public double getS14() { return 1.5; }
		public double getS5() { return 1.15; }
		public double getTCTD14() { return .8; }
		public double getTCTD5() { return 1.2; }
	},
	CLASS_D() {
		public String toString() { return Resource.getLabel("sol_classe_d"); }
		public double getS14() { return 1.6; }
		public double getS5() { return 1.35; }
		public double getTCTD14() { return .9; }
		public double getTCTD5() { return 1.6; }
	},
	/**
	 * Class E breaks the order of the letters: its S14 is the highest at 1.8, yet its TCTD14
	 * (0.56) and TCTD5 (1.0) drop below those of classes C and D.
	 */
	CLASS_E() {
		public String toString() { return Resource.getLabel("sol_classe_e"); }
		public double getS14() { return 1.8; }
		public double getS5() { return 1.4; }
		public double getTCTD14() { return .56; }
		public double getTCTD5() { return 1.; }
	};

}
