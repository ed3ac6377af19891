/*
 * Holds every input of one Taspie calculation variant: a terrain with its soil layers, the single
 * pile linked to that terrain, per-layer friction data, tip stress pairs, imposed settlements and
 * many scalar solver and design parameters. Layers are meant to change through addCote and
 * removeSol, which keep the Frank-and-Zhao list and the point-par-point list growing and shrinking
 * with the terrain, because getFrottementPressio and getQsn pair list entry i with soil layer i.
 * Most setters compare the new value with the stored one and call setAsModified only on a real
 * change. A listener on the soil table model reruns calculateYpMax on each table event. State is
 * saved by exportToXML and rebuilt by the nested importer, and getClone makes a copy by running
 * that round trip with a new serial.
 */
package evrilio.foxta.business.module.taspie;

import static evrilio.common.xml.XMLExportablePrototype.BOOLEAN;
import static evrilio.common.xml.XMLExportablePrototype.DOUBLE;
import static evrilio.common.xml.XMLExportablePrototype.INTEGER;
import static evrilio.common.xml.XMLExportablePrototype.LONG;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.SettlementCurve;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.TaspieCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspieParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspiePileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSettlementDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;

/**
 * The self type given to AbstractVariant and the importer type given to XMLExportable tie this
 * class to its own nested TaspieVariantImporter, which is what getClone and file loading use to
 * rebuild it from a SmartElement.
 */
