/*
 * Holds every input setting of one calculation variant of the enclosing Tasseldo module as
 * observable properties, and converts the whole variant to and from an XML element. Both
 * constructors build the same set of properties with defaults, and attach to most of them a
 * listener that calls setAsModified on this variant, so edits made through the exposed properties
 * flag the variant as changed. exportToXML writes the state out, the nested importer rebuilds a
 * variant from such an element, and getClone chains the two with a fresh serial to copy a variant.
 * The remaining methods derive values from the stored terrain and loads, or hand out the panels,
 * animation, result manager and diagram manager used around a calculation.
 */
package evrilio.foxta.business.module.tasseldo;

import java.util.AbstractMap;
import java.util.Map;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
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
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardCalculationPointGroup;
import evrilio.foxta.business.foxtaobject.StandardGroundwater;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.TasseldoCalculationPointDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoConsolidationDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoEntityLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.property.BooleanProperty;
import evrilio.property.DefaultBooleanProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultListProperty;
import evrilio.property.DefaultObjectAffectationProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalBooleanProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalListProperty;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ListProperty;
import evrilio.property.ModificationType;
import evrilio.property.ObjectProperty;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.ReadOnlyObjectProperty;
import evrilio.property.StringProperty;
import evrilio.property.SwitchableListProperty;

/**
 * Meets the terrain synchronization, entity container and survey container contracts by delegating
 * to its own properties, and ties XML export to the nested TasseldoVariantImporter through the
 * XMLExportable type parameters.
 */
public class TasseldoVariant extends AbstractVariant<TasseldoVariant> implements SynchronizableTerrainable, XMLExportable<TasseldoVariant, TasseldoVariant.TasseldoVariantImporter>, EntityContainer, SurveyContainer {

    /**
     * Owning module, returned by getEnclosingModule and used by getClone to obtain the next
     * serial; no modification listener is attached to it.
     */
    private final InternalObjectProperty<Tasseldo> tasseldo;
    private final InternalStringProperty calculationTitle;
    /**
     * Soil layers and their cotations; getSubdivisionCotations, addSoilAt and removeSoilAt all
     * work on the object held here, and the importer reads its layers to decide the behavior type.
     */
    private final InternalObjectProperty<Terrain> terrain;
    private final InternalObjectProperty<PrintType> printType;
    private final InternalObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionType;
    private final InternalListProperty<Survey> surveys;
    private final InternalObjectProperty<InterpolationMethod> interpolationMethod;
    private final InternalObjectProperty<SettlementType> settlementType;
    private final InternalBooleanProperty flexibilityMatrix;
    private final InternalDoubleProperty effectiveVerticalConstraint;
    /**
     * Entities of the model; those whose role is an ExternalLoad feed getMaximalLoadAmplitude, and
     * the whole list is written under the entities element.
     */
    private final InternalSwitchableListProperty<Entity> entities;
    private final InternalListProperty<ProducibleSet> producibleSets;
    /**
     * Maps each discretization scope to its settings; getDiscretizationInfoFor picks the entry of
     * the highest-priority scope that concerns a given discretizable. Both constructors seed it
     * with a single entry.
     */
    private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;
    private final InternalObjectProperty<CalculationPointGroup> calculationPoints;
    private final InternalObjectProperty<Groundwater> groundwater;
    private final InternalBooleanProperty consolidationEnabled;
    private final InternalBooleanProperty instantaneousReconsolidationTime;
    private final InternalBooleanProperty constraintConsolidation;
    private final InternalBooleanProperty drainageEnabled;
    /**
     * Step, final and four intermediate consolidation times, each exported and imported as a plain
     * double under its own attribute name.
     */
    private final InternalDoubleProperty consolidationStepTime;
    private final InternalDoubleProperty consolidationFinalTime;
    private final InternalDoubleProperty consolidationFirstIntermediateTime;
    private final InternalDoubleProperty consolidationSecondIntermediateTime;
    private final InternalDoubleProperty consolidationThirdIntermediateTime;
    private final InternalDoubleProperty consolidationFourthIntermediateTime;
    private final InternalObjectProperty<DrainageType> drainageType;
    private final InternalDoubleProperty drainageMeshDiameter;
    private final InternalDoubleProperty equivalentDrainageDiameter;
    /**
     * Backs isDatabaseSynchronized and setDatabaseSynchronized, and is exported so the state
     * survives saving and cloning.
     */
    private final InternalBooleanProperty databaseSynchronized;
    /**
     * Helper objects built around this variant in the constructors; they sit in properties exposed
     * read-only, and code in this class never replaces them, only reads them or, for the record
     * container, adds records to it.
     */
    private final InternalObjectProperty<TasseldoSoilTableModel> terrainTableModel;
    private final InternalObjectProperty<TasseldoResultManager> resultManager;
    private final InternalObjectProperty<TasseldoInteractionDiagramManager> interactionDiagramManager;
    private final InternalObjectProperty<RecordContainer> recordContainer;
    /**
     * Defaults to LINEAR; the importer switches it to LINEAR_AND_NON_LINEAR when any imported soil
     * layer is not linear elastic.
     */
    private final InternalObjectProperty<TasseldoBehaviorType> behaviorType;
    private final InternalBooleanProperty advancedParametersActivated;
    private final InternalBooleanProperty horizontalDisplacementCalculation;
    private final InternalBooleanProperty horizontalStressCalculation;
    private final InternalBooleanProperty rigidityMatrixGeneration;
    private final InternalBooleanProperty burmisterStressAndDisplacement;
    private final InternalBooleanProperty consolidationCalculation;

