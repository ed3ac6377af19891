/*
 * Lists load types, each with a localized label and three factors from TypeSollicitationParameter:
 * Betak1, Betak2 and Cpt.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Types de sollicitation, avec leurs facteurs de calcul.
 * @see TypeSollicitationParameter
 */
public enum TypeSollicitation implements XMLExportableEnum<TypeSollicitation>, TypeSollicitationParameter {

	/**
	 * Long-duration and short-duration head loads both have a Betak2 factor of 0 and a Cpt factor
	 * of 1. They differ only in Betak1, which is 1 here and 2 for short duration.
	 */
	SOLLICITATIONS_LONGUE_DUREE_EN_TETE_DOMINANTES() {
		public String toString() { return Resource.getLabel("sollicitations_longue_duree_en_tete_dominantes"); }
		public double getBetak1Factor() { return 1.; }
		public double getBetak2Factor() { return .0; }
		public double getCptFactor() { return 1.; }
	},
	/**
	 * Keeps Betak1 at 1, as for long duration, but sets Betak2 to 0.5 and doubles the Cpt factor
	 * to 2.
	 */
	POUSSEES_TRANSVERSALES_DOMINANTES() {
		public String toString() { return Resource.getLabel("poussees_transversales_dominantes"); }
		public double getBetak1Factor() { return 1.; }
		public double getBetak2Factor() { return .5; }
		public double getCptFactor() { return 2.; }
	},
	SOLLICITATIONS_COURTE_DUREE_EN_TETE_DOMINANTES() {
		public String toString() { return Resource.getLabel("sollicitations_courte_duree_en_tete_dominantes"); }
		public double getBetak1Factor() { return 2.; }
		public double getBetak2Factor() { return .0; }
		public double getCptFactor() { return 1.; }
	},
	/**
	 * The very brief and seismic load types share the factors (2, 1, 2), so only their labels tell
	 * them apart.
	 */
	SOLLICITATIONS_TRES_BREVES_EN_TETE_DOMINANTES() {
		public String toString() { return Resource.getLabel("sollicitations_tres_breves_en_tete_dominantes"); }
		public double getBetak1Factor() { return 2.; }
		public double getBetak2Factor() { return 1.; }
		public double getCptFactor() { return 2.; }
	},
	SOLLICITATIONS_SISMIQUES() {
		public String toString() { return Resource.getLabel("sollicitations_sismiques"); }
		public double getBetak1Factor() { return 2.; }
		public double getBetak2Factor() { return 1.; }
		public double getCptFactor() { return 2.; }
	};

}
