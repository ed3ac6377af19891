/*
 * Chooses whether data is processed by layers or by measurements. Each constant shows a localized
 * label and carries a code, 0 or 1, equal to its ordinal.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enum of data processing modes: by layers or by measurements.
 */
public enum TraitementDonnees implements XMLExportableEnum<TraitementDonnees>, CodedEnum {
    PAR_COUCHES {
		public String toString() {
			return Resource.getLabel("traitement_donnees_par_couches");
		}

		public int getCode() {
			return 0;
		}
	},
	PAR_MESURES {
		public String toString() {
			return Resource.getLabel("traitement_donnees_par_mesures");
		}

		public int getCode() {
			return 1;
		}
	}
}