    /**
     * Used only by the importer, which must import terrain, calculation points and groundwater
     * first and pass them in. The title starts empty and every other setting keeps its default
     * until the importer overwrites it from the element.
     */
    private TasseldoVariant(Tasseldo tasseldo, int serial, long modificationCount, Terrain terrain, CalculationPointGroup calculationPoints, Groundwater groundwater) {
        super(serial, modificationCount);
        this.tasseldo = new DefaultObjectProperty<Tasseldo>("tasseldo", tasseldo);
        this.calculationTitle = new FoxtaStringProperty("calculationTitle", "");
        // Every listener of this form calls setAsModified(this), so a change made through that
        // property marks the whole variant as modified.
        this.calculationTitle.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // The supplied terrain is stored without a modification listener, and so are the
        // calculation points and groundwater below.
        this.terrain = new DefaultObjectProperty<Terrain>("terrain", terrain);
        this.printType = new DefaultObjectProperty<PrintType>("printType", PrintType.NORMAL_PRINT);
        this.printType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.stratigraphyDefinitionType = new DefaultObjectProperty<StratigraphyDefinitionType>("stratigraphyDefinitionType", StratigraphyDefinitionType.BY_LAYERS);
        this.stratigraphyDefinitionType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.surveys = new DefaultListProperty<Survey>("surveys");
        this.surveys.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.interpolationMethod = new DefaultObjectProperty<InterpolationMethod>("interpolationMethod", InterpolationMethod.NON_LINEAR);
        this.interpolationMethod.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.settlementType = new DefaultObjectProperty<SettlementType>("settlementType", SettlementType.ELASTICAL_3D);
        this.settlementType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.flexibilityMatrix = new DefaultBooleanProperty("flexibilityMatrix");
        this.flexibilityMatrix.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint", 0.0001d);
        this.effectiveVerticalConstraint.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.entities = new DefaultListProperty<Entity>("entities");
        this.entities.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // No modification listener is attached to this list in either constructor.
        this.producibleSets = new DefaultListProperty<ProducibleSet>("producibleSets");
        this.discretizationInfos = new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
        this.discretizationInfos.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // Seeds the affectation with one entry mapping VARIANT_SCOPE to a
        // RoundAwareDiscretizationInfo, so getDiscretizationInfoFor has that scope to choose from
        // from the start.
        this.discretizationInfos.initialize((new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)).add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
        this.calculationPoints = new DefaultObjectProperty<CalculationPointGroup>("calculationPoints", calculationPoints);
        this.groundwater = new DefaultObjectProperty<Groundwater>("groundwater", groundwater);
        this.consolidationEnabled = new DefaultBooleanProperty("consolidationEnabled");
        this.consolidationEnabled.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.instantaneousReconsolidationTime = new DefaultBooleanProperty("instantaneousReconsolidationTime", false);
        this.instantaneousReconsolidationTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.constraintConsolidation = new DefaultBooleanProperty("constraintConsolidation", false);
        this.constraintConsolidation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageEnabled = new DefaultBooleanProperty("drainageEnabled", false);
        this.drainageEnabled.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationStepTime = new DefaultDoubleProperty("consolidationStepTime");
        this.consolidationStepTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFinalTime = new DefaultDoubleProperty("consolidationFinalTime");
        this.consolidationFinalTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFirstIntermediateTime = new DefaultDoubleProperty("consolidationFirstIntermediateTime");
        this.consolidationFirstIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationSecondIntermediateTime = new DefaultDoubleProperty("consolidationSecondIntermediateTime");
        this.consolidationSecondIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationThirdIntermediateTime = new DefaultDoubleProperty("consolidationThirdIntermediateTime");
        this.consolidationThirdIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFourthIntermediateTime = new DefaultDoubleProperty("consolidationFourthIntermediateTime");
        this.consolidationFourthIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageType = new DefaultObjectProperty<DrainageType>("drainageType", DrainageType.SIMPLE_UPWARDS);
        this.drainageType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageMeshDiameter = new DefaultDoubleProperty("drainageMeshDiameter");
        this.drainageMeshDiameter.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.equivalentDrainageDiameter = new DefaultDoubleProperty("equivalentDrainageDiameter");
        this.equivalentDrainageDiameter.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.databaseSynchronized = new DefaultBooleanProperty("databaseSynchronized");
        this.databaseSynchronized.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // The soil table model, result manager, diagram manager and record container each receive
        // this variant while the constructor is still running; the boolean options and
        // behaviorType further down are not yet assigned at that moment, so those helper
        // constructors must not read them.
        this.terrainTableModel = new DefaultObjectProperty<TasseldoSoilTableModel>("terrainTableModel", new TasseldoSoilTableModel(this));
        this.resultManager = new DefaultObjectProperty<TasseldoResultManager>("resultManager", new TasseldoResultManager(this));
        this.interactionDiagramManager = new DefaultObjectProperty<TasseldoInteractionDiagramManager>("interactionDiagramManager", new TasseldoInteractionDiagramManager(this));
        this.recordContainer = new DefaultObjectProperty<RecordContainer>("recordsContainer", new RecordContainer(this));
        this.horizontalDisplacementCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.horizontalDisplacementCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.advancedParametersActivated = new DefaultBooleanProperty("advancedParametersActivated");
        this.advancedParametersActivated.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.horizontalStressCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.horizontalStressCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.rigidityMatrixGeneration = new DefaultBooleanProperty("consolidationEnabled");
        this.rigidityMatrixGeneration.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.burmisterStressAndDisplacement = new DefaultBooleanProperty("consolidationEnabled");
        this.burmisterStressAndDisplacement.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.consolidationCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.behaviorType = new DefaultObjectProperty<TasseldoBehaviorType>("behaviorType", TasseldoBehaviorType.LINEAR);
        this.behaviorType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
    }