public class TaspieVariant extends AbstractVariant<TaspieVariant>
        implements SynchronizableTerrainable, XMLExportable<TaspieVariant, TaspieVariant.TaspieVariantImporter> {
  /**
   * Represents the module that holds the variant
   */
  private final Taspie taspie;

  /**
   * Represents the unique pile
   */
  private final Pile pieu;

  /**
   * Represents the terrain
   */
  private final Terrain terrain;

  /**
   * Represents the convergence criteria
   */
  private double critereConvergence;

  /**
   * Negative friction coefficient; the public constructor starts it at 1, and it is saved as the
   * attribute "coeffFrottementNeg" or read from a legacy child element of that name.
   */
  private double coeffFrottementNeg;

  /**
   * Represents the service load [N/m²]
   */
  private double chargeService;

  /**
   * Represents the calculation title
   */
  private String titreCalcul;

  /**
   * Represents the type of tip stress loi
   */
  private String typeLoiPointeSol;

  /**
   * Written through setDatabaseSynchronized, which marks the variant modified only when the flag
   * flips; it is saved, and reloaded with false when the attribute is absent.
   */
  private boolean databaseSynchronized;

  /**
   * Built after the terrain and lists exist, because the model is handed this variant;
   * setTerrainTableModelListener then hooks the ypMax recalculation onto it.
   */
  private final TaspieSoilTableModel terrainTableModel;

  /**
   * Receives this variant, so both constructors create it only after every other field is in
   * place; removeResultFiles delegates to it.
   */
  private final TaspieResultManager resultManager;

  /**
   * Also receives this variant and is created last in both constructors, for the same reason as
   * the result manager.
   */
  private final TaspieInteractionDiagramManager interactionDiagramManager;

  /**
   * Creates a new variant without name by default.
   * 
   * @param taspie the parent Taspie
   * @param serial the variant serial
   * @param terrain the terrain
   * @param pieu the pieu
   */
  private TaspieVariant(final Taspie taspie, final int serial, final long modificationCount, final Terrain terrain,
          final Pile pieu) {
    // Import-only constructor: it takes a terrain and pile already rebuilt from XML and sets no
    // user defaults apart from the solver defaults in initialiseValeurs, leaving fields such as
    // pileMode, codeTypeContrainte and titreCalcul at their Java defaults until
    // TaspieVariantImporter assigns them.
    super(serial, modificationCount);
    this.taspie = taspie;
    this.terrain = terrain;
    this.pieu = pieu;
    // Links the pile into the terrain; the importer repeats this link after it has read its scalar
    // attributes.
    terrain.setPile(pieu);
    this.settlementCurve = new SettlementCurve();
    settlements = new SmartList<SettlementLevel>();
    _frankEtZhao = new SmartList<NiveauFrankEtZhao>();
    _pointParPoint = new SmartList<NiveauPointParPoint>();
    _pointParPointPointe = new SmartList<NiveauPointParPointPointe>();
    limitedExternalShear = false;
    // Solver defaults go in first so that the importer only needs to overwrite them when an
    // attribute or legacy child element is present.
    initialiseValeurs();
    // The table model and both managers come after the lists and scalars, since each receives this
    // partly built variant.
    terrainTableModel = new TaspieSoilTableModel(this);
    setTerrainTableModelListener();
    resultManager = new TaspieResultManager(this);
    interactionDiagramManager = new TaspieInteractionDiagramManager(this);
  }

  /**
   * Creates a new variant without name by default.
   * 
   * @param taspie the parent Taspie
   * @param serial the variant serial
   */
  public TaspieVariant(final Taspie taspie, final int serial, final long modificationCount) {
    // Constructor for a brand-new variant: it builds a StandardTerrain and a StandardPile that is
    // given that terrain, then fills in user defaults, solver defaults and empty lists.
    super(serial, modificationCount);
    this.taspie = taspie;
    terrain = new StandardTerrain();
    // The pile receives the terrain here and the next line gives the terrain the pile, so each
    // side holds the other.
    pieu = new StandardPile(terrain);
    terrain.setPile(pieu);
    this.settlementCurve = new SettlementCurve();
    _frankEtZhao = new SmartList<NiveauFrankEtZhao>();
    _pointParPoint = new SmartList<NiveauPointParPoint>();
    _pointParPointPointe = new SmartList<NiveauPointParPointPointe>();
    settlements = new SmartList<SettlementLevel>();
    // setter les valeurs par défaut
    setCritereConvergence(0.0001);
    // These defaults go through setters, so each one calls setAsModified when it differs from the
    // field's zero start value. setCoefR(0) leaves coefR unchanged, and initialiseValeurs further
    // down then overwrites it with 0.9.
    setCoefR(0);
    setCoefficientFrottementNegatif(1);
    setChargeService(0);
    setContraintePointe(0);
    titreCalcul = Resource.getLabel("titre_calcul");
    // Print code 2 and stress type 1, which the field comment of codeTypeContrainte calls slab.
    codeImpression = 2;
    codeTypeContrainte = 1;
    pileMode = PileMode.SINGLE_PILE;
    lateralFrictionMobilisationLaw = LateralFrictionMobilisationLaw.FRANK_ET_ZHAO;
    xMaille = 1;
    yMaille = 1;
    codeTassementImpose = 0;
    // Runs after setCoefR(0) above, so a new variant starts with a relaxation factor of 0.9, not
    // 0.
    initialiseValeurs();
    codeRefoulement = 0;
    // Assigned directly rather than through setNbPasCalcul, so neither the clamp to at least 1 nor
    // the modified flag applies here.
    nbPasCalcul = 20;
    nyMax = 100;
    // The granular-soil label is the default; calculateYpMax compares this string with the
    // fine-soil label to choose its beta factor, so the two must come from the same Resource
    // labels.
    typeLoiPointeSol = Resource.getLabel("sol_granulaire");
    isModuleConstant = false;
    moduleConstant = 0;
    isDiametreConstant = false;
    diametreConstant = 0;
    isSectionConstante = false;
    sectionConstante = 0;
    isPerimetreConstant = false;
    perimetreConstant = 0;
    _isTassementImposeActive = false;
    limitedExternalShear = false;
    databaseSynchronized = false;
    // Same late ordering as in the import constructor: the model and the managers are built only
    // after all defaults are set.
    terrainTableModel = new TaspieSoilTableModel(this);
    setTerrainTableModelListener();
    resultManager = new TaspieResultManager(this);
    interactionDiagramManager = new TaspieInteractionDiagramManager(this);
  }

  /**
   * The local listener reruns calculateYpMax on every soil table event, so an automatic ypMax
   * follows soil edits; when auto mode is off, calculateYpMax returns at once and the event
   * changes nothing.
   */
  private void setTerrainTableModelListener() {
    @DirectTableModel.NotNeutralizable
    class YpMaxTableModelListener implements TableModelListener {
      @Override
      public void tableChanged(final TableModelEvent e) {
        calculateYpMax();
      }
    }
    terrainTableModel.addTableModelListener(new YpMaxTableModelListener());
  }

  
  
  /**
   * Initialises the default calculation values.
   */
  private void initialiseValeurs() {
    // Solver defaults shared by both constructors. xMax starts equal to ypMax (0.0401);
    // calculateYpMax moves xMax together with ypMax only while the two stay exactly equal.
    _ypMaxAuto = true;
    _eqPieuAuto = true;
    ypMin = 0.00000001;
    ypMax = 0.0401;
    xMin = 0;
    // Keeping xMax equal to ypMax here is what lets calculateYpMax treat xMax as still following
    // ypMax.
    xMax = ypMax;
    nxPas = 100;
    eQPieu = 1;
    coefYmin = 0.7;
    nyMin = 1000;
    nrPas = 400;
    nChange = 20;
    coefR = 0.9;
  }

  @Override
  public String getIdentifier() {
    // The calculation title doubles as the variant identifier, so renaming through
    // setCalculationTitle changes the identifier too.
    return getCalculationTitle();
  }

  @Override
  public Taspie getEnclosingModule() {
    return taspie;
  }

  @Override
  public VariantPanelPreparator getVariantPanelPreparator() {
    // Panels are added in a fixed order, which puts the settlement panel at index 4 (parameters 0,
    // soil 1, pile 2, soil and pile 3, settlement 4). That index is disabled when the pile mode is
    // PILE_ON_INFINITE_NETWORK; pileMode here is the field of this enclosing variant.
    return new VariantPanelPreparator() {
      @Override
      public void prepare(final VariantPanel variantPanel) {
        // The panel's variant is cast and passed to each data panel; reordering the addDataPanel
        // calls would shift index 4 in the setDataPanelEnabledAt call below.
        TaspieVariant variant = (TaspieVariant) variantPanel.getVariant();
        variantPanel.addDataPanel(new TaspieParametersDataPanel(variant),
                Resource.getLabel("panel_data_parametres_titre"));
        variantPanel.addDataPanel(new TaspieSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
        variantPanel.addDataPanel(new TaspiePileDataPanel(variant), Resource.getLabel("panel_data_domaine_pieu_titre"));
        variantPanel.addDataPanel(new TaspieSoilAndPileDataPanel(variant), Resource.getLabel(
                "panel_data_param_sols_titre"));
        variantPanel.addDataPanel(new TaspieSettlementDataPanel(variant), Resource.getLabel(
                "panel_data_tassements_titre"));
        variantPanel.addDataPanel(new TaspieCalculationParametersDataPanel(variant), Resource.getLabel(
                "panel_data_param_calcul_titre"));
        variantPanel.setDataPanelEnabledAt(pileMode != PileMode.PILE_ON_INFINITE_NETWORK, 4);
      }
    };
  }

  @Override
  public boolean isCalculationBlockedMode() {
    // Calculations are never blocked for this module.
    return false;
  }

  @Override
  public CalculationAnimation getCalculationAnimation() {
    // A fresh no-op animation object is returned on each call.
    return new NullCalculationAnimation();
  }

  /**
   * Returns the TaspieResultManager of this instance.
   * 
   * @return the TaspieResultManager
   */
  @Override
  public TaspieResultManager getResultManager() {
    return resultManager;
  }

  /**
   * Returns the TaspieInteractionDiagramManager of this instance.
   * 
   * @return the TaspieInteractionDiagramManager
   */
  @Override
  public TaspieInteractionDiagramManager getInteractionDiagramManager() {
    return interactionDiagramManager;
  }

  @Override
  public DirectTableModel getTerrainTableModel() {
    return terrainTableModel;
  }

  @Override
  public void removeResultFiles() {
    // Result files are handled entirely by the result manager built in the constructor.
    resultManager.removeResultFiles();
  }

  @Override
  public boolean isDatabaseSynchronized() {
    return databaseSynchronized;
  }

  @Override
  public void setDatabaseSynchronized(final boolean synchronizedState) {
    // The flag is compared before it is stored so that setting the same state twice does not mark
    // the variant modified.
    if (databaseSynchronized != synchronizedState) {
      setAsModified(this);
    }
    databaseSynchronized = synchronizedState;
  }

  @Override
  public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
    // No extra database action: a new null-action object is returned each time.
    return new NullAdditionalDatabaseSpecialAction();
  }

  /**
   * This method adds a coat at the given cotation and applies the constant pile properties that are switched on.
   * 
   * @param cote the cotation of the new soil layer
   */
  public void addCote(final double cote) {
    // The layer is added to the terrain first, and every constant pile property whose flag is on
    // (module, diameter, perimeter, section) is then copied onto the terrain's last layer. The
    // sixteen flag combinations below amount to setting each property exactly when its own flag is
    // on; for example, module and section on with diameter and perimeter off sets only module and
    // section. Layers that already exist are not touched.
    terrain.addSoilLayerAtCotation(cote);
    if (isModuleConstant()) {
      if (isDiametreConstant()) {
        if (isPerimetreConstant()) {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());
          } else {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());

          }
        } else {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());
          } else {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());

          }

        }
      } else {
        if (isPerimetreConstant()) {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());
          } else {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
          }
        } else {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());
          } else {
            terrain.getLastSoilLayer().setPileModule(getModuleConstant());

          }
        }
      }
    } else {
      if (isDiametreConstant()) {
        if (isPerimetreConstant()) {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());
          } else {
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());

          }

        } else {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());

          } else {
            terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
          }

        }
      } else {
        if (isPerimetreConstant()) {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());

          } else {
            terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());

          }

        } else {
          if (isSectionConstante()) {
            terrain.getLastSoilLayer().setPileSection(getSectionConstante());

          }

        }
      }

    }

    // Each new layer gets a Frank-and-Zhao entry with module 0, friction 0, type 0 and alpha 0,
    // plus an empty point-par-point entry, so both per-layer lists grow by one together with the
    // terrain.
    addFrottementPressio(0, 0, 0, 0);
    addDeplacementsFrottements();
  }

  /**
   * This method removes a coat.
   * 
   * @param i the index of the soil layer to remove
   */
  public void removeSol(final int i) {
    // Index i is removed from the terrain and from both per-layer lists, so entries stay lined up
    // with layers. The Frank-and-Zhao removal throws IllegalArgumentException when i is negative
    // or greater than the list size.
    terrain.removeSoilLayerAt(i);
    removeFrottementPressioAt(i);
    removeDeplacementsFrottements(i);
  }

  /** Represents the type of stress. 1 : Slab 2 : Embankment */
  private int codeTypeContrainte;

  /**
   * Returns 1 or 2 when set through setTypeContrainte; the importer assigns the stored code
   * without that check.
   */
  public int getTypeContrainte() {
    return codeTypeContrainte;
  }

  public void setTypeContrainte(final int typeContrainte) {
    // Only 1 (slab) and 2 (embankment) are accepted; any other value throws before the field is
    // touched.
    if (typeContrainte != 2 && typeContrainte != 1) {
      throw new IllegalArgumentException("<Taspie> Incorrect stress type : " + typeContrainte);
    }
    if (codeTypeContrainte != typeContrainte) {
      codeTypeContrainte = typeContrainte;
      setAsModified(this);
    }
  }

  /**
   * To test.
   * 
   * @return true is slab is selected
   */
  public boolean isTypeDallage() {
    return codeTypeContrainte == 1;
  }

  /**
   * To test.
   * 
   * @return true is embankment is selected
   */
  public boolean isTypeRemblai() {
    return codeTypeContrainte == 2;
  }

  /** Represents the pile mode. */
  private PileMode pileMode;

  /**
   * Returns the pile mode.
   * 
   * @return the pile mode
   */
  public PileMode getPileMode() {
    return pileMode;
  }

  public void setPileMode(final PileMode type) {
    // Only a change of mode marks the variant modified. The mode chooses between the single-pile
    // and network branches of calculateYpMax and enables or disables the settlement panel.
    if (pileMode != type) {
      setAsModified(this);
    }
    pileMode = type;
  }

  /** Represents the lateral friction moblisation law. */
  private LateralFrictionMobilisationLaw lateralFrictionMobilisationLaw;

  public LateralFrictionMobilisationLaw getLateralFrictionMobilisationLaw() {
    return lateralFrictionMobilisationLaw;
  }

  public void setLateralFrictionMobilisationLaw(final LateralFrictionMobilisationLaw law) {
    // Setting the same law again does nothing visible; the law drives calculateYpMax,
    // getFrottementPressio and getQsn.
    if (lateralFrictionMobilisationLaw != law) {
      setAsModified(this);
    }
    lateralFrictionMobilisationLaw = law;
  }

  /**
   * Returns the terrain.
   * 
   * @return the terrain
   */
  @Override
  public Terrain getTerrain() {
    return terrain;
  }

  /**
   * Returns the pile.
   * 
   * @return the pile
   */
  public Pile getPile() {
    return pieu;
  }

  /** Represents the impression code. */
  private int codeImpression;

  public int getCodeImpression() {
    return codeImpression;
  }

  /**
   * No range check is done on the print code; the public constructor starts it at 2.
   */
  public void setCodeImpression(final int code) {
    if (codeImpression != code) {
      setAsModified(this);
    }
    codeImpression = code;
  }

  /**
   * Created in each constructor and not written by exportToXML, so a reloaded or cloned variant
   * starts with a new SettlementCurve object.
   */
  private final SettlementCurve settlementCurve;

  public SettlementCurve getSettlementCurve() {
    return settlementCurve;
  }

  /**
   * Stored, saved and reloaded with default false, but shouldUseOldEngine does not read it.
   */
  private boolean onlyOldEngine;

  public boolean isOnlyOldEngine() {
    return onlyOldEngine;
  }

  public void setOnlyOldEngine(final boolean onlyOldEngine) {
    if (this.onlyOldEngine != onlyOldEngine) {
      setAsModified(this);
    }
    this.onlyOldEngine = onlyOldEngine;
  }

  public boolean shouldUseOldEngine() {
    // Returns the constant false whatever onlyOldEngine holds, so shouldUseNewEngine below always
    // returns true.
    return false;
  }

  public boolean shouldUseNewEngine() {
    return !shouldUseOldEngine();
  }

  /** Indicates if imposed settlements should be activated. */
  private boolean _isTassementImposeActive;

  /** Represents the imposed settlements. */
  private final List2<SettlementLevel> settlements;

  /**
   * Returns whether imposed settlements are activated.
   * 
   * @return true if imposed settlements are used
   */
  public boolean isTassementImposeActive() {
    return _isTassementImposeActive;
  }

  /** Represents the imposed settlement code. */
  private int codeTassementImpose;

  /**
   * Returns the imposed settlement code.
   * 
   * @return the code indication if the settlements are calculated or if the are imposed
   */
  public int getCodeTassementImpose() {
    return codeTassementImpose;
  }

  /**
   * Indicates that the settlements are imposed or not.
   * 
   * @param b true if the settlements are imposed
   */
  public void setTassementImposeActive(final boolean b) {
    // codeTassementImpose is kept in step with the flag: true gives 1 and false gives 0.
    if (_isTassementImposeActive != b) {
      setAsModified(this);
    }
    _isTassementImposeActive = b;
    codeTassementImpose = _isTassementImposeActive ? 1 : 0;
  }

  /**
   * Represents the lateral friction-pressure couple.
   */
  private final List2<NiveauFrankEtZhao> _frankEtZhao;

  public int getFrottementsPressioCount() {
    // Number of Frank-and-Zhao entries, which equals the soil layer count as long as layers change
    // only through addCote and removeSol.
    return _frankEtZhao.size();
  }

  public NiveauFrankEtZhao getFrottementsPressioAt(final int index) {
    return _frankEtZhao.get(index);
  }

  public List2<SettlementLevel> getSettlements() {
    // Returns the field itself, so callers can change the list directly without any setAsModified
    // call.
    return settlements;
  }

  /** Represents the refusal code. */
  private int codeRefoulement;

  public int getCodeRefoulement() {
    // 1 means refusal is on and 0 means off when set through setAvecRefoulement; the importer
    // reads the stored integer as is.
    return codeRefoulement;
  }

  /**
   * Returns the calculation title.
   * 
   * @return the calculation title
   */
  public String getCalculationTitle() {
    return titreCalcul;
  }

  public void setCalculationTitle(final String calculationTitle) {
    // Compared with equals on the current title, so a title that has not changed does not mark the
    // variant modified.
    if (!titreCalcul.equals(calculationTitle)) {
      setAsModified(this);
    }
    titreCalcul = calculationTitle;
  }

  void setCoteRef(final double coteRef) {
    // The reference cotation lives in the terrain, not in this variant: the value is compared with
    // the terrain's current one and then written into the terrain.
    if (terrain.getReferenceCotation() != coteRef) {
      setAsModified(this);
    }
    terrain.setReferenceCotation(coteRef);
  }

  /** To test. And returns true if 'refusal' is active */
  public boolean isAvecRefoulement() {
    return codeRefoulement == 1;
  }

  /**
   * To set refusal active.
   * 
   * @param refoulement if true
   */
  public void setAvecRefoulement(final boolean refoulement) {
    // The boolean is compared with the stored code before the code is rewritten as 1 or 0.
    if ((codeRefoulement == 1) != refoulement) {
      setAsModified(this);
    }
    if (refoulement) {
      codeRefoulement = 1;
    } else {
      codeRefoulement = 0;
    }
  }

  /** Returns the convergence critera */
  public double getCritereConvergence() {
    return critereConvergence;
  }

  public void setCritereConvergence(double critere) {
    // The change test runs on the raw argument before the clamp, so setting -5 while the stored
    // value is 0.001 marks the variant modified even though 0.001 is stored again. Zero or
    // negative input becomes 0.001, which is larger than the 0.0001 default used by the public
    // constructor.
    if (critereConvergence != critere) {
      setAsModified(this);
    }
    if (critere <= 0.0) {
      critere = 0.001;
    }
    critereConvergence = critere;
  }

  /**
   * Represents Dive ... Deviation from the Mindlin.
   */
  private double ypMin;

  public double getYpMin() {
    return ypMin;
  }

  /**
   * Like the other plain setters of this class, it marks the variant modified only when the value
   * differs and stores the value without any range check.
   */
  public void setYpMin(final double ypMin) {
    if (this.ypMin != ypMin) {
      setAsModified(this);
    }
    this.ypMin = ypMin;
  }

  /**
   * Represents Dive ... Minimum stroke for which tables Kh and Kd are established.
   */
  private double xMin;

  public double getXMin() {
    return xMin;
  }

  public void setXMin(final double xMin) {
    if (this.xMin != xMin) {
      setAsModified(this);
    }
    this.xMin = xMin;
  }

  /** Maximum stroke for which tables Kh and Kd are established. */
  private double xMax;

  public double getXMax() {
    return xMax;
  }

  public void setXMax(final double xMax) {
    // Once xMax no longer equals ypMax, calculateYpMax stops carrying xMax along with ypMax, so a
    // value set here stays put.
    if (this.xMax != xMax) {
      setAsModified(this);
    }
    this.xMax = xMax;
  }

  /** Number of steps for the progression between and (if logarithmic). */
  private int nxPas;

  public int getNxPas() {
    return nxPas;
  }

  public void setNxPas(final int nxPas) {
    if (this.nxPas != nxPas) {
      setAsModified(this);
    }
    this.nxPas = nxPas;
  }

  /** Represents relative soil/pile deeformability. */
  private double eQPieu;

  public double getEQPieu() {
    return eQPieu;
  }

  public void setEqPieu(final double eQPieu) {
    // When eqPieu auto calculation is on, calculateEQPieu recomputes and overwrites this value.
    if (this.eQPieu != eQPieu) {
      setAsModified(this);
    }
    this.eQPieu = eQPieu;
  }

  /**
   * Represents Dive ... The minimum deviation is the product of the coefficient coefYmin when ypMin calculations
   * failed to converge.
   */
  private double coefYmin;

  public double getCoefYmin() {
    return coefYmin;
  }

  public void setCoefYmin(final double coefYmin) {
    if (this.coefYmin != coefYmin) {
      setAsModified(this);
    }
    this.coefYmin = coefYmin;
  }

  /** Minimum iteration number for the calculation of the final deviation (when the calculations have converged). */
  private int nyMin;

  public int getNyMin() {
    return nyMin;
  }

  public void setNyMin(final int nyMin) {
    if (this.nyMin != nyMin) {
      setAsModified(this);
    }
    this.nyMin = nyMin;
  }

  /** Represents the number of step. */
  private int nrPas;

  public int getNrPas() {
    return nrPas;
  }

  public void setNrPas(final int nrPas) {
    if (this.nrPas != nrPas) {
      setAsModified(this);
    }
    this.nrPas = nrPas;
  }

  /**
   * Minimum number of iterations to allow the change of the relaxation factor during the calculation of the tip
   * stresses.
   */
  private int nChange;

  public int getNChange() {
    return nChange;
  }

  public void setNChange(final int nChange) {
    if (this.nChange != nChange) {
      setAsModified(this);
    }
    this.nChange = nChange;
  }

  /** Represents the relaxation factor. */
  private double coefR;

  public double getCoefR() {
    return coefR;
  }

  public void setCoefR(final double coefficient) {
    // A new variant gets 0.9 from initialiseValeurs; the importer falls back to 0 when no
    // relaxation value is found.
    if (coefR != coefficient) {
      setAsModified(this);
    }
    coefR = coefficient;
  }

  /**
   * <code>true</code> if ypMax is automatically calculated.
   */
  private boolean _ypMaxAuto;
  /**
   * <code>true</code> if eqPieu is automatically calculated.
   */
  private boolean _eqPieuAuto;

  public boolean isYpMaxAutoCalculated() {
    // When true, calculateYpMax recomputes ypMax; when false, it returns the stored value
    // unchanged.
    return _ypMaxAuto;
  }

  public void setYpMaxAutoCalculated(final boolean auto) {
    if (auto != _ypMaxAuto) {
      setAsModified(this);
    }
    _ypMaxAuto = auto;
  }

  public boolean isEqPieuAutoCalculated() {
    // When true, calculateEQPieu replaces eQPieu with the pile section divided by the mesh area.
    return _eqPieuAuto;
  }

  public void setEqPieuAutoCalculated(final boolean auto) {
    if (auto != _eqPieuAuto) {
      setAsModified(this);
    }
    _eqPieuAuto = auto;
  }

  /** Represents the deviation at which calculations are started. */
  private double ypMax;

  /**
   * Returns the value of the deviation at which calculations are started. If the deviation is set by the program, then
   * this method shall return the calculated value.
   * 
   * @return The value of initialization of the deviations [m].
   */
  public synchronized double calculateYpMax() {
    // With auto mode off, the stored ypMax is returned and none of the state changes below take
    // place.
    if (!isYpMaxAutoCalculated()) {
      return ypMax;
    }

    // setUserCurrentlyTheKing is switched to false for the computation and back to true just
    // before the normal return.
    setUserCurrentlyTheKing(false);
    double ypMax0, aTemp, Em, module, B;
    // With the point-par-point law, the starting deviation is the tip displacement of the last tip
    // stress pair, or 0 when there are no pairs.
    if (lateralFrictionMobilisationLaw == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
      if (getNbContraintesPpP() > 0) {
        ypMax0 = getNiveauPointParPointPointeAt(getNbContraintesPpP() - 1).getDeplacementPointe();
      } else {
        ypMax0 = 0;
      }
    } else {
      if (terrain.getSoilLayerCount() > 0) {
        // Other laws use the last soil layer: beta is 11.0 when the tip law is the fine-soil label
        // and 4.8 otherwise, Em is that layer's Frank-and-Zhao module, and B is the pile diameter,
        // or for a non-circular pile the equivalent diameter sqrt(4A/π). Then Kp = beta·Em/B and
        // ypMax0 = 3·contraintePointe/Kp. Example: beta 4.8, Em 10e6, B 0.5 gives Kp 96e6, and a
        // tip stress of 2e6 gives ypMax0 = 0.0625.
        double beta = (getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 11.0 : 4.8);
        Em = getFrankEtZhaoModule(terrain.getSoilLayerCount() - 1);
        if (pieu.isCircular()) {
          B = terrain.getLastSoilLayer().getPileDiameter();
        } else {
          B = Math.sqrt(4 * terrain.getLastSoilLayer().getPileSection() / Math.PI);
        }
        // Zero or negative B, or a zero Kp (for example when the module is 0 or the layer has no
        // Frank-and-Zhao entry), gives ypMax0 = 0 rather than a division by zero.
        if (B > 0) {
          double Kp = beta * Em / B;
          if (Kp != 0) {
            ypMax0 = 3 * contraintePointe / Kp;
          } else {
            ypMax0 = 0;
          }
        } else {
          ypMax0 = 0;
        }
      } else {
        ypMax0 = 0;
      }
    }

    SoilLayer couche;
    double epaisseur;
    double ypMaxTemp;
    // A single pile uses the tip estimate alone; network modes also add up a settlement estimate
    // over all layers and keep the larger of the two.
    if (pileMode == PileMode.SINGLE_PILE) {
      ypMaxTemp = ypMax0;
    } else {
      double y0string = 0;
      aTemp = 0;
      // For each layer with a nonzero modulus, the service load adds q·h/E, and aTemp builds a
      // running stress from half of this layer's weight plus half of the previous layer's weight,
      // where layers marked EXISTING_LAYER count as weightless. Example: q = 1e5, layer 0 added
      // with h = 2, E = 1e7, γ = 2e4 gives 0.02 + 2e4·2/1e7 = 0.024; layer 1 existing with h = 3,
      // E = 2e7 adds 0.015, and aTemp = 4e4 adds 0.006, for 0.045.
      for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
        couche = terrain.getSoilLayerAt(i);
        epaisseur = terrain.getThicknessAt(i);
        module = couche.getYoungModulus();
        if (module != 0) {
          y0string += chargeService * epaisseur / module;
          if (i == 0) {
            aTemp = (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0.0 : couche
                    .getVolumicWeight() * epaisseur / 2);
          } else {
            aTemp += (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0.0 : couche
                    .getVolumicWeight() * epaisseur / 2)
                    + (terrain.getSoilLayerAt(i - 1).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0.0
                            : terrain.getSoilLayerAt(i - 1).getVolumicWeight() * terrain.getThicknessAt(i - 1) / 2);
          }
          y0string += aTemp * epaisseur / module;
        } else {
          // A layer with modulus 0 resets both the running sum and the tip estimate to 0, and the
          // loop goes on adding later layers from that point.
          y0string = 0;
          ypMax0 = 0;
        }
      }
      ypMaxTemp = Math.max(ypMax0, y0string);
    }
    // A non-finite result stores the fallback 0.03125 and leaves xMax alone, but the method still
    // returns the non-finite ypMaxTemp, not the stored value.
    if (Double.isNaN(ypMaxTemp) || Double.isInfinite(ypMaxTemp)) {
      ypMax = 0.03125;
    } else {
      // xMax moves with ypMax only while the two are exactly equal. Example: both at the default
      // 0.0401 and a new result of 0.045 leave both at 0.045; an xMax that was set to a different
      // value stays unchanged.
      if (xMax == ypMax) {
        xMax = ypMaxTemp;
      }
      ypMax = ypMaxTemp;
    }
    setUserCurrentlyTheKing(true);
    return ypMaxTemp;
  }

  public synchronized double calculateEQPieu() {
    // With auto mode off, the stored eQPieu is returned untouched. Otherwise eQPieu becomes the
    // pile section of the first soil layer divided by xMaille·yMaille; for a circular pile the
    // section is π(d/2)². Example: d = 0.4 gives about 0.1257, and a 2 × 2 mesh gives about
    // 0.0314.
    if (!isEqPieuAutoCalculated()) {
      return eQPieu;
    }
    setUserCurrentlyTheKing(false);
    double AE, a;
    // The mesh fields are read directly, not through getXmaille and getYmaille, so the
    // zero-variant guard of those getters does not apply here. A zero product keeps and returns
    // the previous eQPieu.
    a = xMaille * yMaille;
    if (a != 0) {
      double sectionPile;
      try {
        if (pieu.isCircular()) {
          double diam = getTerrain().getSoilLayerAt(0).getPileDiameter();
          sectionPile = Math.PI * (diam / 2) * (diam / 2);
        } else {
          sectionPile = getTerrain().getSoilLayerAt(0).getPileSection();
        }
      } catch (IndexOutOfBoundsException e) {
        setUserCurrentlyTheKing(true);
        return 0.0;
      }
      AE = sectionPile;
      eQPieu = AE / a;
    }
    setUserCurrentlyTheKing(true);
    return eQPieu;
  }

  /**
   * @return the value of the deviation at which calculations are started. [m].
   */
  public double getYpMax() {
    // Returns the stored value without recomputing it; calculateYpMax is the method that refreshes
    // it.
    return ypMax;
  }

  public void setYpMax(final double ypMax) {
    if (this.ypMax != ypMax) {
      setAsModified(this);
    }
    this.ypMax = ypMax;
  }

  /** Represents the horizontal distance between two adjacent piles. */
  private double xMaille;

  /**
   * Returns the distance that separates two adjacent piles (mesh).
   * 
   * @return the XmaillePieu. m.
   */
  public double getXmaille() {
    // Reports 0 whenever the enclosing Taspie has no variants, whatever value is stored.
    if (taspie.getVariantCount() == 0) {
      return 0;
    }
    return xMaille;
  }

  /**
   * Programme l'ecart horizontal X qui separe deux piles c'est la distance horizontale qui separe deux piles voisines.
   * En m.
   * 
   * @param xMaille la distance qui separe deux piles X en m.
   */
  public void setXmaille(final double xMaille) {
    // Stored as given; calculateEQPieu divides by the product of this value and yMaille only when
    // that product is nonzero.
    if (this.xMaille != xMaille) {
      setAsModified(this);
    }
    this.xMaille = xMaille;
  }

  private double yMaille;

  public double getYmaille() {
    // Same guard as getXmaille: 0 while the enclosing Taspie has no variants.
    if (taspie.getVariantCount() == 0) {
      return 0;
    }
    return yMaille;
  }

  public void setYmaille(final double yMaille) {
    if (this.yMaille != yMaille) {
      setAsModified(this);
    }
    this.yMaille = yMaille;
  }

  /** Represents the number of calculation steps */
  private int nbPasCalcul;

  public int getNbPasCalcul() {
    // Reports 1 while the enclosing Taspie has no variants; otherwise it returns the stored count,
    // which setNbPasCalcul keeps at 1 or more.
    if (taspie.getVariantCount() == 0) {
      return 1;
    }
    return nbPasCalcul;
  }

  /** Represents the modeliszed soil negative frictional coefficient. */
  public double getCoefficientFrottementNegatif() {
    // Starts at 1 in a new variant; no range check is applied by the setter.
    return coeffFrottementNeg;
  }

  public void setCoefficientFrottementNegatif(final double coefficient) {
    if (coeffFrottementNeg != coefficient) {
      setAsModified(this);
    }
    coeffFrottementNeg = coefficient;
  }

  /** Represents the service load [F/L²] */
  public double getChargeService() {
    // The service load q used by calculateYpMax in network modes, where each layer adds q·h/E.
    return chargeService;
  }

  public void setChargeService(final double charge) {
    if (chargeService != charge) {
      setAsModified(this);
    }
    chargeService = charge;
  }

  /** Represents the tip stress [F/L²]. */
  private double contraintePointe;

  public double getContraintePointe() {
    // Tip stress used by calculateYpMax under the non-point-par-point laws as the numerator of
    // 3·contraintePointe/Kp.
    return contraintePointe;
  }

  public void setContraintePointe(final double contrainte) {
    if (contraintePointe != contrainte) {
      setAsModified(this);
    }
    contraintePointe = contrainte;
  }

  public double[] getContraintePpPAt(final int index) {
    // Returns a new two-element array {tip displacement, tip stress} for a valid index and null
    // for any out-of-range index.
    if (index >= 0 && index < _pointParPointPointe.size()) {
      return new double[] { _pointParPointPointe.get(index).getDeplacementPointe(),
          _pointParPointPointe.get(index).getContraintePointe() };
    }
    return null;
  }

  public NiveauPointParPointPointe getNiveauPointParPointPointeAt(final int index) {
    return _pointParPointPointe.get(index);
  }

  public void removeContraintePpPAt(final int index) {
    // Removes the pair without calling setAsModified.
    _pointParPointPointe.remove(index);
  }

  /** Represents the list of stress/deviation couple for the point par point tip stress calculation mode. */
  private final List2<NiveauPointParPointPointe> _pointParPointPointe;

  /**
   * To add a couple of tip stress [F/L²]/deviation [m].
   */
  public void addContraintePpP(final double deplacement, final double contrainte) {
    // Appends at the end without calling setAsModified; the last pair is the one calculateYpMax
    // reads under the point-par-point law.
    _pointParPointPointe.add(new NiveauPointParPointPointe(deplacement, contrainte));
  }

  /**
   * To test.
   * 
   * @return the number of couple for the point par point tip stress calculation mode.
   */
  public int getNbContraintesPpP() {
    return _pointParPointPointe.size();
  }

  public void setContraintesPointePpPAt(final int index, final double deplacement, final double contrainte) {
    // An out-of-range index is ignored, yet the variant is still marked modified, and this happens
    // on every call whether or not the values changed.
    if (index >= 0 && index < _pointParPointPointe.size()) {
      _pointParPointPointe.get(index).setDeplacementPointe(deplacement);
      _pointParPointPointe.get(index).setContraintePointe(contrainte);
    }
    setAsModified(this);
  }

  public void setNbPasCalcul(int nbPasCalcul) {
    // Clamped before the change test, so 0 or -3 is stored as 1 and marks the variant modified
    // only if the current count is not already 1.
    if (nbPasCalcul <= 0) {
      nbPasCalcul = 1;
    }
    if (this.nbPasCalcul != nbPasCalcul) {
      setAsModified(this);
    }
    this.nbPasCalcul = nbPasCalcul;
  }

  public String getTypeLoiSolContraintePointe() {
    return typeLoiPointeSol;
  }

  public void setTypeLoiSolContraintePointe(final String loi) {
    // The string is compared with the stored one; it must match the fine-soil label exactly for
    // calculateYpMax to use beta 11.0.
    if (!typeLoiPointeSol.equals(loi)) {
      setAsModified(this);
    }
    typeLoiPointeSol = loi;
  }

  /** Represents the maximum iteration number */
  private int nyMax;

  /** Indicates if the constant module is on. */
  private boolean isModuleConstant;

  /**
   * The flag is only read by addCote, so switching it on affects layers added afterwards, not
   * existing ones.
   */
  public boolean isModuleConstant() {
    return isModuleConstant;
  }

  /**
   * Overloaded with setModuleConstant(double) below: a boolean argument sets the flag and a
   * numeric one sets the value.
   */
  public void setModuleConstant(final boolean constant) {
    if (this.isModuleConstant != constant) {
      setAsModified(this);
    }
    this.isModuleConstant = constant;
  }

  /** Represents the constant module */
  private double moduleConstant;

  /**
   * Gets the constant module.
   * 
   * @return the constant module
   */
  public double getModuleConstant() {
    return moduleConstant;
  }

  /**
   * The value is copied onto the pile module of each layer added through addCote while the flag is
   * on.
   */
  public void setModuleConstant(final double module) {
    if (moduleConstant != module) {
      setAsModified(this);
    }
    moduleConstant = module;
  }

  /** Indicates if the constant diameter option is on. */
  private boolean isDiametreConstant;

  public boolean isDiametreConstant() {
    return isDiametreConstant;
  }

  /**
   * Boolean overload for the flag; the double overload below sets the diameter that addCote
   * copies.
   */
  public void setDiametreConstant(final boolean constant) {
    if (this.isDiametreConstant != constant) {
      setAsModified(this);
    }
    this.isDiametreConstant = constant;
  }

  /** Represents the constant diameter */
  private double diametreConstant;

  public double getDiametreConstant() {
    return diametreConstant;
  }

  /**
   * Copied by addCote onto the pile diameter of new layers while the flag is on.
   */
  public void setDiametreConstant(final double diametre) {
    if (diametreConstant != diametre) {
      setAsModified(this);
    }
    diametreConstant = diametre;
  }

  /** Indicates if the constant section option is on. */
  private boolean isSectionConstante;

  public boolean isSectionConstante() {
    return isSectionConstante;
  }

  /**
   * Boolean overload for the flag; the double overload below holds the section that addCote
   * copies.
   */
  public void setSectionConstante(final boolean constante) {
    if (this.isSectionConstante != constante) {
      setAsModified(this);
    }
    this.isSectionConstante = constante;
  }

  /** Represents the constant section */
  private double sectionConstante;

  public double getSectionConstante() {
    return sectionConstante;
  }

  /**
   * Copied by addCote onto the pile section of new layers while the flag is on.
   */
  public void setSectionConstante(final double section) {
    if (sectionConstante != section) {
      setAsModified(this);
    }
    sectionConstante = section;
  }

  private boolean isDeepLayerActivated;

  /**
   * The deep layer fields are only stored and saved here; the importer falls back to false and 0.0
   * when they are absent.
   */
  public boolean isDeepLayerActivated() {
    return isDeepLayerActivated;
  }

  public void setIsDeepLayerActivated(final boolean value) {
    if (isDeepLayerActivated != value) {
      setAsModified(this);
    }
    isDeepLayerActivated = value;
  }

  private double deepLayerLevel;

  public double getDeepLayerLevel() {
    return deepLayerLevel;
  }

  public void setDeepLayerLevel(final double value) {
    if (deepLayerLevel != value) {
      setAsModified(this);
    }
    deepLayerLevel = value;
  }

  private double deepLayerThickness;

  public double getDeepLayerThickness() {
    return deepLayerThickness;
  }

  public void setDeepLayerThickness(final double value) {
    if (deepLayerThickness != value) {
      setAsModified(this);
    }
    deepLayerThickness = value;
  }

  private double deepLayerElasticDeformationModulus;

  public double getDeepLayerElasticDeformationModulus() {
    return deepLayerElasticDeformationModulus;
  }

  public void setDeepLayerElasticDeformationModulus(final double value) {
    if (deepLayerElasticDeformationModulus != value) {
      setAsModified(this);
    }
    deepLayerElasticDeformationModulus = value;
  }

  private double deepLayerPoissonCoefficient;

  public double getDeepLayerPoissonCoefficient() {
    return deepLayerPoissonCoefficient;
  }

  public void setDeepLayerPoissonCoefficient(final double value) {
    if (deepLayerPoissonCoefficient != value) {
      setAsModified(this);
    }
    deepLayerPoissonCoefficient = value;
  }

  private boolean isNegativeFrictionActive;

  /**
   * Read by getQsn and getKtanDelta; it is saved under the attribute name
   * "isNegativeFrictionManual", which the importer reads back.
   */
  public boolean isNegativeFrictionActive() {
    return isNegativeFrictionActive;
  }

  public void setIsNegativeFrictionActive(final boolean value) {
    if (isNegativeFrictionActive != value) {
      setAsModified(this);
    }
    isNegativeFrictionActive = value;
  }

  private boolean isIncrementFreeDisplacementActive;

  public boolean isIncrementFreeDisplacementActive() {
    // Stored and saved, with a fallback of false on import.
    return isIncrementFreeDisplacementActive;
  }

  public void setIsIncrementFreeDisplacementActive(final boolean value) {
    if (isIncrementFreeDisplacementActive != value) {
      setAsModified(this);
    }
    isIncrementFreeDisplacementActive = value;
  }

  // GeogridParameters

  private boolean isGeogridActivated;

  /**
   * The geogrid fields are only stored and saved here; each one is reloaded with a fallback of
   * false or 0.0.
   */
  public boolean isGeogridActivated() {
    return isGeogridActivated;
  }

  public void setIsGeogridActivated(final boolean value) {
    if (isGeogridActivated != value) {
      setAsModified(this);
    }
    isGeogridActivated = value;
  }

  private double geogridLevel;

  public double getGeogridLevel() {
    return geogridLevel;
  }

  public void setGeogridLevel(final double value) {
    if (geogridLevel != value) {
      setAsModified(this);
    }
    geogridLevel = value;
  }

  private double geogridXSize;

  public double getGeogridXSize() {
    return geogridXSize;
  }

  public void setGeogridXSize(final double value) {
    if (geogridXSize != value) {
      setAsModified(this);
    }
    geogridXSize = value;
  }

  private double geogridYSize;

  public double getGeogridYSize() {
    return geogridYSize;
  }

  public void setGeogridYSize(final double value) {
    if (geogridYSize != value) {
      setAsModified(this);
    }
    geogridYSize = value;
  }

  private double geogridYRigidity;

  public double getGeogridYRigidity() {
    return geogridYRigidity;
  }

  public void setGeogridYRigidity(final double value) {
    if (geogridYRigidity != value) {
      setAsModified(this);
    }
    geogridYRigidity = value;
  }

  private double geogridXRigidity;

  public double getGeogridXRigidity() {
    return geogridXRigidity;
  }

  public void setGeogridXRigidity(final double value) {
    if (geogridXRigidity != value) {
      setAsModified(this);
    }
    geogridXRigidity = value;
  }

  // / end of GeogridParameters

  private double soleArea;

  /**
   * The sole and pile design fields are only stored and saved here, each reloaded with a fallback
   * of 0 or 0.0.
   */
  public double getSoleArea() {
    return soleArea;
  }

  public void setSoleArea(final double value) {
    if (soleArea != value) {
      setAsModified(this);
    }
    soleArea = value;
  }

  private double solePerimeter;

  public double getSolePerimeter() {
    return solePerimeter;
  }

  public void setSolePerimeter(final double value) {
    if (solePerimeter != value) {
      setAsModified(this);
    }
    solePerimeter = value;
  }

  private double soleVerticalLoad;

  public double getSoleVerticalLoad() {
    return soleVerticalLoad;
  }

  public void setSoleVerticalLoad(final double value) {
    if (soleVerticalLoad != value) {
      setAsModified(this);
    }
    soleVerticalLoad = value;
  }

  private int pileCount;

  public int getPileCount() {
    return pileCount;
  }

  public void setPileCount(final int value) {
    if (pileCount != value) {
      setAsModified(this);
    }
    pileCount = value;
  }

  private double contraintePointeKq1;

  /**
   * The Kq and Qp pairs are plain stored values, saved and reloaded with 0.0 when absent.
   */
  public double getContraintePointeKq1() {
    return contraintePointeKq1;
  }

  public void setContraintePointeKq1(final double value) {
    if (contraintePointeKq1 != value) {
      setAsModified(this);
    }
    contraintePointeKq1 = value;
  }

  private double contraintePointeQp1;

  public double getContraintePointeQp1() {
    return contraintePointeQp1;
  }

  public void setContraintePointeQp1(final double value) {
    if (contraintePointeQp1 != value) {
      setAsModified(this);
    }
    contraintePointeQp1 = value;
  }

  private double contraintePointeKq2;

  public double getContraintePointeKq2() {
    return contraintePointeKq2;
  }

  public void setContraintePointeKq2(final double value) {
    if (contraintePointeKq2 != value) {
      setAsModified(this);
    }
    contraintePointeKq2 = value;
  }

  private double contraintePointeQp2;

  public double getContraintePointeQp2() {
    return contraintePointeQp2;
  }

  public void setContraintePointeQp2(final double value) {
    if (contraintePointeQp2 != value) {
      setAsModified(this);
    }
    contraintePointeQp2 = value;
  }

  // End of Pile Design parameters

  /**
   * Indicates if the constant perimeter option is on.
   */
  private boolean isPerimetreConstant;

  /**
   * Boolean overload for the flag; the double overload below holds the perimeter that addCote
   * copies.
   */
  public boolean isPerimetreConstant() {
    return isPerimetreConstant;
  }

  public void setPerimetreConstant(final boolean constant) {
    if (this.isPerimetreConstant != constant) {
      setAsModified(this);
    }
    this.isPerimetreConstant = constant;
  }

  /**
   * Represents the constant perimeter
   */
  private double perimetreConstant;

  public double getPerimetreConstant() {
    return perimetreConstant;
  }

  /**
   * Copied by addCote onto the pile perimeter of new layers while the flag is on.
   */
  public void setPerimetreConstant(final double perimetre) {
    if (perimetreConstant != perimetre) {
      setAsModified(this);
    }
    perimetreConstant = perimetre;
  }

  /**
   * Adds a new lateral friction-pressure value for a given soil layer.
   */
  private void addFrottementPressio(final double module, final double frottement, final int type, final double alpha) {
    // Marks the variant modified on every call and appends the entry at the end of the list.
    setAsModified(this);
    _frankEtZhao.add(new NiveauFrankEtZhao(module, frottement, type, alpha));
  }

  /** Represents the lateral friction */
  private final List2<NiveauPointParPoint> _pointParPoint;

  /**
   * Sets a new lateral friction-pressure value for a given soil layer index.
   */
  public void setFrottementPressioAt(final int index, final double module, final double frottement, final int type,
          final double alpha) {
    // For an index inside the list, all four fields are overwritten, and the variant is marked
    // modified only if at least one differed. Any index at or past the end appends a new entry, so
    // index 7 on a three-entry list creates entry 3.
    if (index < _frankEtZhao.size()) {
      if (_frankEtZhao.get(index).getFrottement() != frottement || _frankEtZhao.get(index).getModule() != module
              || _frankEtZhao.get(index).getType() != type || _frankEtZhao.get(index).getAlpha() != alpha) {
        setAsModified(this);
      }
      _frankEtZhao.get(index).setFrottement(frottement);
      _frankEtZhao.get(index).setModule(module);
      _frankEtZhao.get(index).setType(type);
      _frankEtZhao.get(index).setAlpha(alpha);
    } else {
      addFrottementPressio(module, frottement, type, alpha);
    }
  }

  /**
   * Removes a lateral friction-pressure value for a given index.
   */
  private void removeFrottementPressioAt(final int index) {
    // Accepts indexes 0 to size inclusive; a negative index or one above the size throws
    // IllegalArgumentException before anything is removed.
    if (index < 0 || index > _frankEtZhao.size()) {
      throw new IllegalArgumentException("removeFrottementPressioAt() cannot remove the " + index + " / "
              + _frankEtZhao.size() + " element of the list");
    }
    setAsModified(this);
    _frankEtZhao.remove(index);
  }

  /**
   * Returns the type of behavior of the coat given by its indice. 0 : cohesive coat 1 : non cohesive coat
   */
  int getFrankEtZhaoType(final int index) {
    // An empty list or an index outside the list returns 0 instead of throwing.
    if (!_frankEtZhao.isEmpty()) {
      if (index < _frankEtZhao.size()) {
        if (index >= 0) {
          return _frankEtZhao.get(index).getType();
        }
      }
    }
    return 0;
  }

  /**
   * Returns the module of behavior of the coat given by its indice.
   */
  double getFrankEtZhaoModule(final int index) {
    // Same fallback as the type lookup: 0 for an empty list or an out-of-range index, which leads
    // calculateYpMax to a zero Kp and a tip estimate of 0.
    if (!_frankEtZhao.isEmpty()) {
      if (index < _frankEtZhao.size()) {
        if (index >= 0) {
          return _frankEtZhao.get(index).getModule();
        }
      }
    }
    return 0;
  }

  /** To add a couple of deplacments */
  private void addDeplacementsFrottements() {
    // Each new layer gets an empty point-par-point entry in step with the Frank-and-Zhao entry
    // added by addCote.
    _pointParPoint.add(new NiveauPointParPoint());
  }

  /**
   * Removes coats to the list.
   */
  private void removeDeplacementsFrottements(final int index) {
    // Removes without calling setAsModified; removeSol relies on removeFrottementPressioAt for the
    // modified flag.
    _pointParPoint.remove(index);
  }

  public List2<Object[]> getFrottementPpPAt(final int index) {
    // Returns the table made by toArray for a valid index and null otherwise; getQsn reads column
    // 2 of the table's last row as a Double.
    if (index >= 0 && index < _pointParPoint.size()) {
      return _pointParPoint.get(index).toArray();
    }
    return null;
  }

  public NiveauPointParPoint getFrottementsDeplacementsAt(final int index) {
    // Only an empty list returns null; any other index goes straight to the list.
    if (!_pointParPoint.isEmpty()) {
      return _pointParPoint.get(index);
    }
    return null;
  }

  public boolean hasDeplacements() {
    return !_pointParPoint.isEmpty();
  }

  public List2<Object[]> getFrottementPressio(final boolean withString) {
    // Builds one row per Frank-and-Zhao entry: layer name, layer cotation, module, friction and a
    // type column. Under Frank-and-Zhao the type column is the fine-soil label for type 0 and the
    // granular label otherwise (withString), or type + 1 (1 or 2); under other laws it is the
    // negated alpha, so alpha 0.5 gives -0.5. Row i reads terrain layer i, so the list and the
    // terrain must have the same length.
    List2<Object[]> tab = new SmartList<Object[]>();
    Object typeSol;
    for (int i = 0; i < _frankEtZhao.size(); i++) {
      if (lateralFrictionMobilisationLaw == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
        if (withString) {
          typeSol = (_frankEtZhao.get(i).getType() == 0) ? Resource.getLabel("sol_fin") : Resource
                  .getLabel("sol_granulaire");
        } else {
          typeSol = _frankEtZhao.get(i).getType() + 1;
        }
      } else {
        typeSol = -_frankEtZhao.get(i).getAlpha();
      }
      tab.add(new Object[] { terrain.getSoilLayerAt(i).getName(), terrain.getCotationAt(i),
          _frankEtZhao.get(i).getModule(), _frankEtZhao.get(i).getFrottement(), typeSol });
    }
    return tab;
  }

  /**
   * Both constructors start it false, yet the importer falls back to true when the attribute is
   * missing.
   */
  private boolean limitedExternalShear;

  public boolean isLimitedExternalShear() {
    return limitedExternalShear;
  }

  public void setLimitedExternalShear(final boolean limitedExternalShear) {
    if (this.limitedExternalShear != limitedExternalShear) {
      setAsModified(this);
    }
    this.limitedExternalShear = limitedExternalShear;
  }

  @Override
  public SmartElement exportToXML(final String elementName) {
    // Writes serial and modification count, one child element per entry of each list in list
    // order, the pile and the terrain as child elements, and every scalar as an attribute. coefR
    // is saved as "coefRelaxation" and isNegativeFrictionActive as "isNegativeFrictionManual"; the
    // settlement curve is not written. Any attribute renamed here must be renamed in
    // TaspieVariantImporter too.
    SmartElement element = new DefaultSmartElement(elementName);
    element.setAttribute2("serial", serial);
    element.setAttribute2("modificationCount", getModificationCount());
    for (NiveauFrankEtZhao e : _frankEtZhao) {
      element.addContent2(e, "frankEtZhao");
    }
    element.setAttribute2("lateralFrictionMobilisationLaw", lateralFrictionMobilisationLaw);
    element.setAttribute2("isTassementImposeActive", _isTassementImposeActive);
    for (NiveauPointParPoint e : _pointParPoint) {
      element.addContent2(e, "pointParPoint");
    }
    for (NiveauPointParPointPointe e : _pointParPointPointe) {
      element.addContent2(e, "pointParPointPointe");
    }
    for (SettlementLevel e : settlements) {
      element.addContent2(e, "settlementLevel");
    }
    element.setAttribute2("chargeService", chargeService);
    element.setAttribute2("codeImpression", codeImpression);
    element.setAttribute2("codeRefoulement", codeRefoulement);
    element.setAttribute2("codeTassementImpose", codeTassementImpose);
    element.setAttribute2("pileMode", pileMode);
    element.setAttribute2("codeTypeContrainte", codeTypeContrainte);
    element.setAttribute2("coeffFrottementNeg", coeffFrottementNeg);
    element.setAttribute2("contraintePointe", contraintePointe);
    element.setAttribute2("critereConvergence", critereConvergence);
    element.setAttribute2("isModuleConstant", isModuleConstant);
    element.setAttribute2("moduleConstant", moduleConstant);
    element.setAttribute2("isDiametreConstant", isDiametreConstant);
    element.setAttribute2("diametreConstant", diametreConstant);
    element.setAttribute2("isSectionConstante", isSectionConstante);
    element.setAttribute2("sectionConstante", sectionConstante);
    element.setAttribute2("isPerimetreConstant", isPerimetreConstant);
    element.setAttribute2("perimetreConstant", perimetreConstant);
    element.setAttribute2("nbPasCalcul", nbPasCalcul);
    element.setAttribute2("nyMax", nyMax);
    // The importer reads children by name and rebuilds the terrain before the pile, so the order
    // they are written in here does not matter.
    element.addContent2(pieu, "pieu");
    element.addContent2(terrain, "terrain");
    element.setAttribute2("titreCalcul", titreCalcul);
    element.setAttribute2("typeLoiPointeSol", typeLoiPointeSol);
    element.setAttribute2("xMaille", xMaille);
    element.setAttribute2("yMaille", yMaille);
    element.setAttribute2("ypMax", ypMax);
    element.setAttribute2("ypMin", ypMin);
    element.setAttribute2("coefRelaxation", coefR);
    element.setAttribute2("xMin", xMin);
    element.setAttribute2("xMax", xMax);
    element.setAttribute2("nxPas", nxPas);
    element.setAttribute2("eQPieu", eQPieu);
    element.setAttribute2("nyMin", nyMin);
    element.setAttribute2("nrPas", nrPas);
    element.setAttribute2("coefYmin", coefYmin);
    element.setAttribute2("nChange", nChange);
    element.setAttribute2("eqPieuAuto", _eqPieuAuto);
    element.setAttribute2("ypMaxAuto", _ypMaxAuto);
    element.setAttribute2("onlyOldEngine", onlyOldEngine);
    element.setAttribute2("databaseSynchronized", databaseSynchronized);

    // Settlement curve
    element.setAttribute2("isDeepLayerActivated", isDeepLayerActivated);
    element.setAttribute2("deepLayerLevel", deepLayerLevel);
    element.setAttribute2("deepLayerThickness", deepLayerThickness);
    element.setAttribute2("deepLayerElasticDeformationModulus", deepLayerElasticDeformationModulus);
    element.setAttribute2("deepLayerPoissonCoefficient", deepLayerPoissonCoefficient);

    // Geogrid parameters
    element.setAttribute2("isGeogridActivated", isGeogridActivated);
    element.setAttribute2("geogridLevel", geogridLevel);
    element.setAttribute2("geogridXSize", geogridXSize);
    element.setAttribute2("geogridYSize", geogridYSize);
    element.setAttribute2("geogridXRigidity", geogridXRigidity);
    element.setAttribute2("geogridYRigidity", geogridYRigidity);
    // End geogrid parameters

    // Pile Design parameters

    element.setAttribute2("soleArea", soleArea);
    element.setAttribute2("solePerimeter", solePerimeter);
    element.setAttribute2("soleVerticalLoad", soleVerticalLoad);
    element.setAttribute2("pileCount", pileCount);
    element.setAttribute2("contraintePointeKq1", contraintePointeKq1);
    element.setAttribute2("contraintePointeQp1", contraintePointeQp1);
    element.setAttribute2("contraintePointeKq2", contraintePointeKq2);
    element.setAttribute2("contraintePointeQp2", contraintePointeQp2);
    // End of Pile Design parameters

    element.setAttribute2("isNegativeFrictionManual", isNegativeFrictionActive);
    element.setAttribute2("isIncrementFreeDisplacementActive", isIncrementFreeDisplacementActive);

    element.setAttribute2("limitedExternalShear", limitedExternalShear);

    return element;
  }

  /**
   * Rebuilds a variant from the element written by exportToXML and also accepts legacy layouts
   * where values sit in child elements with a "val" attribute. The container must already hold a
   * "taspie" reference. The importer registers "terrain" before reading the pile and "variante"
   * before reading the lists, so nested importers can look them up. Fields are assigned directly,
   * so no setter checks or setAsModified calls take place.
   */
  public static class TaspieVariantImporter implements XMLImporter<TaspieVariant> {
    @Override
    public TaspieVariant importFromXML(final SmartElement element, final ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
            Exception {
      String type;
      // With no type attribute, the StandardTerrain simple name is used as the type.
      if (element.getChild2("terrain").attributeExists2("type")) {
        type = element.getChild2("terrain").getAttributeValue2("type");
      } else {
        type = StandardTerrain.class.getSimpleName();
      }
      Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"),
              referenceContainer);
      // An unknown terrain type is logged as a warning and yields null instead of an exception;
      // the pile below is handled the same way.
      if (terrain == null) {
        Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
        return null;
      }
      referenceContainer.addReference("terrain", terrain);
      if (element.getChild2("pieu").attributeExists2("type")) {
        type = element.getChild2("pieu").getAttributeValue2("type");
      } else {
        type = StandardPile.class.getSimpleName();
      }
      Pile pieu = AutomaticXMLImporter.instance(Pile.class).importFromXML(type, element.getChild2("pieu"),
              referenceContainer);
      if (pieu == null) {
        Common.getLogger().warn("Unknown type of pile found (" + type + ")");
        return null;
      }
      // With no serial attribute, the serial defaults to the current variant count of the "taspie"
      // reference, and a missing modification count defaults to 0.
      TaspieVariant variante = new TaspieVariant(referenceContainer.getReference("taspie", Taspie.class), element
              .getAttributeValue2(INTEGER, "serial", referenceContainer.getReference("taspie", Taspie.class).getVariantCount()), element
              .getAttributeValue2(LONG, "modificationCount", 0L), terrain, pieu);
      referenceContainer.addReference("variante", variante);

      // Lists are rebuilt in document order, which restores the index alignment between layers and
      // list entries.
      for (SmartElement e : element.getChildren2("frankEtZhao")) {
        variante._frankEtZhao.add(XMLUtils.importFromXML(NiveauFrankEtZhao.class, e, referenceContainer));
      }
      // Legacy layout: two booleans choose the law, with Frank-and-Zhao taking priority over
      // point-par-point, and MONNET when neither is true.
      if (element.attributeExists2("isFrankEtZhaoUtilise")) {
        Boolean isFrankEtZhaoUtilise = element.getAttributeValue2(BOOLEAN, "isFrankEtZhaoUtilise");
        Boolean isPointParPointUtilise = element.getAttributeValue2(BOOLEAN, "isPointParPointUtilise");
        if (isFrankEtZhaoUtilise) {
          variante.lateralFrictionMobilisationLaw = LateralFrictionMobilisationLaw.FRANK_ET_ZHAO;
        } else if (isPointParPointUtilise) {
          variante.lateralFrictionMobilisationLaw = LateralFrictionMobilisationLaw.POINT_PAR_POINT;
        } else {
          variante.lateralFrictionMobilisationLaw = LateralFrictionMobilisationLaw.MONNET;
          // (utilise ni l'un ni l'autre)
        }
      } else {
        variante.lateralFrictionMobilisationLaw = XMLUtils.importEnumFromXML(
                LateralFrictionMobilisationLaw.class, element.getAttributeValue2("lateralFrictionMobilisationLaw"));
      }
      // Read without a fallback, unlike the later flags that pass a default.
      variante._isTassementImposeActive = element.getAttributeValue2(BOOLEAN, "isTassementImposeActive");

      for (SmartElement e : element.getChildren2("pointParPoint")) {
        variante._pointParPoint.add(XMLUtils.importFromXML(NiveauPointParPoint.class, e, referenceContainer));
      }
      for (SmartElement e : element.getChildren2("pointParPointPointe")) {
        variante._pointParPointPointe.add(XMLUtils.importFromXML(NiveauPointParPointPointe.class, e, referenceContainer));
      }
      // Current layout has settlementLevel children. Legacy layouts use imposedSettlement
      // (attribute "value") or tassementImpose (attribute "val"). In both, row 0 takes the
      // reference cotation and row r the cotation of layer r-1, so a reference of 0 and layer
      // cotations -2 and -5 give levels 0, -2 and -5, each with 0.0 as the third value.
      if (element.childExists2("settlementLevel")) {
        for (SmartElement e : element.getChildren2("settlementLevel")) {
          variante.settlements.add(XMLUtils.importFromXML(SettlementLevel.class, e, referenceContainer));
        }
      } else {
        int row = 0;
        if (element.childExists2("imposedSettlement")) {
          for (SmartElement e : element.getChildren2("imposedSettlement")) {
            double level;
            if (row == 0) {
              level = variante.getTerrain().getReferenceCotation();
            } else {
              level = variante.getTerrain().getCotationAt(row - 1);
            }
            variante.settlements.add(new SettlementLevel(level, e.getAttributeValue2(DOUBLE, "value"), 0.0));
            row++;
          }
        } else {
          for (SmartElement e : element.getChildren2("tassementImpose")) {
            double level;
            if (row == 0) {
              level = variante.getTerrain().getReferenceCotation();
            } else {
              level = variante.getTerrain().getCotationAt(row - 1);
            }
            variante.settlements.add(new SettlementLevel(level, e.getAttributeValue2(DOUBLE, "val"), 0.0));
            row++;
          }
        }
      }
      // Attribute first, then the legacy child element's "val"; the same pattern repeats for
      // several values below.
      if (element.attributeExists2("chargeService")) {
        variante.chargeService = element.getAttributeValue2(DOUBLE, "chargeService");
      } else {
        variante.chargeService = element.getChild2("chargeService").getAttributeValue2(DOUBLE, "val");
      }

      variante.codeImpression = element.getAttributeValue2(INTEGER, "codeImpression");

      variante.codeRefoulement = element.getAttributeValue2(INTEGER, "codeRefoulement");

      variante.codeTassementImpose = element.getAttributeValue2(INTEGER, "codeTassementImpose");
      // Legacy layout: codeTypeCalcul 1 means SINGLE_PILE, and any other code means
      // PILE_ON_INFINITE_NETWORK.
      if (element.attributeExists2("codeTypeCalcul")) {
        final int oldCode = element.getAttributeValue2(INTEGER, "codeTypeCalcul").intValue();
        variante.pileMode = oldCode == 1 ? PileMode.SINGLE_PILE : PileMode.PILE_ON_INFINITE_NETWORK;
      } else {
        variante.pileMode = XMLUtils.importEnumFromXML(PileMode.class, element
                .getAttributeValue2("pileMode"));
      }
      // Assigned without the 1-or-2 check made by setTypeContrainte.
      variante.codeTypeContrainte = element.getAttributeValue2(INTEGER, "codeTypeContrainte");

      if (element.attributeExists2("coeffFrottementNeg")) {
        variante.coeffFrottementNeg = element.getAttributeValue2(DOUBLE, "coeffFrottementNeg");
      } else {
        variante.coeffFrottementNeg = element.getChild2("coeffFrottementNeg").getAttributeValue2(DOUBLE,
                "val").doubleValue();
      }

      if (element.attributeExists2("contraintePointe")) {
        variante.contraintePointe = element.getAttributeValue2(DOUBLE, "contraintePointe");
      } else {
        variante.contraintePointe = element.getChild2("contraintePointe").getAttributeValue2(DOUBLE, "val")
                .doubleValue();
      }

      if (element.attributeExists2("critereConvergence")) {
        variante.critereConvergence = element.getAttributeValue2(DOUBLE, "critereConvergence");
      } else {
        variante.critereConvergence = element.getChild2("critereConvergence").getAttributeValue2(DOUBLE,
                "val").doubleValue();
      }

      // The module flag and value have no fallback, while the diameter, section and perimeter ones
      // fall back to false and 0.0.
      variante.isModuleConstant = element.getAttributeValue2(BOOLEAN, "isModuleConstant");

      variante.moduleConstant = element.getAttributeValue2(DOUBLE, "moduleConstant");

      variante.isDiametreConstant = element.getAttributeValue2(BOOLEAN, "isDiametreConstant", false);

      variante.diametreConstant = element.getAttributeValue2(DOUBLE, "diametreConstant", 0.0);

      variante.isSectionConstante = element.getAttributeValue2(BOOLEAN, "isSectionConstante", false);

      variante.sectionConstante = element.getAttributeValue2(DOUBLE, "sectionConstante", 0.0);

      variante.isPerimetreConstant = element.getAttributeValue2(BOOLEAN, "isPerimetreConstant", false);

      variante.perimetreConstant = element.getAttributeValue2(DOUBLE, "perimetreConstant", 0.);

      // Assigned directly, so the at-least-1 clamp of setNbPasCalcul does not apply to a loaded
      // value.
      variante.nbPasCalcul = element.getAttributeValue2(INTEGER, "nbPasCalcul");

      variante.nyMax = element.getAttributeValue2(INTEGER, "nyMax");

      // Repeats the pile-to-terrain link already made in the private constructor.
      variante.terrain.setPile(variante.pieu);

      variante.titreCalcul = element.getAttributeValue2("titreCalcul");
      variante.typeLoiPointeSol = element.getAttributeValue2("typeLoiPointeSol", new String[] { Resource
              .getLabel("sol_fin"), Resource.getLabel("sol_granulaire") });

      variante.xMaille = element.getAttributeValue2(DOUBLE, "xMaille");

      variante.yMaille = element.getAttributeValue2(DOUBLE, "yMaille");

      variante.ypMax = element.getAttributeValue2(DOUBLE, "ypMax");

      variante.ypMin = element.getAttributeValue2(DOUBLE, "ypMin");

      // A missing relaxation factor falls back to 0, not the 0.9 that initialiseValeurs gives a
      // new variant.
      if (element.attributeExists2("coefRelaxation")) {
        variante.coefR = element.getAttributeValue2(DOUBLE, "coefRelaxation");
      } else if (element.childExists2("coefRelaxation")) {
        variante.coefR = element.getChild2("coefRelaxation").getAttributeValue2(DOUBLE, "val")
                .doubleValue();
      } else {
        variante.coefR = 0.;
      }

      if (element.attributeExists2("xMin")) {
        variante.xMin = element.getAttributeValue2(DOUBLE, "xMin");
      } else if (element.childExists2("xMin")) {
        variante.xMin = element.getChild2("xMin").getAttributeValue2(DOUBLE, "val").doubleValue();
      } else {
        variante.xMin = 0.;
      }

      if (element.attributeExists2("xMax")) {
        variante.xMax = element.getAttributeValue2(DOUBLE, "xMax");
      } else if (element.childExists2("xMax")) {
        variante.xMax = element.getChild2("xMax").getAttributeValue2(DOUBLE, "val").doubleValue();
      } else {
        // A missing xMax falls back to the ypMax just read, so the two start equal and
        // calculateYpMax keeps moving xMax along with ypMax.
        variante.xMax = variante.ypMax;
      }

      if (element.attributeExists2("nxPas")) {
        variante.nxPas = element.getAttributeValue2(INTEGER, "nxPas");
      } else if (element.childExists2("nxPas")) {
        variante.nxPas = element.getChild2("nxPas").getAttributeValue2(INTEGER, "val").intValue();
      } else {
        // The fallbacks for nxPas, eQPieu, coefYmin, nyMin, nrPas and nChange match the values set
        // by initialiseValeurs.
        variante.nxPas = 100;
      }

      if (element.attributeExists2("eQPieu")) {
        variante.eQPieu = element.getAttributeValue2(DOUBLE, "eQPieu");
      } else if (element.childExists2("eQPieu")) {
        variante.eQPieu = element.getChild2("eQPieu").getAttributeValue2(DOUBLE, "val").doubleValue();
      } else {
        variante.eQPieu = 1.;
      }

      if (element.attributeExists2("coefYmin")) {
        variante.coefYmin = element.getAttributeValue2(DOUBLE, "coefYmin");
      } else if (element.childExists2("coefYmin")) {
        variante.coefYmin = element.getChild2("coefYmin").getAttributeValue2(DOUBLE, "val").doubleValue();
      } else {
        variante.coefYmin = 0.7;
      }

      if (element.attributeExists2("nyMin")) {
        variante.nyMin = element.getAttributeValue2(INTEGER, "nyMin");
      } else if (element.childExists2("nyMin")) {
        variante.nyMin = element.getChild2("nyMin").getAttributeValue2(INTEGER, "val").intValue();
      } else {
        variante.nyMin = 1000;
      }

      if (element.attributeExists2("nrPas")) {
        variante.nrPas = element.getAttributeValue2(INTEGER, "nrPas");
      } else if (element.childExists2("nrPas")) {
        variante.nrPas = element.getChild2("nrPas").getAttributeValue2(INTEGER, "val").intValue();
      } else {
        variante.nrPas = 400;
      }

      if (element.attributeExists2("nChange")) {
        variante.nChange = element.getAttributeValue2(INTEGER, "nChange");
      } else if (element.childExists2("nChange")) {
        variante.nChange = element.getChild2("nChange").getAttributeValue2(INTEGER, "val").intValue();
      } else {
        variante.nChange = 20;
      }

      // Both auto-calculation flags fall back to true, matching initialiseValeurs.
      variante._eqPieuAuto = element.getAttributeValue2(BOOLEAN, "eqPieuAuto", true);
      variante._ypMaxAuto = element.getAttributeValue2(BOOLEAN, "ypMaxAuto", true);

      variante.onlyOldEngine = element.getAttributeValue2(BOOLEAN, "onlyOldEngine", false);

      // A missing flag leaves the variant marked as not synchronized with the database.
      variante.databaseSynchronized = element.getAttributeValue2(BOOLEAN, "databaseSynchronized", false);

      // Settlement curve

      variante.isDeepLayerActivated = element.getAttributeValue2(BOOLEAN, "isDeepLayerActivated", false);
      variante.deepLayerLevel = element.getAttributeValue2(DOUBLE, "deepLayerLevel", 0.0);
      variante.deepLayerThickness = element.getAttributeValue2(DOUBLE, "deepLayerThickness", 0.0);
      variante.deepLayerElasticDeformationModulus = element.getAttributeValue2(DOUBLE,
              "deepLayerElasticDeformationModulus", 0.0);
      variante.deepLayerPoissonCoefficient = element.getAttributeValue2(DOUBLE,
              "deepLayerPoissonCoefficient", 0.0);

      // End settlement curve

      // Geogrid parameters
      variante.isGeogridActivated = element.getAttributeValue2(BOOLEAN, "isGeogridActivated", false);
      variante.geogridLevel = element.getAttributeValue2(DOUBLE, "geogridLevel", 0.0);
      variante.geogridXSize = element.getAttributeValue2(DOUBLE, "geogridXSize", 0.0);
      variante.geogridYSize = element.getAttributeValue2(DOUBLE, "geogridYSize", 0.0);
      variante.geogridXRigidity = element.getAttributeValue2(DOUBLE, "geogridXRigidity", 0.0);
      variante.geogridYRigidity = element.getAttributeValue2(DOUBLE, "geogridYRigidity", 0.0);
      // End geogrid parameters

      // Pile Design parameters
      variante.soleArea = element.getAttributeValue2(DOUBLE, "soleArea", 0.0);
      variante.solePerimeter = element.getAttributeValue2(DOUBLE, "solePerimeter", 0.0);
      variante.soleVerticalLoad = element.getAttributeValue2(DOUBLE, "soleVerticalLoad", 0.0);
      variante.pileCount = element.getAttributeValue2(INTEGER, "pileCount", 0);
      variante.contraintePointeKq1 = element.getAttributeValue2(DOUBLE, "contraintePointeKq1", 0.0);
      variante.contraintePointeQp1 = element.getAttributeValue2(DOUBLE, "contraintePointeQp1", 0.0);
      variante.contraintePointeKq2 = element.getAttributeValue2(DOUBLE, "contraintePointeKq2", 0.0);
      variante.contraintePointeQp2 = element.getAttributeValue2(DOUBLE, "contraintePointeQp2", 0.0);
      // End of Pile Design parameters

      variante.isNegativeFrictionActive = element.getAttributeValue2(BOOLEAN, "isNegativeFrictionManual",
              false);

      variante.isIncrementFreeDisplacementActive = element.getAttributeValue2(BOOLEAN,
              "isIncrementFreeDisplacementActive", false);
      // Falls back to true when absent, unlike the false start value of both constructors.
      variante.limitedExternalShear = element.getAttributeValue2(BOOLEAN, "limitedExternalShear", true);

      // The variant is returned as built; it is not added to the Taspie here.
      return variante;
    }
  }

  /**
   * Creates a copy of this variant through an XML round trip, with a new serial.
   */
  @Override
  public TaspieVariant getClone() {
    // 1) Context de 'debout'
    ReferenceContainer referenceContainer = new DefaultReferenceContainer();
    // The importer reads "taspie" from this container for the constructor and the default serial,
    // so it must be registered before the import.
    referenceContainer.addReference("taspie", taspie);
    // 2) Serialization <'debout'> -> Variante
    SmartElement serialization = exportToXML("clone");
    // 3) a) Prendre le prochain serial et le mettre comme serial de la nouvelle variable
    serialization.setAttribute2("serial", getEnclosingModule().generateNextSerial());
    // The exported element gets a new serial from generateNextSerial before import, while the
    // modification count and all other values are copied. Any exception is logged against the main
    // frame and null is returned.
    TaspieVariant clone;
    try {
      // 4) Instancier la nouvelle TaspieVariant avec les nouvelles informations
      TaspieVariantImporter importer = new TaspieVariantImporter();
      clone = importer.importFromXML(serialization, referenceContainer);
    } catch (Exception ex) {
      Common.getLogger().error(ex, MainFrame.getMainFrame());
      return null;
    }
    return clone;
  }

  /**
   * Finds the value of qsn (skin friction) from a number of sol. It depends on whickever method is outright.
   * 
   * @param iSoil the soil layer index
   */
  public double getQsn(final int iSoil) {
    // When the layer's qsn mode is EQUALS_QSL or negative friction is off, qs follows the friction
    // law: the Frank-and-Zhao entry's friction for FRANK_ET_ZHAO or MONNET, column 2 of the last
    // row of the layer's point-par-point table for POINT_PAR_POINT, or the layer's Kf2 for any
    // other law.
    double qs;
    if ((getTerrain().getSoilLayerAt(iSoil).getQsnMode() == QsnMode.EQUALS_QSL) || !isNegativeFrictionActive()) {
      if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
        qs = getFrottementsPressioAt(iSoil).getFrottement();
      } else if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
        qs = getFrottementsPressioAt(iSoil).getFrottement();
      } else if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
        List2<Object[]> tab = getFrottementPpPAt(iSoil);
        qs = ((Double) tab.get(tab.size() - 1)[2]).doubleValue();
      } else {
        qs = getTerrain().getSoilLayerAt(iSoil).getKf2();
      }
    } else {
      // With negative friction on and a mode other than EQUALS_QSL, IMPOSED returns the layer's
      // own qsn and every other mode returns 0.
      if (getTerrain().getSoilLayerAt(iSoil).getQsnMode() == QsnMode.IMPOSED) {
        qs = getTerrain().getSoilLayerAt(iSoil).getQsn();
      } else {
        // then the qsn must be calculate at run time
        // or it doen't matter
        qs = 0.0d;
      }
    }
    return qs;
  }

  /**
   * Finds the value of tan(delta) (skin friction) from a number of sol.
   * 
   * @param iSoil the soil layer index
   */
  public double getKtanDelta(final int iSoil) {
    // Nonzero only when the layer's mode is BY_KTANDELTA and negative friction is on, the case in
    // which getQsn returns 0.
    double ktan;
    if ((getTerrain().getSoilLayerAt(iSoil).getQsnMode() == QsnMode.BY_KTANDELTA) && isNegativeFrictionActive()) {
      ktan = getTerrain().getSoilLayerAt(iSoil).getKTanDelta();
    } else {
      ktan = 0.0d;
    }
    return ktan;
  }
}
