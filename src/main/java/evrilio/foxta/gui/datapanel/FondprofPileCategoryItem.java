/*
 * Wraps a pile category so a list can show readable text for it; a null category stands for no
 * choice yet and shows a prompt label instead.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;

/**
 * Classe pour gérer les catégories de pieux dans la liste des pieux
 */
public class FondprofPileCategoryItem {

    private final EC7PileCategory pileCategory;

    public FondprofPileCategoryItem(EC7PileCategory pileCategory) {
        this.pileCategory = pileCategory;
    }

    public EC7PileCategory getPileCategory() {
        return pileCategory;
    }

    @Override
    public String toString() {
        if (pileCategory == null) {
            return Resource.getLabel("veuillez_choisir_categorie");
        } else {
            // The text is the category label, the category's own text, its abbreviation in
            // brackets and its technical implementation.
            return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] - " + pileCategory.getTechnicalImplementation();
        }
    }
}