    /**
     * Creates a variant with default content: a fresh standard terrain, calculation point group
     * and groundwater, and a title taken from the resource labels. Serial and modificationCount go
     * straight to the superclass.
     */
    public TasseldoVariant(Tasseldo tasseldo, int serial, long modificationCount) {
        super(serial, modificationCount);
        this.tasseldo = new DefaultObjectProperty<Tasseldo>("tasseldo", tasseldo);
        // Unlike the private constructor, the title starts as the localized default label rather
        // than empty.
        this.calculationTitle = new FoxtaStringProperty("calculationTitle", Resource.getLabel("titre_calcul"));
        this.calculationTitle.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.terrain = new DefaultObjectProperty<Terrain>("terrain", new StandardTerrain());
        this.printType = new DefaultObjectProperty<PrintType>("printType", PrintType.NORMAL_PRINT);
        this.printType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.stratigraphyDefinitionType = new DefaultObjectProperty<StratigraphyDefinitionType>("stratigraphyDefinitionType", StratigraphyDefinitionType.BY_LAYERS);
        this.stratigraphyDefinitionType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.surveys = new DefaultListProperty<Survey>("surveys");
        this.surveys.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.interpolationMethod = new DefaultObjectProperty<InterpolationMethod>("interpolationMethod", InterpolationMethod.NON_LINEAR);
        this.interpolationMethod.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.settlementType = new DefaultObjectProperty<SettlementType>("settlementType", SettlementType.ELASTICAL_3D);
        this.settlementType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.flexibilityMatrix = new DefaultBooleanProperty("flexibilityMatrix");
        this.flexibilityMatrix.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint", 0.0001d);
        this.effectiveVerticalConstraint.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.entities = new DefaultListProperty<Entity>("entities");
        this.entities.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.producibleSets = new DefaultListProperty<ProducibleSet>("producibleSets");
        this.discretizationInfos = new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
        this.discretizationInfos.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // Same single VARIANT_SCOPE seed as in the private constructor.
        this.discretizationInfos.initialize((new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)).add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
        this.calculationPoints = new DefaultObjectProperty<CalculationPointGroup>("calculationPoints", new StandardCalculationPointGroup());
        this.groundwater = new DefaultObjectProperty<Groundwater>("groundwater", new StandardGroundwater());
        this.consolidationEnabled = new DefaultBooleanProperty("consolidationEnabled");
        this.consolidationEnabled.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.instantaneousReconsolidationTime = new DefaultBooleanProperty("instantaneousReconsolidationTime", false);
        this.instantaneousReconsolidationTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.constraintConsolidation = new DefaultBooleanProperty("constraintConsolidation", false);
        this.constraintConsolidation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageEnabled = new DefaultBooleanProperty("drainageEnabled", false);
        this.drainageEnabled.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationStepTime = new DefaultDoubleProperty("consolidationStepTime");
        this.consolidationStepTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFinalTime = new DefaultDoubleProperty("consolidationFinalTime");
        this.consolidationFinalTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFirstIntermediateTime = new DefaultDoubleProperty("consolidationFirstIntermediateTime");
        this.consolidationFirstIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationSecondIntermediateTime = new DefaultDoubleProperty("consolidationSecondIntermediateTime");
        this.consolidationSecondIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationThirdIntermediateTime = new DefaultDoubleProperty("consolidationThirdIntermediateTime");
        this.consolidationThirdIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationFourthIntermediateTime = new DefaultDoubleProperty("consolidationFourthIntermediateTime");
        this.consolidationFourthIntermediateTime.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageType = new DefaultObjectProperty<DrainageType>("drainageType", DrainageType.SIMPLE_UPWARDS);
        this.drainageType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.drainageMeshDiameter = new DefaultDoubleProperty("drainageMeshDiameter");
        this.drainageMeshDiameter.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.equivalentDrainageDiameter = new DefaultDoubleProperty("equivalentDrainageDiameter");
        this.equivalentDrainageDiameter.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.databaseSynchronized = new DefaultBooleanProperty("databaseSynchronized");
        this.databaseSynchronized.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        // Same construction order as in the private constructor: these helpers receive this before
        // the trailing boolean fields and behaviorType are assigned.
        this.terrainTableModel = new DefaultObjectProperty<TasseldoSoilTableModel>("terrainTableModel", new TasseldoSoilTableModel(this));
        this.resultManager = new DefaultObjectProperty<TasseldoResultManager>("resultManager", new TasseldoResultManager(this));
        this.interactionDiagramManager = new DefaultObjectProperty<TasseldoInteractionDiagramManager>("interactionDiagramManager", new TasseldoInteractionDiagramManager(this));
        this.recordContainer = new DefaultObjectProperty<RecordContainer>("recordContainer", new RecordContainer(this));
        this.horizontalDisplacementCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.horizontalDisplacementCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.advancedParametersActivated = new DefaultBooleanProperty("advancedParametersActivated");
        this.advancedParametersActivated.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.horizontalStressCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.horizontalStressCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.rigidityMatrixGeneration = new DefaultBooleanProperty("consolidationEnabled");
        this.rigidityMatrixGeneration.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.burmisterStressAndDisplacement = new DefaultBooleanProperty("consolidationEnabled");
        this.burmisterStressAndDisplacement.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.consolidationCalculation = new DefaultBooleanProperty("consolidationEnabled");
        this.consolidationCalculation.addModificationListener((ModificationType modificationType) -> setAsModified(this));
        this.behaviorType = new DefaultObjectProperty<TasseldoBehaviorType>("behaviorType", TasseldoBehaviorType.LINEAR);
        this.behaviorType.addModificationListener((ModificationType modificationType) -> setAsModified(this));
    }

    /**
     * Read-only view: callers can reach the records inside the container but cannot swap the
     * container itself.
     */
    public ReadOnlyObjectProperty<RecordContainer> recordContainerProperty() {
        return this.recordContainer;
    }

    public ReadOnlyObjectProperty<Tasseldo> tasseldoProperty() {
        return this.tasseldo;
    }

    /**
     * Returns the module given at construction; getClone relies on it to generate a serial for the
     * copy.
     */
    @Override
    public Tasseldo getEnclosingModule() {
        return this.tasseldo.get();
    }

    public StringProperty calculationTitleProperty() {
        return this.calculationTitle;
    }

    /**
     * The identifier is the current calculation title, so it changes whenever the title is edited,
     * and for a variant built by the importer it stays empty until the title attribute has been
     * read.
     */
    @Override
    public String getIdentifier() {
        return this.calculationTitle.get();
    }

