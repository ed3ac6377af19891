/*
 * Holds every input of one pile-design calculation variant: terrain, pile, calculation framework,
 * coefficient set, imposed load, stress or length per criterion, EC7 values per combination,
 * group-effect coefficients and structural-check parameters. Nearly every setter calls
 * setAsModified(this) only when the value really changes, so the owning module can track unsaved
 * edits. The calculation framework and the pile decide which coefficient set and which soil table
 * model apply. exportToXML writes the whole state as attributes and child elements, and the nested
 * FondprofVariantImporter rebuilds it, filling defaults and legacy attribute names for older
 * files; getClone chains the two to make a copy.
 */
package evrilio.foxta.business.module.fondprof;

import java.util.HashMap;

import javax.swing.JOptionPane;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.FondprofCriteriaDataPanel;
import evrilio.foxta.gui.datapanel.FondprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;

public class FondprofVariant extends AbstractVariant<FondprofVariant>
    implements SynchronizableTerrainable, XMLExportable<FondprofVariant, FondprofVariant.FondprofVariantImporter> {

    /**
     * Owning module; its serial generator is used by getClone and its variant count serves as the
     * importer's default serial.
     */
    private final Fondprof fondprof;
    private String calculationTitle;
    private final Terrain _terrain;
    private final Pile pile;
    private int nbPasDiscretisation;
    private double pasCalcul;
    private boolean avancesActive;
    private boolean pressio;
    /**
     * Set of combinations for the current framework and pile; chooseCoefficientSet picks it, and
     * setCadreCalcul recomputes it.
     */
    private CoefficientSet coefficientSet;
    private CadreCalcul cadreCalcul;
    private TraitementDonnees traitementDonnees;
    private double chargeImposee;
    /**
     * Imposed load for each EC7 combination; the getter adds a missing key with 0.0, and the
     * importer always stores all four combinations.
     */
    private final HashMap<EC7Combination, Double> chargeImposeeEC7;
    private double contrainteImposee;
    /**
     * Imposed stress for each EC7 combination, kept the same way as chargeImposeeEC7.
     */
    private final HashMap<EC7Combination, Double> contrainteImposeeEC7;
    private double longueurImposee;
    private Combination selectedCombination;
    private Criterion criterion;
    private boolean databaseSynchronized;
    /**
     * Soil table used when the framework is not EC7; terrainTableModel2 is used otherwise, as
     * chosen in getTerrainTableModel.
     */
    private final FondprofSoilTableModel terrainTableModel;
    private final FondprofEC7SoilTableModel terrainTableModel2;
    private boolean anchorInChalk;
    private boolean lengthyPile;
    private boolean experimentRealized;
    private EC7Combination selectedEC7Combination;

    /**
     * Pile geometry kept on the variant; when a saved file lacks it, the importer copies it from
     * the first soil layer, and k2 is derived from it.
     */
    private double pileDiameter;
    private double pilePerimeter;
    private double pileSection;

    private final FondprofResultManager resultManager;
    private final FondprofInteractionDiagramManager interactionDiagramManager;
    /**
     * Group-effect coefficients; getCeQs and getCeQb return them only while groupEffect is on and
     * return 1 otherwise.
     */
    private double ceQs;
    private double ceQb;
    private boolean groupEffect;
    private boolean structuralResistanceCheck;

    /**
     * Structural-check parameters; both constructors set cmax, k1, k2 and k3 to 0 and the two
     * gamma values to 1.5 and 1.2, and the importer derives defaults for any of these that a file
     * lacks.
     */
    private double fck;
    private double fckt;
    private double cmax;
    private double alphacc;
    private double k1;
    private double k2;
    private double k3;
    private boolean bridgePile;
    private double gammacELUFond;
    private double gammacELUAcc;
    /**
     * Three further ceQs values that are saved and loaded; their setters do not mark the variant
     * modified.
     */
    private double ceQs_n;
    private double ceQs_m;
    private double ceQs_e;



    /**
     * Creates a variant around an already imported terrain and pile; used by the importer.
     */
    private FondprofVariant(Fondprof fondprof, int serial, long modificationCount, Terrain terrain,
        Pile pieu) {
        // Used only by the importer: cadreCalcul, coefficientSet, criterion, selectedCombination
        // and the flags stay null or false here until importFromXML assigns them.
        super(serial, modificationCount);
        this.fondprof = fondprof;
        this.calculationTitle = Resource.getLabel("titre_calcul");
        this._terrain = terrain;
        this.pile = pieu;
        // The table models and managers get this, which is still under construction; only the
        // reference is passed at this point.
        this.terrainTableModel = new FondprofSoilTableModel(this);
        this.terrainTableModel2 = new FondprofEC7SoilTableModel(this, true);
        this.resultManager = new FondprofResultManager(this);
        this.interactionDiagramManager = new FondprofInteractionDiagramManager(this);

        this.chargeImposeeEC7 = new HashMap<>();
        this.contrainteImposeeEC7 = new HashMap<>();
        this.ceQs = 1;
        this.ceQb = 1;
        this.groupEffect = false;
        this.cmax = 0;
        this.k1 = 0;
        this.k2 = 0;
        this.k3 = 0;
        this.gammacELUFond = 1.5;
        this.gammacELUAcc = 1.2;
    }



    /**
     * Creates a new variant with default values.
     *
     * @param fondprof
     *            the owning module
     * @param serial
     *            the serial of this variant
     * @param modificationCount
     *            the (initial) modification count
     */
    public FondprofVariant(Fondprof fondprof, int serial, long modificationCount) {
        super(serial, modificationCount);
        this.fondprof = fondprof;
        this.calculationTitle = Resource.getLabel("titre_calcul");
        // A fresh variant owns a new standard terrain, and the pile is built on that same terrain
        // instance.
        this._terrain = new StandardTerrain();
        this.pile = new StandardPile(_terrain);
        this.pile.setSubdivided(false);
        // The EC7_NEW default is neither FASCICULE_62 nor DTU_13_2, so determineCoefficientSet
        // below resolves to CoefficientSet.MANUEL.
        this.cadreCalcul = CadreCalcul.EC7_NEW;
        this.traitementDonnees = TraitementDonnees.PAR_COUCHES;
        this.chargeImposee = 0;
        this.contrainteImposee = 0;
        this.longueurImposee = 0;
        this.pasCalcul = 0.5;
        this.criterion = Criterion.DEFINED_LOAD;
        this.pressio = true;
        // Must run after cadreCalcul and pile are set, because chooseCoefficientSet reads both;
        // coefficientSet starts null, so this call also marks the variant modified.
        determineCoefficientSet();
        try {
            // Preselects the first combination of the chosen set; if the set has no combinations,
            // the array access throws and no combination is selected.
            this.selectedCombination = coefficientSet.getCombinations()[0];
        } catch (IndexOutOfBoundsException e) {
            this.selectedCombination = null;
        }
        this.databaseSynchronized = false;
        this.terrainTableModel = new FondprofSoilTableModel(this);
        this.terrainTableModel2 = new FondprofEC7SoilTableModel(this, true);

        this.anchorInChalk = false;
        this.lengthyPile = false;
        this.experimentRealized = false;
        this.selectedEC7Combination = EC7Combination.ELS_QP;


        this.resultManager = new FondprofResultManager(this);
        this.interactionDiagramManager = new FondprofInteractionDiagramManager(this);

        this.chargeImposeeEC7 = new HashMap<>();
        this.contrainteImposeeEC7 = new HashMap<>();
        this.ceQs = 1;
        this.ceQb = 1;
        this.groupEffect = false;
        this.cmax = 0;
        this.k1 = 0;
        this.k2 = 0;
        this.k3 = 0;
        this.gammacELUFond = 1.5;
        this.gammacELUAcc = 1.2;
    }



    @Override
    public String getIdentifier() {
        // A variant is identified by its user-editable title, so renaming it changes its
        // identifier.
        return getCalculationTitle();
    }



    @Override
    public Fondprof getEnclosingModule() {
        return fondprof;
    }



    @Override
    public VariantPanelPreparator getVariantPanelPreparator() {
        // Builds the parameters, soil layers and criteria data panels, in that order, for whatever
        // variant the panel holds, each with its localized title.
        return new VariantPanelPreparator() {
            @Override
            public void prepare(VariantPanel variantPanel) {
                FondprofVariant _variant = (FondprofVariant) variantPanel.getVariant();
                variantPanel.addDataPanel(new FondprofParametersDataPanel(_variant),
                    Resource.getLabel("panel_data_parametres_titre"));
                variantPanel.addDataPanel(new FondprofSoilDataPanel(_variant),
                    Resource.getLabel("panel_data_couches_titre"));
                variantPanel.addDataPanel(new FondprofCriteriaDataPanel(_variant),
                    Resource.getLabel("panel_data_criteres_titre"));
            }
        };
    }



    @Override
    public boolean isCalculationBlockedMode() {
        return false;
    }



    @Override
    public CalculationAnimation getCalculationAnimation() {
        return new NullCalculationAnimation();
    }



    @Override
    public FondprofResultManager getResultManager() {
        return resultManager;
    }



    @Override
    public FondprofInteractionDiagramManager getInteractionDiagramManager() {
        return interactionDiagramManager;
    }



    @Override
    public DirectTableModel getTerrainTableModel() {
        // EC7 frameworks use the EC7 soil model and all others use the classic one; both models
        // exist all the time, so switching frameworks keeps each model's state.
        if (!cadreCalcul.isEC7()) {
            return terrainTableModel;
        } else {
            return terrainTableModel2;
        }
    }



    @Override
    public void removeResultFiles() {
        resultManager.removeResultFiles();
    }



    @Override
    public boolean isDatabaseSynchronized() {
        return databaseSynchronized;
    }



    @Override
    public void setDatabaseSynchronized(boolean zynchronized) {
        // Compares before assigning so that setting the same value does not flag an unsaved
        // change.
        if (databaseSynchronized != zynchronized) {
            setAsModified(this);
        }
        this.databaseSynchronized = zynchronized;
    }



    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        return new NullAdditionalDatabaseSpecialAction();
    }



    public String getCalculationTitle() {
        return calculationTitle;
    }



    public void setCalculationTitle(String calculationTitle) {
        // Assumes the current title is never null; both constructors and the importer give it a
        // value.
        if (!this.calculationTitle.equals(calculationTitle)) {
            setAsModified(this);
        }
        this.calculationTitle = calculationTitle;
    }



    public int getManualCombinationsCount() {
        // Reads the count from the shared MANUEL constant rather than from this variant, so every
        // variant using the manual set sees the same count.
        return CoefficientSet.MANUEL.getCombinationsCount();
    }



    public void setManualCombinationsCount(int nbCombinaisons) {
        // Changing this count changes static state, which affects all variants, while only this
        // variant is marked modified.
        if (CoefficientSet.MANUEL.getCombinationsCount() != nbCombinaisons) {
            setAsModified(this);
        }
        CoefficientSet.MANUEL.setCombinationsCount(nbCombinaisons);
    }



    public double getPasCalcul() {
        return pasCalcul;
    }



    public void setPasCalcul(double pas) {
        if (this.pasCalcul != pas) {
            this.pasCalcul = pas;
            setAsModified(this);
        }
    }



    public int getNbPasDiscretisation() {
        return nbPasDiscretisation;
    }



    /**
     * Recomputes the set from the current framework and pile, and marks the variant modified only
     * when the result differs from the stored set.
     */
    private void determineCoefficientSet() {
        CoefficientSet tempCoefficientSet = chooseCoefficientSet();
        if (coefficientSet != tempCoefficientSet) {
            setAsModified(this);
        }
        coefficientSet = tempCoefficientSet;
    }



    private CoefficientSet chooseCoefficientSet() {
        return chooseCoefficientSet(this);
    }



    /**
     * Static so that the importer can call it on a partly built variant. FASCICULE_62 is split by
     * micropile, then by compression and displacement flags; for example, a compressed
     * non-displacement pile gives F62_PIEUX_COMPR_NON_REFOUL. DTU_13_2 is split by compression
     * only, and any other framework, including both EC7 variants, falls back to MANUEL.
     */
    private static CoefficientSet chooseCoefficientSet(FondprofVariant variant) {
        if (variant.cadreCalcul == CadreCalcul.FASCICULE_62) {
            if (variant.pile.isMicropieu()) {
                return CoefficientSet.F62_MICROPIEUX;
            }
            if (variant.pile.isEnCompression() && variant.pile.isRefoulant()) {
                return CoefficientSet.F62_PIEUX_COMPR_REFOUL;
            }
            if (variant.pile.isEnCompression() && !variant.pile.isRefoulant()) {
                return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL;
            }
            if (!variant.pile.isEnCompression() && variant.pile.isRefoulant()) {
                return CoefficientSet.F62_PIEUX_EXTR_REFOUL;
            }
            // Reached only for a tension pile that is neither a micropile nor a displacement pile.
            return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL;
        } else if (variant.cadreCalcul == CadreCalcul.DTU_13_2) {
            if (variant.pile.isEnCompression()) {
                return CoefficientSet.DTU132_COMP;
            } else {
                return CoefficientSet.DTU132_EXTR;
            }
        }
        return CoefficientSet.MANUEL;
    }



    public CoefficientSet getCoefficientSet() {
        return coefficientSet;
    }



    /**
     * Lets the user override the automatic choice; a later change of framework replaces this
     * choice again.
     */
    public void setCoefficientSet(CoefficientSet nouveauJeu) {
        if (this.coefficientSet != nouveauJeu) {
            this.coefficientSet = nouveauJeu;
            setAsModified(this);
        }
    }



    public Criterion getCriterion() {
        return criterion;
    }



    public void setCriterion(Criterion criterion) {
        if (this.criterion != criterion) {
            setAsModified(this);
        }
        this.criterion = criterion;
    }



    public Combination getSelectedCombination() {
        return selectedCombination;
    }



    public void setSelectedCombination(Combination combi) {
        if (this.selectedCombination != combi) {
            this.selectedCombination = combi;
            setAsModified(this);
        }
    }



    public boolean isPressio() {
        return pressio;
    }



    public void setPressio(boolean isPressio) {
        if (isPressio != this.pressio) {
            this.pressio = isPressio;
            setAsModified(this);
        }
    }



    public void setNbPasDiscretisation(int nbPas) {
        // Accepts 0 through 10,000,000 inclusive and throws for anything else, before any state
        // changes.
        if (nbPas < 0 || nbPas > 1E7) {
            throw new IllegalArgumentException("nbPas must be > 0 and < 1E7");
        }
        if (nbPas != nbPasDiscretisation) {
            setAsModified(this);
        }
        nbPasDiscretisation = nbPas;
    }



    public CadreCalcul getCadreCalcul() {
        return cadreCalcul;
    }



    /**
     * A new framework can change the coefficient set, so the old selection may no longer belong to
     * it; the first combination of the new set is selected instead, and this access throws if that
     * set is empty.
     */
    public void setCadreCalcul(CadreCalcul cadre) {
        if (cadre != cadreCalcul) {
            this.cadreCalcul = cadre;
            determineCoefficientSet();
            this.selectedCombination = coefficientSet.getCombinations()[0];
            setAsModified(this);
        }
    }



    public TraitementDonnees getTraitementDonnees() {
        return traitementDonnees;
    }



    public void setTraitementDonnees(TraitementDonnees traitement) {
        if (traitement != this.traitementDonnees) {
            this.traitementDonnees = traitement;
            setAsModified(this);
        }
    }



    public boolean isAvancesActive() {
        return avancesActive;
    }



    public void setAvancesActive(boolean actives) {
        if (actives != avancesActive) {
            setAsModified(this);
        }
        this.avancesActive = actives;
    }



    @Override
    public Terrain getTerrain() {
        return _terrain;
    }



    public Pile getPile() {
        return pile;
    }



    public void setChargeImposeeEc7(EC7Combination combination, double load) {
        // An existing entry marks the variant modified only if its value differs; a new key always
        // marks it, even when the value is 0.
        if (chargeImposeeEC7.keySet().contains(combination)) {
            if (chargeImposeeEC7.get(combination) != load) {
                setAsModified(this);
            }
            chargeImposeeEC7.replace(combination, load);
        } else {
            setAsModified(this);
            chargeImposeeEC7.put(combination, load);
        }
    }



    public double getChargeImposeeEc7(EC7Combination combination) {
        // Reading a missing combination stores 0.0 for it, so a later exportToXML will write that
        // key too.
        if (!chargeImposeeEC7.keySet().contains(combination)) {
            chargeImposeeEC7.put(combination, 0.0);
        }
        return chargeImposeeEC7.get(combination);
    }



    public double getChargeImposee() {
        return chargeImposee;
    }



    public void setChargeImposee(double charge) {
        if (this.chargeImposee != charge) {
            this.chargeImposee = charge;
            setAsModified(this);
        }
    }



    public void setContrainteImposeeEc7(EC7Combination combination, double load) {
        // Same rules as setChargeImposeeEc7: a new key always marks the variant modified, and an
        // existing one only when its value differs.
        if (contrainteImposeeEC7.keySet().contains(combination)) {
            if (contrainteImposeeEC7.get(combination) != load) {
                setAsModified(this);
            }
            contrainteImposeeEC7.replace(combination, load);
        } else {
            setAsModified(this);
            contrainteImposeeEC7.put(combination, load);
        }
    }



    public double getContrainteImposeeEc7(EC7Combination combination) {
        // Like getChargeImposeeEc7, a read inserts 0.0 for a missing combination.
        if (!contrainteImposeeEC7.keySet().contains(combination)) {
            contrainteImposeeEC7.put(combination, 0.0);
        }
        return contrainteImposeeEC7.get(combination);
    }



    public double getContrainteImposee() {
        return contrainteImposee;
    }



    public void setContrainteImposee(double contrainte) {
        if (this.contrainteImposee != contrainte) {
            this.contrainteImposee = contrainte;
            setAsModified(this);
        }
    }



    public double getLongueurImposee() {
        return longueurImposee;
    }



    public void setLongueurImposee(double longueur) {
        if (this.longueurImposee != longueur) {
            this.longueurImposee = longueur;
            setAsModified(this);
        }
    }



    public boolean isAnchorInChalk() {
        return anchorInChalk;
    }



    public void setAnchorInChalk(boolean anchorInChalk) {
        if (anchorInChalk != this.anchorInChalk) {
            this.anchorInChalk = anchorInChalk;
            setAsModified(this);
        }
    }



    public boolean isLengthyPile() {
        return lengthyPile;
    }



    public void setLengthyPile(boolean lengthyPile) {
        if (lengthyPile != this.lengthyPile) {
            this.lengthyPile = lengthyPile;
            setAsModified(this);
        }
    }



    public boolean isExperimentRealized() {
        return experimentRealized;
    }



    public void setExperimentRealized(boolean experimentRealized) {
        if (experimentRealized != this.experimentRealized) {
            this.experimentRealized = experimentRealized;
            setAsModified(this);
        }
    }



    public EC7Combination getSelectedEC7Combination() {
        return selectedEC7Combination;
    }



    public void setSelectedEC7Combination(EC7Combination selectedEC7Combination) {
        if (this.selectedEC7Combination != selectedEC7Combination) {
            setAsModified(this);
        }
        this.selectedEC7Combination = selectedEC7Combination;
    }



    public double getPileDiameter() {
        return pileDiameter;
    }



    public void setPileDiameter(double pileDiameter) {
        if (this.pileDiameter != pileDiameter) {
            setAsModified(this);
        }
        this.pileDiameter = pileDiameter;
    }



    public double getPilePerimeter() {
        return pilePerimeter;
    }



    public void setPilePerimeter(double pilePerimeter) {
        if (this.pilePerimeter != pilePerimeter) {
            setAsModified(this);
        }
        this.pilePerimeter = pilePerimeter;
    }



    public double getPileSection() {
        return pileSection;
    }



    public void setPileSection(double pileSection) {
        if (this.pileSection != pileSection) {
            setAsModified(this);
        }
        this.pileSection = pileSection;
    }



    public double getCeQs() {
        // The stored value is kept while the group effect is off, so turning it back on restores
        // the earlier coefficient.
        if (!groupEffect) {
            return 1d;
        } else {
            return ceQs;
        }
    }



    public void setCeQs(double ceQs) {
        if (this.ceQs != ceQs) {
            setAsModified(this);
        }
        this.ceQs = ceQs;
    }



    public double getCeQb() {
        // Same rule as getCeQs: 1 without group effect, the stored value with it.
        if (!groupEffect) {
            return 1d;
        } else {
            return ceQb;
        }
    }



    public void setCeQb(double ceQb) {
        if (this.ceQb != ceQb) {
            setAsModified(this);
        }
        this.ceQb = ceQb;
    }



    public boolean isGroupEffect() {
        return groupEffect;
    }



    /**
     * Only switches the flag; ceQs and ceQb are left as they are and are simply ignored while the
     * flag is off.
     */
    public void setGroupEffect(boolean groupEffect) {
        if (this.groupEffect != groupEffect) {
            this.groupEffect = groupEffect;
            setAsModified(this);
        }
    }



    @Override
    public SmartElement exportToXML(String elementName) {
        // Attribute and child names here must match the ones importFromXML reads; renaming one
        // side alone loses that value on reload.
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("serial", serial);
        element.setAttribute2("modificationCount", getModificationCount());
        element.setAttribute2("calculationTitle", calculationTitle);

        element.setAttribute2("cadreCalcul", this.cadreCalcul);
        element.setAttribute2("chargeImposee", chargeImposee);
        // Each EC7 entry is written only if its key is present; the importer reads missing entries
        // back as 0.0.
        if (chargeImposeeEC7.keySet().contains(EC7Combination.ELS_QP)) {
            element.setAttribute2("chargeImposeeEc7ElsEq", chargeImposeeEC7.get(EC7Combination.ELS_QP));
        }
        if (chargeImposeeEC7.keySet().contains(EC7Combination.ELS_CARAC)) {
            element.setAttribute2("chargeImposeeEc7ElsCarac", chargeImposeeEC7.get(EC7Combination.ELS_CARAC));
        }
        if (chargeImposeeEC7.keySet().contains(EC7Combination.ELU_FOND)) {
            element.setAttribute2("chargeImposeeEc7EluFond", chargeImposeeEC7.get(EC7Combination.ELU_FOND));
        }
        if (chargeImposeeEC7.keySet().contains(EC7Combination.ELU_ACC)) {
            element.setAttribute2("chargeImposeeEc7EluAcc", chargeImposeeEC7.get(EC7Combination.ELU_ACC));
        }

        element.setAttribute2("contrainteImposee", contrainteImposee);
        if (contrainteImposeeEC7.keySet().contains(EC7Combination.ELS_QP)) {
            element.setAttribute2("contrainteImposeeEc7ElsEq", contrainteImposeeEC7.get(EC7Combination.ELS_QP));
        }
        if (contrainteImposeeEC7.keySet().contains(EC7Combination.ELS_CARAC)) {
            element.setAttribute2("contrainteImposeeEc7ElsCarac", contrainteImposeeEC7.get(EC7Combination.ELS_CARAC));
        }
        if (contrainteImposeeEC7.keySet().contains(EC7Combination.ELU_FOND)) {
            element.setAttribute2("contrainteImposeeEc7EluFond", contrainteImposeeEC7.get(EC7Combination.ELU_FOND));
        }
        if (contrainteImposeeEC7.keySet().contains(EC7Combination.ELU_ACC)) {
            element.setAttribute2("contrainteImposeeEc7EluAcc", contrainteImposeeEC7.get(EC7Combination.ELU_ACC));
        }
        element.setAttribute2("isAvancesActive", avancesActive);
        element.setAttribute2("criterion", criterion);
        element.setAttribute2("isPressio", pressio);

        // Coefficient set, pile and terrain go in as child elements named jeuCoefficient, pieu and
        // terrain, which the importer looks up by these names.
        element.addContent2(coefficientSet, "jeuCoefficient");

        element.setAttribute2("longueurImposee", longueurImposee);
        element.setAttribute2("pasCalcul", pasCalcul);
        element.setAttribute2("nbPasDiscretisation", nbPasDiscretisation);

        element.addContent2(pile, "pieu");

        // The selected combination is saved as a location code from CoefficientSet and decoded
        // with getCombinationFromCode on import.
        element.setAttribute2("selectedCombinaison", CoefficientSet.getCombinationLocation(selectedCombination));

        element.addContent2(_terrain, "terrain");
        element.setAttribute2("traitementDonnees", traitementDonnees);
        element.setAttribute2("databaseSynchronized", databaseSynchronized);
        element.setAttribute2("anchorInChalk", anchorInChalk);
        element.setAttribute2("lengthyPile", lengthyPile);
        element.setAttribute2("experimentRealized", experimentRealized);
        // Stored as the ordinal position in EC7Combination.values(), so reordering that enum
        // changes which combination old files select.
        element.setAttribute2("selectedEC7Combination",
            Tools.indexOf(EC7Combination.values(), selectedEC7Combination));

        element.setAttribute2("pileDiameter", this.pileDiameter);
        element.setAttribute2("pilePerimeter", this.pilePerimeter);
        element.setAttribute2("pileSection", this.pileSection);
        element.setAttribute2("isGroupEffect", this.groupEffect);
        element.setAttribute2("ceQs", this.ceQs);
        element.setAttribute2("ceQs_n", this.ceQs_n);
        element.setAttribute2("ceQs_m", this.ceQs_m);
        element.setAttribute2("ceQs_e", this.ceQs_e);
        element.setAttribute2("ceQb", this.ceQb);
        element.setAttribute2("structuralResistanceCheck", this.structuralResistanceCheck);
        element.setAttribute2("fck", this.fck);
        element.setAttribute2("fckt", this.fckt);
        element.setAttribute2("cmax", this.cmax);
        element.setAttribute2("alphacc", this.alphacc);
        element.setAttribute2("k1", this.k1);
        element.setAttribute2("k2", this.k2);
        element.setAttribute2("k3", this.k3);
        element.setAttribute2("bridgePile", this.bridgePile);
        element.setAttribute2("gammacELUFond", this.gammacELUFond);
        element.setAttribute2("gammacELUAcc", this.gammacELUAcc);
        return element;
    }



    @Override
    public FondprofVariant getClone() {
        // The importer resolves the owning module through the "fondprof" reference, so it must be
        // registered before importFromXML runs.
        ReferenceContainer referenceContainer = new DefaultReferenceContainer();
        referenceContainer.addReference("fondprof", fondprof); // For referencing module in clone
        SmartElement serialization = exportToXML("clone");
        // Overwrites the exported serial so the copy gets a fresh one from the module instead of
        // sharing the original's.
        serialization.setAttribute2("serial", (getEnclosingModule().generateNextSerial()));
        try {
            FondprofVariantImporter importer = new FondprofVariantImporter();
            // Cloning goes through a full XML round trip, so the copy shares no mutable objects
            // built here, and it gets every import-time normalisation, including the DTU_13_2
            // warning dialog.
            FondprofVariant clone = importer.importFromXML(serialization, referenceContainer);
            return clone;
        } catch (Exception ex) {
            // Any import failure is logged against the main frame and turns into a null clone, so
            // callers must handle null.
            Common.getLogger().error(ex, MainFrame.getMainFrame());
            return null;
        }
    }



    /**
     * Pure lookup with no instance state. The pressio flag selects which soil type counts:
     * soilType1 when true, soilType2 when false. The outer test is true for a pile class outside
     * _1 to _7 or for categories _10, _15, _17 and _18. For example, pressio true, class _2,
     * category _1, soil CRAIE and compression skip that branch, match CRAIE and return 1.54.
     */
    public static double getCombinedGamma(boolean pressio, boolean compression, EC7PileClass pileClass,
        EC7PileCategory pileCategory, EC7PressiometricalSoilType soilType1, EC7PenetrometricalSoilType soilType2) {
        if (pressio) {
            // This condition is repeated word for word in the penetrometric branch below, so a
            // change to the class or category lists must be made in both places.
            if (!(pileClass == EC7PileClass._1 || pileClass == EC7PileClass._2 || pileClass == EC7PileClass._3
                || pileClass == EC7PileClass._4 || pileClass == EC7PileClass._5 || pileClass == EC7PileClass._6
                || pileClass == EC7PileClass._7)
                || (pileCategory == EC7PileCategory._10 || pileCategory == EC7PileCategory._15
                || pileCategory == EC7PileCategory._17 || pileCategory == EC7PileCategory._18)) {

                if (soilType1 == EC7PressiometricalSoilType.SABLES_GRAVES
                    || soilType1 == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
                    || soilType1 == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE
                    || soilType1 == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    if (compression) {
                        return 1.54;
                    } else {
                        return 1.87;
                    }
                } else {
                    if (compression) {
                        return 2.20;
                    } else {
                        return 2.20; // TODO vérifier pour les cas non valides
                    }
                }
            } else {
                if (soilType1 == EC7PressiometricalSoilType.CRAIE) {
                    if (compression) {
                        return 1.54;
                    } else {
                        return 1.87;
                    }
                } else {
                    // Class _1 to _7, a category outside the four listed and a non-chalk soil give
                    // the lowest factors: 1.265 in compression and 1.54 in tension.
                    if (compression) {
                        return 1.265;
                    } else {
                        return 1.54;
                    }
                }
            }
        } else {
            if (!(pileClass == EC7PileClass._1 || pileClass == EC7PileClass._2 || pileClass == EC7PileClass._3
                || pileClass == EC7PileClass._4 || pileClass == EC7PileClass._5 || pileClass == EC7PileClass._6
                || pileClass == EC7PileClass._7)
                || (pileCategory == EC7PileCategory._10 || pileCategory == EC7PileCategory._15
                || pileCategory == EC7PileCategory._17 || pileCategory == EC7PileCategory._18)) {

                if (soilType2 == EC7PenetrometricalSoilType.SABLES_GRAVES
                    || soilType2 == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES
                    || soilType2 == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    if (compression) {
                        return 1.595;
                    } else {
                        // Evaluates to 1.925.
                        return 2.2 * 0.875;
                    }
                } else {
                    if (compression) {
                        return 2.20;
                    } else {
                        return 2.20; // TODO vérifier pour les cas non valides
                    }
                }
            } else {
                if (soilType2 == EC7PenetrometricalSoilType.CRAIE) {
                    if (compression) {
                        return 1.595;
                    } else {
                        return 2.2 * 0.875;
                    }
                } else {
                    if (compression) {
                        // Penetrometric counterpart of the 1.265 and 1.54 pair above: 1.298 in
                        // compression and 1.595 in tension.
                        return 1.298;
                    } else {
                        return 1.595;
                    }
                }
            }
        }
    }



    public boolean isStructuralResistanceCheck() {
        return structuralResistanceCheck;
    }



    public void setStructuralResistanceCheck(boolean structuralResistanceCheck) {
        if (this.structuralResistanceCheck != structuralResistanceCheck) {
            this.structuralResistanceCheck = structuralResistanceCheck;
            setAsModified(this);
        }
    }



    public double getFck() {
        return fck;
    }



    public void setFck(double fck) {
        if (this.fck != fck) {
            setAsModified(this);
        }
        this.fck = fck;
    }



    public double getFckt() {
        return fckt;
    }



    public void setFckt(double fckt) {
        if (this.fckt != fckt) {
            setAsModified(this);
        }
        this.fckt = fckt;
    }



    public double getCmax() {
        return cmax;
    }



    public void setCmax(double cmax) {
        if (this.cmax != cmax) {
            setAsModified(this);
        }
        this.cmax = cmax;
    }



    public double getAlphacc() {
        return alphacc;
    }



    public void setAlphacc(double alphacc) {
        if (this.alphacc != alphacc) {
            setAsModified(this);
        }
        this.alphacc = alphacc;
    }



    public double getK1() {
        return k1;
    }



    public void setK1(double k1) {
        if (this.k1 != k1) {
            setAsModified(this);
        }
        this.k1 = k1;
    }



    public double getK2() {
        return k2;
    }



    public void setK2(double k2) {
        if (this.k2 != k2) {
            setAsModified(this);
        }
        this.k2 = k2;
    }



    public double getK3() {
        return k3;
    }



    public void setK3(double k3) {
        if (this.k3 != k3) {
            setAsModified(this);
        }
        this.k3 = k3;
    }



    public boolean isBridgePile() {
        return bridgePile;
    }



    public void setBridgePile(boolean bridgePile) {
        if (this.bridgePile != bridgePile) {
            this.bridgePile = bridgePile;
            setAsModified(this);
        }
    }



    public double getGammacELUFond() {
        return gammacELUFond;
    }



    public void setGammacELUFond(double gammacELUFond) {
        if (this.gammacELUFond != gammacELUFond) {
            setAsModified(this);
        }
        this.gammacELUFond = gammacELUFond;
    }



    public double getGammacELUAcc() {
        return gammacELUAcc;
    }



    public void setGammacELUAcc(double gammacELUAcc) {
        if (this.gammacELUAcc != gammacELUAcc) {
            setAsModified(this);
        }
        this.gammacELUAcc = gammacELUAcc;
    }



    public double getCeQs_n() {
        return ceQs_n;
    }



    public void setCeQs_n(double ceQs_n) {
        // Stores the value directly without calling setAsModified, so this change alone does not
        // mark the variant as having unsaved edits.
        this.ceQs_n = ceQs_n;
    }



    public double getCeQs_m() {
        return ceQs_m;
    }



    public void setCeQs_m(double ceQs_m) {
        this.ceQs_m = ceQs_m;
    }



    public double getCeQs_e() {
        return ceQs_e;
    }



    public void setCeQs_e(double ceQs_e) {
        this.ceQs_e = ceQs_e;
    }



    /**
     * XMLImporter for the {@link FondprofVariant} class.
     */
    public static class FondprofVariantImporter implements XMLImporter<FondprofVariant> {

        /**
         * Builds terrain and pile first because the private constructor needs them, then assigns
         * fields directly, which avoids the setters' setAsModified calls. Each value falls back to
         * a default or to a legacy attribute name when absent. Returns null without throwing if
         * the terrain or pile type is unknown.
         */
        @Override
        public FondprofVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer)
            throws ReferenceNotFoundException, Exception {

            String type;

            // Registered in the shared container before the nested terrain and pile importers run,
            // since they receive this same container.
            referenceContainer.addReference("currentModule", "Fondprof");
            // The child's "type" attribute picks the concrete terrain class; without it the
            // standard terrain is assumed.
            if (element.getChild2("terrain").attributeExists2("type")) {
                type = element.getChild2("terrain").getAttributeValue2("type");
            } else {
                type = StandardTerrain.class.getSimpleName();
            }
            Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"),
                referenceContainer);
            // Terrain lookup returned nothing for this type name, so the import is abandoned with
            // a warning instead of building a partial variant.
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }

            if (element.getChild2("pieu").attributeExists2("type")) {
                type = element.getChild2("pieu").getAttributeValue2("type");
            } else {
                type = StandardPile.class.getSimpleName();
            }
            Pile pile = AutomaticXMLImporter.instance(Pile.class).importFromXML(type, element.getChild2("pieu"),
                referenceContainer);
            if (pile == null) {
                Common.getLogger().warn("Unknown type of pile found (" + type + ")");
                return null;
            }
            // Forces the same non-subdivided state that the public constructor sets, whatever the
            // file says.
            pile.setSubdivided(false);

            // Requires a "fondprof" reference in the container; the serial defaults to the
            // module's current variant count and the modification count to 0.
            FondprofVariant variant = new FondprofVariant(
                referenceContainer.getReference("fondprof", Fondprof.class),
                element.<Integer>getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                    referenceContainer.getReference("fondprof", Fondprof.class).getVariantCount()),
                element.<Long>getAttributeValue2(XMLExportablePrototype.LONG, "modificationCount", 0L),
                terrain, pile);

            variant.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));

            // The framework is read from the attribute form, then from an older child element with
            // a "value" attribute, and is finally assumed to be EC7.
            if (element.attributeExists2("cadreCalcul")) {
                variant.cadreCalcul = element.getAttributeValue2(CadreCalcul.class, "cadreCalcul");
            } else if (element.childExists2("cadreCalcul")) {
                variant.cadreCalcul = XMLUtils.importEnumFromXML(CadreCalcul.class,
                    element.getChild2("cadreCalcul").getAttributeValue2("value"));
            } else {
                variant.cadreCalcul = CadreCalcul.EC7;
            }

            // Converted to EC7_NEW, with a modal warning shown to the user; this runs before the
            // coefficient set default below is computed, so that default reflects EC7_NEW.
            if (variant.cadreCalcul == CadreCalcul.DTU_13_2) {
                variant.cadreCalcul = CadreCalcul.EC7_NEW;
                JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                    Resource.getLabel("message_avertissement_dtu_f62"));
            }

            variant.chargeImposee =
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposee", 0.0);
            // Cleared and then filled for all four combinations, so after import the map always
            // holds every key even if the file omitted some.
            variant.chargeImposeeEC7.clear();
            variant.chargeImposeeEC7.put(EC7Combination.ELS_QP,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7ElsEq", 0.0));
            variant.chargeImposeeEC7.put(EC7Combination.ELS_CARAC,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7ElsCarac", 0.0));
            variant.chargeImposeeEC7.put(EC7Combination.ELU_FOND,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7EluFond", 0.0));
            variant.chargeImposeeEC7.put(EC7Combination.ELU_ACC,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7EluAcc", 0.0));
            variant.contrainteImposee =
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposee", 0.0);
            variant.contrainteImposeeEC7.clear();
            variant.contrainteImposeeEC7.put(EC7Combination.ELS_QP,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7ElsEq", 0.0));
            variant.contrainteImposeeEC7.put(EC7Combination.ELS_CARAC,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7ElsCarac", 0.0));
            variant.contrainteImposeeEC7.put(EC7Combination.ELU_FOND,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7EluFond", 0.0));
            variant.contrainteImposeeEC7.put(EC7Combination.ELU_ACC,
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7EluAcc", 0.0));
            variant.avancesActive =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive", false);

            // The legacy "isChargeImposee" attribute, written by older versions, is checked first.
            if (element.attributeExists2("isChargeImposee")) {
                variant.criterion = Criterion.getCriterionFor(
                    element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isChargeImposee"));
            } else if (element.attributeExists2("criterion")) {
                variant.criterion = element.getAttributeValue2(Criterion.class, "criterion");
            } else if (element.childExists2("criterion")) {
                variant.criterion = XMLUtils.importEnumFromXML(Criterion.class,
                    element.getChild2("criterion").getAttributeValue2("value"));
            } else {
                variant.criterion = Criterion.DEFINED_LOAD;
            }

            variant.pressio = element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPressio", true);
            // The default set is computed from the framework and pile just imported, so both must
            // be assigned above this line; it is used when the jeuCoefficient child cannot supply
            // a set.
            variant.coefficientSet = XMLUtils.importFromXML(CoefficientSet.class, element.getChild2("jeuCoefficient"),
                referenceContainer,
                FondprofVariant.chooseCoefficientSet(variant));
            variant.longueurImposee =
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueurImposee", 0.0);

            // Falls back to the older "nbPasCalcul" attribute name and then to 0.5, the same step
            // the public constructor uses.
            variant.pasCalcul = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasCalcul",
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "nbPasCalcul", 0.5));
            // Unlike the other numeric fields, no default is given here for the discretisation
            // step count.
            variant.nbPasDiscretisation =
                element.<Integer>getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasDiscretisation");

            // A missing code defaults to "0-0" and is decoded relative to this variant.
            variant.selectedCombination =
                CoefficientSet.getCombinationFromCode(variant, element.getAttributeValue2("selectedCombinaison", "0-0"));
            // Checks the selection against the set chooseCoefficientSet gives for the imported
            // framework and pile; a combination that does not belong to it is replaced by that
            // set's first combination.
            CoefficientSet tempCoefficientSet = variant.chooseCoefficientSet();
            Combination[] combinations = tempCoefficientSet.getCombinations();
            boolean goodcombination = false;
            for (int i = 0; i < combinations.length; i++) {
                if (combinations[i] == variant.selectedCombination) {
                    goodcombination = true;
                }
            }
            if (!goodcombination) {
                // The access throws if the chosen set has no combinations, which aborts the
                // import.
                variant.selectedCombination = combinations[0];
            }

            if (element.attributeExists2("traitementDonnees")) {
                variant.traitementDonnees =
                    element.getAttributeValue2(TraitementDonnees.class, "traitementDonnees");
            } else if (element.childExists2("traitementDonnees")) {
                variant.traitementDonnees = XMLUtils.importEnumFromXML(TraitementDonnees.class,
                    element.getChild2("traitementDonnees").getAttributeValue2("value"));
            } else {
                variant.traitementDonnees = TraitementDonnees.PAR_COUCHES;
            }

            variant.databaseSynchronized =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
            variant.anchorInChalk =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "anchorInChalk", false);
            variant.lengthyPile =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "lengthyPile", false);
            // Defaults to true for older files, whereas a new variant starts with false.
            variant.experimentRealized =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "experimentRealized", true);
            // Reads back the ordinal written by exportToXML, with 0, the first EC7Combination
            // constant, when it is absent.
            variant.selectedEC7Combination = EC7Combination.values()[
                element.<Integer> getAttributeValue2(
                XMLExportablePrototype.INTEGER, "selectedEC7Combination",
                0)];

            variant.groupEffect =
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isGroupEffect", false);
            variant.ceQs = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs", 1.0);
            variant.ceQs_n = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_n", 0.0);
            variant.ceQs_m = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_m", 0.0);
            variant.ceQs_e = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs_e", 0.0);
            variant.ceQb = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQb", 1.0);

            // All three geometry values are read together only when pileDiameter is present; older
            // files take them from the first soil layer instead.
            if (element.attributeExists2("pileDiameter")) {
                variant.pileDiameter =
                    element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileDiameter");
                variant.pilePerimeter =
                    element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "pilePerimeter");
                variant.pileSection =
                    element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileSection");
            } else {
                // If the terrain has no layers or a layer getter fails, the exception is swallowed
                // and the three values stay at 0.
                try {
                    variant.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter();
                    variant.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter();
                    variant.pileSection = terrain.getSoilLayerAt(0).getPileSection();
                } catch (Exception e) {
                    // NOP
                }
            }

            // Falls back to the older "isControlStructuralStifness" flag and then to false.
            variant.structuralResistanceCheck = element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                "structuralResistanceCheck",
                element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isControlStructuralStifness",
                    false));
            variant.fck = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "fck", 0d);
            // A missing fckt takes the fck value just read, so fck must be imported first.
            variant.fckt = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "fckt", variant.fck);
            // Tries "cmax", then the older "cMax"; NaN marks that neither exists so a class-based
            // default can be chosen below.
            variant.cmax = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "cmax",
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "cMax", Double.NaN));
            if (Double.isNaN(variant.cmax)) {
                // Pile classes _1, _3 and _4 get 35.0 and every other class gets 30.0.
                if (pile.getPileClass() == EC7PileClass._1 || pile.getPileClass() == EC7PileClass._3
                    || pile.getPileClass() == EC7PileClass._4) {
                    variant.cmax = 35.0;
                } else {
                    variant.cmax = 30.0;
                }
            }
            // Without alphacc, the older isReinforcedConcrete flag decides: 1.0 when true, 0.8
            // when false or missing.
            variant.alphacc =
                element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "alphacc",
                    element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isReinforcedConcrete", false)
                    ? 1.0 : 0.8);
            variant.k1 = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "k1", Double.NaN);
            if (Double.isNaN(variant.k1)) {
                // Same class split as cmax: classes _1, _3 and _4 get 1.3, the rest 1.35.
                if (pile.getPileClass() == EC7PileClass._1 || pile.getPileClass() == EC7PileClass._3
                    || pile.getPileClass() == EC7PileClass._4) {
                    variant.k1 = 1.3;
                } else {
                    variant.k1 = 1.35;
                }
            }
            variant.k2 = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "k2", Double.NaN);
            if (Double.isNaN(variant.k2)) {
                // Relies on pileDiameter and pilePerimeter having been imported above. For a
                // circular pile of diameter 0.4 the result is max(1, 1.3 - 0.2) = 1.1. A diameter
                // of 0.6 or more gives the floor of 1.
                if (pile.isCircular()) {
                    variant.k2 = Math.max(1, 1.3 - variant.pileDiameter / 2);
                } else {
                    // For other shapes, perimeter divided by 2π acts as the radius; for example, a
                    // perimeter of 1.2566 gives a radius of about 0.2 and k2 ≈ 1.1.
                    variant.k2 = Math.max(1, 1.3 - variant.pilePerimeter / Math.PI / 2);
                }
            }
            variant.k3 = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "k3", Double.NaN);
            if (Double.isNaN(variant.k3)) {
                variant.k3 = 1;
            }
            variant.bridgePile = element.<Boolean>getAttributeValue2(XMLExportablePrototype.BOOLEAN, "bridgePile", false);
            // Both gamma defaults match the values the constructors set, so old files and new
            // variants agree.
            variant.gammacELUFond = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "gammacELUFond", 1.5);
            variant.gammacELUAcc = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "gammacELUAcc", 1.2);

            return variant;
        }
    }
}
