/*
 * Two data-processing modes with labels from Resource and fixed CodedEnum codes, 0 for PAR_COUCHES
 * and 1 for PAR_MESURES.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum TraitementDonnees implements XMLExportableEnum<TraitementDonnees>, CodedEnum {
	
	PAR_COUCHES {
		@Override
		public String toString() {
			return Resource.getLabel("traitement_donnees_par_couches");
		}

    @Override
    public int getCode() {
      // Codes are literals, not ordinal(), so reordering the constants leaves each code unchanged.
      return 0;
    }

  }, 
  
  PAR_MESURES {
    @Override
    public String toString() {
      return Resource.getLabel("traitement_donnees_par_mesures");
    }
    
    @Override
    public int getCode() {
      return 1;
    }
  };

}