    /**
     * Each call returns a new preparator. prepare works on the variant held by the panel, not on
     * this instance, and casts it, so a panel holding another variant type raises
     * ClassCastException.
     */
    @Override
    public VariantPanelPreparator getVariantPanelPreparator() {
        return new VariantPanelPreparator() {

            @Override
            public void prepare(VariantPanel variantPanel) {
                TasseldoVariant variant = (TasseldoVariant) variantPanel.getVariant();
                // Six data panels are added in this fixed order, each built on the same variant
                // and titled from the resource labels.
                variantPanel.addDataPanel(new TasseldoParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
                variantPanel.addDataPanel(new TasseldoSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
                variantPanel.addDataPanel(new TasseldoSoilBehaviorDataPanel(variant), Resource.getLabel("panel_data_comportement_titre"));
                variantPanel.addDataPanel(new TasseldoEntityLoadDataPanel(variant), Resource.getLabel("panel_data_charges"));
                variantPanel.addDataPanel(new TasseldoConsolidationDataPanel(variant), Resource.getLabel("panel_data_dates_consolidation"));
                variantPanel.addDataPanel(new TasseldoCalculationPointDataPanel(variant), Resource.getLabel("panel_data_points_calcul"));
            }
        };
    }

    /**
     * Calculation is never blocked for this variant type.
     */
    @Override
    public boolean isCalculationBlockedMode() {
        return false;
    }

    /**
     * Builds a new text-file animation over the result manager's LOG file on each call, overriding
     * the cycle delay with a fixed value.
     */
    @Override
    public CalculationAnimation getCalculationAnimation() {
        return new TextFileCalculationAnimation<TasseldoVariant>(this, TasseldoResultManager.LOG) {

            @Override
            public long getCycleDelay() {
                return 167;
            }
        };
    }

    /**
     * Creates a new NullAdditionalDatabaseSpecialAction on every call; nothing is cached.
     */
    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        return new NullAdditionalDatabaseSpecialAction();
    }

    /**
     * Scans all scope entries and keeps the scope that concerns the discretizable with the
     * strictly highest priority, then looks up that scope's info. A later entry replaces the
     * current best only when its priority is greater, so on equal priorities the first one met in
     * sortedList order wins. Example: if VARIANT_SCOPE with priority 0 and another concerned scope
     * with priority 2 both match, the second scope's info is returned. If no scope concerns the
     * discretizable, the lookup is made with null.
     */
    @Override
    public DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable) {
        // null marks that no concerned scope has been found yet, so the first concerned entry is
        // always taken.
        DiscretizationInfoScope bestScope = null;
        for (Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : this.discretizationInfos.sortedList()) {
            if (entry.getKey().isConcerned(discretizable)) {
                if (bestScope == null || entry.getKey().getPriority() > bestScope.getPriority()) {
                    bestScope = entry.getKey();
                }
            }
        }
        return this.discretizationInfos.get(bestScope);
    }

