/*
 * Wraps a pile class for display in a list; toString gives the class label followed by the class
 * text, or a prompt when the class is null, meaning none has been chosen yet.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.EC7PileClass;

/**
 * Classe pour gérer les classes de pieux dans la liste des pieux
 */
public class FondprofPileClassItem {

    private final EC7PileClass pileClass;

    public FondprofPileClassItem(EC7PileClass pileClass) {
        this.pileClass = pileClass;
    }

    public EC7PileClass getPileClass() {
        return pileClass;
    }

    @Override
    public String toString() {
        if (pileClass == null) {
            return Resource.getLabel("veuillez_choisir_classe");
        } else {
            return Resource.getLabel("classe") + " " + pileClass.toString();
        }
    }
}
