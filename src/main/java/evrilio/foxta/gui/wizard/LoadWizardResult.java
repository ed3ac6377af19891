/*
 * Immutable holder that hands the wizard's output to the data window. It carries the rectangular
 * and triangular soil loads, what to do with the imported loads when the wizard closes, the wizard
 * data bank, and a flag telling which load mode was active.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Sequence;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.module.tasseldo.SoilTriangularLoad;

public class LoadWizardResult { // classe d'echange entre l'assistant et la fenetre de donnees
    // constantes
    private final Sequence<SoilDistributedLoad> rectangularLoads;
    /**
     * Either DO_NOTHING or SAVE, applied to the imported loads when the wizard closes.
     */
    private final LoadImportType loadImportType;
    private final WizardDataBank dataBank;
    private final Sequence<SoilTriangularLoad> triangularLoads;
    /**
     * Both load sequences are stored whatever this flag says, so a receiver can use it to choose
     * which sequence applies.
     */
    private final boolean inTriangularMode;

    // constructeur
    public LoadWizardResult(Sequence<SoilDistributedLoad> rectangularLoads, LoadImportType loadImportType, WizardDataBank dataBank, Sequence<SoilTriangularLoad> triangularLoads, boolean inTriangularMode) {
        this.rectangularLoads = rectangularLoads;
        this.loadImportType = loadImportType;
        this.dataBank = dataBank;
        this.triangularLoads = triangularLoads;
        this.inTriangularMode = inTriangularMode;
    }

    // getters

    public Sequence<SoilDistributedLoad> getRectangularLoads() {
        return rectangularLoads;
    }

    public LoadImportType getLoadImportType() {
        return loadImportType;
    }

    /**
     * Récupère les données du WizardData, si besoin d'interagir avec elles
     *
     * @return les données
     */
    public WizardDataBank getDataBank() {
        return dataBank;
    }

    public boolean isInTriangularMode() {
        return inTriangularMode;
    }

    public Sequence<SoilTriangularLoad> getTriangularLoads() {
        return triangularLoads;
    }
}