    /**
     * Returns the largest load density among entities whose role is an ExternalLoad, but never
     * less than 1, because the running maximum starts at 1. Example: densities 0.5 and 3 give 3; a
     * single load of 0.5, or no load at all, gives 1.
     */
    public double getMaximalLoadAmplitude() {
        // Keeps only entities whose role is an ExternalLoad, which is what lets the loop below
        // cast each role to ExternalLoad.
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entitiesProperty(), (Entity entity) -> entity.getRole() instanceof ExternalLoad);
        double maximalAmplitude = 1;
        for (Entity entity : filteredEntities) {
            // Strict comparison: a density equal to the current maximum leaves it unchanged.
            if (((ExternalLoad) entity.getRole()).densityProperty().get() > maximalAmplitude) {
                maximalAmplitude = ((ExternalLoad) entity.getRole()).densityProperty().get();
            }
        }
        return maximalAmplitude;
    }

    /**
     * Builds the elevations bounding every sublayer: the reference cotation first, then for each
     * soil layer its subdivision boundaries, stepping from the previous boundary to the layer's
     * own cotation.
     */
    public double[] getSubdivisionCotations() {
        // The first pass counts all subdivisions so the array can hold one entry per subdivision
        // boundary plus the starting reference cotation.
        int count = 0;
        for (int i = 0; i < this.terrain.get().getSoilLayerCount(); i++) {
            count += this.terrain.get().getSoilLayerAt(i).getSubdivisionsCount();
        }

        // Example: reference 0, layer 0 ending at -2 with 2 subdivisions and layer 1 ending at -5
        // with 3 subdivisions give count 5 and the array [0, -1, -2, -3, -4, -5].
        double[] cotations = new double[count + 1];
        cotations[0] = this.terrain.get().getReferenceCotation();
        int index = 1;
        for (int i = 0; i < this.terrain.get().getSoilLayerCount(); i++) {
            final double previousCotation;
            // The first layer starts at the reference cotation; each later layer starts where the
            // previous one ends.
            if (i == 0) {
                previousCotation = this.terrain.get().getReferenceCotation();
            } else {
                previousCotation = this.terrain.get().getCotationAt(i - 1);
            }
            final double currentCotation = this.terrain.get().getCotationAt(i);
            // A layer with zero subdivisions adds no entry; its cotation still becomes the
            // starting boundary of the next layer.
            for (int j = 0; j < this.terrain.get().getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                // factor runs from 1/n up to exactly 1, so each layer's last value equals its
                // cotation and the layer's start is not written twice; for layer 1 in the example,
                // factors 1/3, 2/3 and 1 give -3, -4 and -5.
                double factor = (double) (j + 1) / this.terrain.get().getSoilLayerAt(i).getSubdivisionsCount();
                cotations[index] = (1 - factor) * previousCotation + factor * currentCotation;
                // Rounds to four decimals, turning a value such as -3.0000000001 into -3.0. Java
                // evaluates the left-hand index before the index++ on the right, so the rounded
                // value is written back into the slot just computed and index then points at the
                // next free slot.
                cotations[index] = Math.round(cotations[index++] * 10000) / 10000d;
            }
        }
        return cotations;
    }

    @Override
    public ReadOnlyObjectProperty<Terrain> terrainProperty() {
        return this.terrain;
    }

    @Override
    public Terrain getTerrain() {
        return this.terrain.get();
    }

    /**
     * Delegates to the terrain, which places the new layer for the given cotation; subdivision
     * cotations are derived afresh on each call, so nothing here needs updating afterwards.
     */
    public void addSoilAt(double cotation) {
        this.terrain.get().addSoilLayerAtCotation(cotation);
    }

    /**
     * Removes by position in the terrain's layer order.
     */
    public void removeSoilAt(int index) {
        this.terrain.get().removeSoilLayerAt(index);
    }

    public ObjectProperty<PrintType> printTypeProperty() {
        return this.printType;
    }

    public ObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionTypeProperty() {
        return this.stratigraphyDefinitionType;
    }

    @Override
    public ListProperty<Survey> surveysProperty() {
        return this.surveys;
    }

    public ObjectProperty<InterpolationMethod> interpolationMethodProperty() {
        return this.interpolationMethod;
    }

    public ObjectProperty<SettlementType> settlementTypeProperty() {
        return this.settlementType;
    }

    public ObjectProperty<TasseldoBehaviorType> behaviorTypeProperty() {
        return this.behaviorType;
    }

    public BooleanProperty flexibilityMatrixProperty() {
        return this.flexibilityMatrix;
    }

    public DoubleProperty effectiveVerticalConstraintProperty() {
        return this.effectiveVerticalConstraint;
    }

    @Override
    public SwitchableListProperty<Entity> entitiesProperty() {
        return this.entities;
    }

    public ListProperty<ProducibleSet> producibleSetsProperty() {
        return this.producibleSets;
    }

    /**
     * Read-only: the calculation point group and groundwater set at construction cannot be
     * replaced through these accessors, only their contents changed.
     */
    public ReadOnlyObjectProperty<CalculationPointGroup> calculationPointsProperty() {
        return this.calculationPoints;
    }

    public ReadOnlyObjectProperty<Groundwater> groundwaterProperty() {
        return this.groundwater;
    }

    public BooleanProperty consolidationEnabledProperty() {
        return this.consolidationEnabled;
    }

    public BooleanProperty instantaneousReconsolidationTimeProperty() {
        return this.instantaneousReconsolidationTime;
    }

    public BooleanProperty constraintConsolidationProperty() {
        return this.constraintConsolidation;
    }

    public BooleanProperty drainageEnabledProperty() {
        return this.drainageEnabled;
    }

    public DoubleProperty consolidationStepTimeProperty() {
        return this.consolidationStepTime;
    }

    public DoubleProperty consolidationFinalTimeProperty() {
        return this.consolidationFinalTime;
    }

    public DoubleProperty consolidationFirstIntermediateTimeProperty() {
        return this.consolidationFirstIntermediateTime;
    }

    public DoubleProperty consolidationSecondIntermediateTimeProperty() {
        return this.consolidationSecondIntermediateTime;
    }

    public DoubleProperty consolidationThirdIntermediateTimeProperty() {
        return this.consolidationThirdIntermediateTime;
    }

    public DoubleProperty consolidationFourthIntermediateTimeProperty() {
        return this.consolidationFourthIntermediateTime;
    }

    public ObjectProperty<DrainageType> drainageTypeProperty() {
        return this.drainageType;
    }

    public DoubleProperty drainageMeshDiameterProperty() {
        return this.drainageMeshDiameter;
    }

    public DoubleProperty equivalentDrainageDiameterProperty() {
        return this.equivalentDrainageDiameter;
    }

    public BooleanProperty databaseSynchronizedProperty() {
        return this.databaseSynchronized;
    }

    /**
     * Reads the databaseSynchronized property, which the importer restores with false when the
     * attribute is missing.
     */
    @Override
    public boolean isDatabaseSynchronized() {
        return this.databaseSynchronized.get();
    }

    /**
     * Goes through the property's set, the property on which the constructor registered its
     * modification listener.
     */
    @Override
    public void setDatabaseSynchronized(boolean synchronizedState) {
        this.databaseSynchronized.set(synchronizedState);
    }

    public ReadOnlyObjectProperty<TasseldoSoilTableModel> terrainTableModelProperty() {
        return this.terrainTableModel;
    }

    /**
     * Returns the soil table model through the broader DirectTableModel type the interface
     * requires.
     */
    @Override
    public DirectTableModel getTerrainTableModel() {
        return this.terrainTableModel.get();
    }

    /**
     * Delegates file removal to the result manager built in the constructor.
     */
    @Override
    public void removeResultFiles() {
        this.resultManager.get().removeResultFiles();
    }

    public ReadOnlyObjectProperty<TasseldoResultManager> resultManagerProperty() {
        return this.resultManager;
    }

    @Override
    public TasseldoResultManager getResultManager() {
        return this.resultManager.get();
    }

    public ReadOnlyObjectProperty<TasseldoInteractionDiagramManager> interactionDiagramManagerProperty() {
        return this.interactionDiagramManager;
    }

    @Override
    public TasseldoInteractionDiagramManager getInteractionDiagramManager() {
        return this.interactionDiagramManager.get();
    }

    public BooleanProperty advancedParametersActivatedProperty() {
        return this.advancedParametersActivated;
    }

    public BooleanProperty horizontalDisplacementCalculationProperty() {
        return this.horizontalDisplacementCalculation;
    }

    public BooleanProperty horizontalStressCalculationProperty() {
        return this.horizontalStressCalculation;
    }

    public BooleanProperty rigidityMatrixGenerationProperty() {
        return this.rigidityMatrixGeneration;
    }

    public BooleanProperty burmisterStressAndDisplacementProperty() {
        return this.burmisterStressAndDisplacement;
    }

    public BooleanProperty consolidationCalculationProperty() {
        return this.consolidationCalculation;
    }

    /**
     * Writes identity (serial and modification count) and scalar settings as attributes, and
     * composite parts as child elements. The importer reads the full layout only when the
     * stratigraphyDefinitionType attribute is present, and this method always writes it; the child
     * names terrain, surveys, records, entities, producibleSets, calculationPoints and groundwater
     * must match the names the importer looks up.
     */
    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("serial", this.serial);
        element.setAttribute2("modificationCount", getModificationCount());
        // titre calcul
        element.setAttribute2("calculationTitle", calculationTitle.get());
        // terrain
        element.addContent2(terrain.get(), "terrain");
        // formatage impression
        element.setAttribute2("printType", printType.get());
        // definition stratigraphie
        element.setAttribute2("stratigraphyDefinitionType", stratigraphyDefinitionType.get().name());
        // Surveys and records are wrapped in container elements holding one survey or record child
        // each, in list order; an empty list still yields an empty container.
        SmartElement surveysElement = new DefaultSmartElement("surveys");
        element.addContent2(surveysElement);
        for (Survey survey : surveys) {
            surveysElement.addContent2(survey.exportToXML("survey"));
        }
        SmartElement recordsElement = new DefaultSmartElement("records");
        element.addContent2(recordsElement);
        // Records come from the record container rather than from a property of this class; the
        // importer feeds them back through addOrUpdateRecord.
        for (Record record : recordContainer.get().getAllRecords()) {
            recordsElement.addContent2(record.exportToXML("record"));
        }
        // méthode interpolation
        element.setAttribute2("interpolationMethod", interpolationMethod.get().name());
        // type tassement
        element.setAttribute2("settlementType", settlementType.get().name());
        // matrice de flexibilité
        element.setAttribute2("flexibilityMatrix", this.flexibilityMatrix.get() ? 1 : 0);
        // contrainte verticale efficace
        element.setAttribute2("effectiveVerticalConstraint", this.effectiveVerticalConstraint.get());
        // Entities and producible sets are written in list order, and the importer rebuilds both
        // lists in that same order.
        SmartElement entitiesElement = new DefaultSmartElement("entities");
        element.addContent2(entitiesElement);
        for (Entity entity : entities) {
            entitiesElement.addContent2(entity.exportToXML("entity"));
        }
        SmartElement producibleSetsElement = new DefaultSmartElement("producibleSets");
        element.addContent2(producibleSetsElement);
        for (ProducibleSet producibleSet : producibleSets) {
            producibleSetsElement.addContent2(producibleSet.exportToXML("producibleSet"));
        }
        element.addContent2(calculationPoints.get(), "calculationPoints");
        // groundwater
        element.addContent2(groundwater.get(), "groundwater");
        // Consolidation and drainage settings follow as attributes; the importer reads
        // consolidationEnabled with a fallback to another attribute name when it is absent.
        element.setAttribute2("consolidationEnabled", consolidationEnabled.get());
        element.setAttribute2("instantaneousReconsolidationTime", instantaneousReconsolidationTime.get());
        element.setAttribute2("constraintConsolidation", constraintConsolidation.get());
        element.setAttribute2("drainageEnabled", drainageEnabled.get());
        element.setAttribute2("consolidationStepTime", consolidationStepTime.get());
        element.setAttribute2("consolidationFinalTime", consolidationFinalTime.get());
        element.setAttribute2("consolidationFirstIntermediateTime", consolidationFirstIntermediateTime.get());
        element.setAttribute2("consolidationSecondIntermediateTime", consolidationSecondIntermediateTime.get());
        element.setAttribute2("consolidationThirdIntermediateTime", consolidationThirdIntermediateTime.get());
        element.setAttribute2("consolidationFourthIntermediateTime", consolidationFourthIntermediateTime.get());
        element.setAttribute2("drainageType", drainageType.get().name());
        element.setAttribute2("drainageMeshDiameter", drainageMeshDiameter.get());
        element.setAttribute2("equivalentDrainageDiameter", equivalentDrainageDiameter.get());
        // databaseSynchronized
        element.setAttribute2("databaseSynchronized", databaseSynchronized.get());
        // The option flags are written under their own names, and the importer defaults each to
        // false when missing.
        element.setAttribute2("advancedParametersActivated", advancedParametersActivated.get());
        element.setAttribute2("horizontalDisplacementCalculation", horizontalDisplacementCalculation.get());
        element.setAttribute2("horizontalStressCalculation", horizontalStressCalculation.get());
        element.setAttribute2("rigidityMatrixGeneration", rigidityMatrixGeneration.get());
        element.setAttribute2("burmisterStressAndDisplacement", burmisterStressAndDisplacement.get());
        element.setAttribute2("consolidationCalculation", consolidationCalculation.get());
        //behavior type
        element.setAttribute2("behaviorType", behaviorType.get());
        return element;
    }

    /**
     * Copies the variant by exporting it to XML and importing it back, so the copy is built by the
     * same code path that loads a saved variant.
     */
    @Override
    public TasseldoVariant getClone() {
        // The importer fetches the enclosing module under the key tasseldo, so it must be
        // registered before importing.
        ReferenceContainer referenceContainer = new DefaultReferenceContainer();
        referenceContainer.addReference("tasseldo", tasseldo.get());
        SmartElement serialization = exportToXML("clone");
        // Overwrites the exported serial with a fresh one from the module, so the clone does not
        // share this variant's serial; the modification count is copied as exported.
        serialization.setAttribute2("serial", this.getEnclosingModule().generateNextSerial());
        try {
            TasseldoVariantImporter importer = new TasseldoVariantImporter();
            return importer.importFromXML(serialization, referenceContainer);
        } catch (Exception ex) {
            Common.getLogger().error(ex, MainFrame.getMainFrame());
            return null;
        }
    }

    /**
     * Rebuilds a TasseldoVariant either from an element written by exportToXML or from a layout
     * without the stratigraphyDefinitionType attribute. The reference container passed in must
     * already hold the module under tasseldo.
     */
    public static class TasseldoVariantImporter implements XMLImporter<TasseldoVariant> {

        public TasseldoVariantImporter() {
        }

        /**
         * Terrain, calculation points and groundwater are imported first because the constructor
         * needs them; then the variant is created and registered, and its properties are filled
         * from attributes and children. Any sub-importer returning null makes the whole import log
         * a warning and return null, dropping the partly built variant.
         */
        @Override
        public TasseldoVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // terrain
            String type;
            // The type attribute picks the importer by simple class name; without it the standard
            // implementation is assumed. The same pattern is repeated for calculation points,
            // groundwater and the charges element.
            if (element.getChild2("terrain").attributeExists2("type")) {
                type = element.getChild2("terrain").getAttributeValue2("type");
            } else {
                type = StandardTerrain.class.getSimpleName();
            }
            Terrain terrain = XmlImporterProvider.getImporter(type, Terrain.class).importFromXML(element.getChild2("terrain"), referenceContainer);
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }
            if (element.getChild2("calculationPoints").attributeExists2("type")) {
                type = element.getChild2("calculationPoints").getAttributeValue2("type");
            } else {
                type = StandardCalculationPointGroup.class.getSimpleName();
            }
            CalculationPointGroup calculationPointGroup = XmlImporterProvider.getImporter(type, CalculationPointGroup.class).importFromXML(element.getChild2("calculationPoints"), referenceContainer);
            if (calculationPointGroup == null) {
                Common.getLogger().warn("Unknown type of calculation point group found (" + type + ")");
                return null;
            }
            //groundwater
            if (element.getChild2("groundwater").attributeExists2("type")) {
                type = element.getChild2("groundwater").getAttributeValue2("type");
            } else {
                type = StandardGroundwater.class.getSimpleName();
            }
            Groundwater groundwater = XmlImporterProvider.getImporter(type, Groundwater.class).importFromXML(element.getChild2("groundwater"), referenceContainer);
            if (groundwater == null) {
                Common.getLogger().warn("Unknown type of groundwater found (" + type + ")");
                return null;
            }

            // Both the module and the default serial come from the container entry tasseldo;
            // without a serial attribute, the module's current variant count is used, and a
            // missing modificationCount becomes 0.
            Tasseldo tasseldo = referenceContainer.getReference("tasseldo", Tasseldo.class);
            int serial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", referenceContainer.getReference("tasseldo", Tasseldo.class).getVariantCount());
            TasseldoVariant tasseldoVariant = new TasseldoVariant(tasseldo, serial, element.getAttributeValue2(XMLExportablePrototype.LONG, "modificationCount", 0l), terrain, calculationPointGroup, groundwater);
            // Registered as variante before surveys, records and entities are imported, so their
            // importers can look up the variant being built.
            referenceContainer.addReference("variante", tasseldoVariant);

            // The title is read in both layouts.
            tasseldoVariant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle"));
            // printType is taken from an attribute when present, otherwise from the value
            // attribute of a printType child element.
            if (element.attributeExists2("printType")) {
                tasseldoVariant.printType.initialize(element.getAttributeValue2(PrintType.class, "printType"));
            } else {
                tasseldoVariant.printType.initialize(XMLUtils.importEnumFromXML(PrintType.class, element.getChild2("printType").getAttributeValue2("value")));
            }
            // The presence of this attribute selects the full layout; without it only the charges
            // element is converted into entities further down, and the other settings keep their
            // constructor defaults.
            if (element.attributeExists2("stratigraphyDefinitionType")) {
                tasseldoVariant.stratigraphyDefinitionType.initialize(StratigraphyDefinitionType.valueOf(element.getAttributeValue2("stratigraphyDefinitionType")));
                SmartElement surveysElement = element.getChild2("surveys");
                List2<Survey> surveys = new SmartList<Survey>();
                // A missing surveys element leaves an empty list; each survey child must carry a
                // type attribute naming its importer.
                if (surveysElement != null) {
                    for (SmartElement surveyElement : surveysElement.getChildren2("survey")) {
                        type = surveyElement.getAttributeValue2("type");
                        Survey survey = XmlImporterProvider.getImporter(type, Survey.class).importFromXML(surveyElement, referenceContainer);
                        if (survey == null) {
                            Common.getLogger().warn("Unknown type of survey found (" + type + ")");
                            return null;
                        }
                        surveys.add(survey);
                    }
                }
                tasseldoVariant.surveys.initialize(surveys);
                SmartElement recordsElement = element.getChild2("records");
                // Records go straight into the record container built by the constructor, through
                // addOrUpdateRecord rather than a list.
                if (recordsElement != null) {
                    for (SmartElement recordElement : recordsElement.getChildren2("record")) {
                        type = recordElement.getAttributeValue2("type");
                        Record record = XmlImporterProvider.getImporter(type, Record.class).importFromXML(recordElement, referenceContainer);
                        if (record == null) {
                            Common.getLogger().warn("Unknown type of record found (" + type + ")");
                            return null;
                        }
                        tasseldoVariant.recordContainer.get().addOrUpdateRecord(record);
                    }
                }
                // These enum attributes are parsed with valueOf, which throws
                // IllegalArgumentException for a name that is not a constant of the enum; the
                // exception leaves importFromXML.
                tasseldoVariant.interpolationMethod.initialize(InterpolationMethod.valueOf(element.getAttributeValue2("interpolationMethod")));
                tasseldoVariant.settlementType.initialize(SettlementType.valueOf(element.getAttributeValue2("settlementType")));
                tasseldoVariant.flexibilityMatrix.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "flexibilityMatrix"));
                tasseldoVariant.effectiveVerticalConstraint.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint"));
                SmartElement entitiesElement = element.getChild2("entities");
                List2<Entity> entities = new SmartList<Entity>();
                if (entitiesElement != null) {
                    for (SmartElement entityElement : entitiesElement.getChildren2("entity")) {
                        type = entityElement.getAttributeValue2("type");
                        // The variant is registered as parentModifiable before each entity import,
                        // re-added on every iteration, so each entity importer finds this variant
                        // under that key.
                        referenceContainer.addReference("parentModifiable", tasseldoVariant);
                        Entity entity = XmlImporterProvider.getImporter(type, Entity.class).importFromXML(entityElement, referenceContainer);
                        if (entity == null) {
                            Common.getLogger().warn("Unknown type of entity found (" + type + ")");
                            return null;
                        }
                        entities.add(entity);
                    }
                }
                tasseldoVariant.entities.initialize(entities);
                SmartElement producibleSetsElement = element.getChild2("producibleSets");
                List2<ProducibleSet> producibleSets = new SmartList<ProducibleSet>();
                if (producibleSetsElement != null) {
                    for (SmartElement producibleSetElement : producibleSetsElement.getChildren2("producibleSet")) {
                        referenceContainer.addReference("parentModifiable", tasseldoVariant);
                        // Producible sets are always imported as DefaultProducibleSet, with no
                        // type lookup and no null check.
                        ProducibleSet producibleSet = XMLUtils.importFromXML(DefaultProducibleSet.class, producibleSetElement, referenceContainer);
                        producibleSets.add(producibleSet);
                    }
                }
                tasseldoVariant.producibleSets.initialize(producibleSets);
                // consolidationEnabled falls back to the consolidationDatesActivated attribute,
                // then to false, when its own attribute is absent.
                tasseldoVariant.consolidationEnabled.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationEnabled", element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationDatesActivated", Boolean.valueOf(false))));
                tasseldoVariant.instantaneousReconsolidationTime.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "instantaneousReconsolidationTime", Boolean.valueOf(false)));
                tasseldoVariant.constraintConsolidation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "constraintConsolidation", Boolean.valueOf(false)));
                tasseldoVariant.drainageEnabled.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "drainageEnabled", Boolean.valueOf(false)));
                // The time and diameter values are read without a default value.
                tasseldoVariant.consolidationStepTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationStepTime"));
                tasseldoVariant.consolidationFinalTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFinalTime"));
                tasseldoVariant.consolidationFirstIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFirstIntermediateTime"));
                tasseldoVariant.consolidationSecondIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationSecondIntermediateTime"));
                tasseldoVariant.consolidationThirdIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationThirdIntermediateTime"));
                tasseldoVariant.consolidationFourthIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFourthIntermediateTime"));
                tasseldoVariant.drainageType.initialize(DrainageType.valueOf(element.getAttributeValue2("drainageType")));
                tasseldoVariant.drainageMeshDiameter.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "drainageMeshDiameter"));
                tasseldoVariant.equivalentDrainageDiameter.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "equivalentDrainageDiameter"));
                tasseldoVariant.databaseSynchronized.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false)));
                tasseldoVariant.horizontalDisplacementCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "horizontalDisplacementCalculation", Boolean.valueOf(false)));
                tasseldoVariant.advancedParametersActivated.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedParametersActivated", Boolean.valueOf(false)));
                tasseldoVariant.horizontalStressCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "horizontalStressCalculation", Boolean.valueOf(false)));
                tasseldoVariant.rigidityMatrixGeneration.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rigidityMatrixGeneration", Boolean.valueOf(false)));
                tasseldoVariant.burmisterStressAndDisplacement.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "burmisterStressAndDisplacement", Boolean.valueOf(false)));
                tasseldoVariant.consolidationCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationCalculation", Boolean.valueOf(false)));
                // Falls back to LINEAR when the attribute is missing; the loop below may still
                // override it.
                tasseldoVariant.behaviorType.initialize(element.getAttributeValue2(TasseldoBehaviorType.class, "behaviorType", TasseldoBehaviorType.LINEAR));
                // any soil layer that is not linear elastic forces the mixed behavior type
                for (SoilLayer soil : tasseldoVariant.terrainProperty().get().getSoilLayers()) {
                    // The loop does not stop at the first match; each non-elastic layer
                    // initializes the same value again, using the terrain already imported above.
                    if (soil.getBehaviorLawType() != BehaviorLawType.LINEAR_ELASTICAL) {
                        tasseldoVariant.behaviorType.initialize(TasseldoBehaviorType.LINEAR_AND_NON_LINEAR);
                    }
                }
            } else {
                // In this layout the stratigraphy is set to BY_LAYERS explicitly, while surveys,
                // records and the remaining settings keep the constructor defaults.
                tasseldoVariant.stratigraphyDefinitionType.initialize(StratigraphyDefinitionType.BY_LAYERS);
                if (element.getChild2("charges").attributeExists2("type")) {
                    type = element.getChild2("charges").getAttributeValue2("type");
                } else {
                    type = StandardSoilDistributedLoadGroup.class.getSimpleName();
                }
                // The charges element holds a soil distributed load group, converted below because
                // the variant stores loads only as entities.
                SoilDistributedLoadGroup soilDistributedLoadGroup = XmlImporterProvider.getImporter(type, SoilDistributedLoadGroup.class).importFromXML(element.getChild2("charges"), referenceContainer);
                if (soilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
                    return null;
                }
                List2<Entity> entities = new SmartList<Entity>();
                // Each load becomes an AloneEntity with a StandardExternalLoad role, density from
                // the charge and z from the load's Z coordinate, and a StandardRectangle geometry
                // at the load's x and y with its orientation.
                for (SoilDistributedLoad load : soilDistributedLoadGroup.getLoads()) {
                    StandardExternalLoad role = new StandardExternalLoad();
                    role.densityProperty().set(load.getCharge());
                    role.zProperty().set(load.getCoordinates().getZ());
                    StandardRectangle geom = new StandardRectangle();
                    geom.xProperty().set(load.getCoordinates().getX());
                    geom.yProperty().set(load.getCoordinates().getY());
                    geom.orientationProperty().set(load.getOrientation());
                    // The rectangle's height takes the load's Y width and its width the X length.
                    geom.heightProperty().set(load.getYWidth());
                    geom.widthProperty().set(load.getXLength());
                    AloneEntity entity = new AloneEntity();
                    entity.setRole(role);
                    entity.setGeometry(geom);
                    entities.add(entity);
                }
                // Replaces the empty entity list set by the constructor; producible sets stay
                // empty in this layout.
                tasseldoVariant.entities.initialize(entities);
            }

            // Reached only after every nested import succeeded; each failure path above returns
            // null instead.
            return tasseldoVariant;
        }
    }
}
