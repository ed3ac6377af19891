/*
 * Holds one Tasplaq calculation case. It gathers a plate, a terrain, soil external loads, zone
 * wrappers over the plate's lists, a role-bearing entity list with per-scope discretization
 * settings, mesh refinement definitions and solver flags. Every setter calls setAsModified only
 * when the new value differs from the stored one. The GUI reads the case through
 * getVariantPanelPreparator and through the get…EntityFoxtaObject renderers, which filter the
 * shared entity list by role. generateAutomaticMesh turns zone, load and refinement boundaries
 * into sorted mesh lines subdivided by maximalStep. exportToXML and TasplaqVariantImporter write
 * and read the state; the importer accepts three element layouts and, for two of them, rebuilds
 * zone data into entities through convertToEntities, while getClone round-trips a variant through
 * export and import.
 */
package evrilio.foxta.business.module.tasplaq;

import static evrilio.common.xml.XMLExportablePrototype.BOOLEAN;
import static evrilio.common.xml.XMLExportablePrototype.DOUBLE;
import static evrilio.common.xml.XMLExportablePrototype.INTEGER;
import static evrilio.common.xml.XMLExportablePrototype.LONG;

import java.awt.Color;
import java.awt.Dimension;
import java.util.AbstractMap;
import java.util.Map;
import evrilio.common.Hatching;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLineicLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPlate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.TasplaqConcentratedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDisablingDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDistributedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqEntityDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqExternalLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqMeshDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.property.DefaultListProperty;
import evrilio.property.DefaultObjectAffectationProperty;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.StringProperty;
import evrilio.property.SwitchableListProperty;
import evrilio.common.GUIFactory;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.foxtaobject.PathEntityRenderer;
import evrilio.foxta.business.foxtaobject.PunctualEntityRenderer;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import java.util.Collections;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.Load;
import java.util.Comparator;
import evrilio.common.Common;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.gui.MainFrame;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.foxtaobject.StandardRefinementPoint;
import evrilio.foxta.business.foxtaobject.StandardRefinementSurface;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.common.AtomicDouble;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;

/**
 * 作业 or 计算工况
 */
public class TasplaqVariant extends AbstractVariant<TasplaqVariant>
        implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
        EntityContainer {
    /**
     * Enclosing module. getIdentifier uses it for the variant's position when building a default
     * title, and getClone uses it for a fresh serial and registers it as the "tasplaq" reference
     * that the importer requires.
     */
    private final Tasplaq tasplaq;

    /**
     * Every structural change fires the listener wired in both constructors, which reports the
     * variant as modified. convertToEntities and the third import layout fill the list through
     * initialize rather than through individual adds.
     */
    private final InternalSwitchableListProperty<Entity> entities;

    /**
     * Maps a DiscretizationInfoScope to the DiscretizationInfo used for geometries it concerns.
     * Both constructors and every import path install at least a VARIANT_SCOPE entry, and
     * getDiscretizationInfoFor chooses among the entries by scope priority.
     */
    private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;

    /**
     * The plate that carries the zone lists, coordinates, orientation and plate mode. The plate
     * mode drives most branches here: panel choice, the 3D or 2D mesh path, the calculation
     * animation and the lineic load checks.
     */
    private final Plate _plaque;

    /**
     * An empty title is replaced lazily by getIdentifier. Only the third import layout reads a
     * stored title; the other two leave it empty.
     */
    private final InternalStringProperty calculationTitle;

    /**
     * Exposed both as a boolean through needsReprendreMatrice and as a 1 or 0 integer through
     * getReprendreMatrice. The same pairing applies to _isMatriceSauvegardee and
     * _isCalculIteratif.
     */
    private boolean _isCalculAvecMatriceInfluence;
    private boolean _isMatriceSauvegardee;
    private boolean _isCalculIteratif;
    /**
     * The public constructor sets it to 1. The private constructor leaves the Java default 0 until
     * the importer reads codeImpression, an attribute it requires because no default is given.
     */
    private int _codeImpression;
    private final Terrain _terrain;
    /**
     * Soil distributed loads. The public constructor creates an empty group, while the importer
     * passes in a group it has already read.
     */
    private final SoilDistributedLoadGroup externalLoads;

    /**
     * Both constructors set _seuilDecollement to 5 and _seuilPlastification to 1000 before any
     * import overwrites them.
     */
    private double _seuilDecollement;
    private double _seuilPlastification;
    private double _contrainteIniSurface;

    private boolean _isAvancesActive;

    /**
     * Wrappers built from the plate's zone lists. All but zonesMateriau also receive the material
     * zones as a second argument. generateAutomaticMesh reads their getZones() to place mesh
     * lines.
     */
    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;
    /**
     * Gates the conversion of soil external loads into ExternalLoad entities in convertToEntities.
     * When the attribute is absent, the importer defaults it to true exactly when the imported
     * group holds at least one load.
     */
    private boolean externalLoadsEnabled;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;

    /**
     * True in the public constructor. The private constructor leaves it false, but every import
     * path reads it with a default of true.
     */
    private boolean directResolution;
    private boolean databaseSynchronized;
    private final TasplaqSoilTableModel terrainTableModel;
    /**
     * The stored step. getMaximalStep may return a computed value instead when
     * automaticMaximalStep is set, while generateAutomaticMesh always divides this field directly.
     */
    private double maximalStep;
    /**
     * True in both constructors. The third import layout defaults it to false when the attribute
     * is absent, and the other two leave the constructor value.
     */
    private boolean automaticMaximalStep;

    /**
     * The coordinate lists and refinementPoints only contribute to the mesh while
     * localizedRefinementsEnabled is true. The interval and surface lists always contribute, both
     * as mesh lines and as step ratios.
     */
    private final List2<RefinementCoordinate> xRefinementCoordinates;
    private final List2<RefinementCoordinate> yRefinementCoordinates;
    private final List2<RefinementPoint> refinementPoints;
    private final List2<RefinementInterval> xRefinementIntervals;
    private final List2<RefinementInterval> yRefinementIntervals;
    private final List2<RefinementSurface> refinementSurfaces;
    /**
     * Defaults to false. Imports turn it on when refinement coordinates are present, and the last
     * two layouts also count refinement points.
     */
    private boolean localizedRefinementsEnabled;

    /**
     * xkurDefined defaults to false and xkur to 3. Both are restored with the same defaults by the
     * last two import layouts.
     */
    private boolean xkurDefined;
    private double xkur;

    /**
     * Both managers receive this variant before construction finishes, so they must not rely on
     * fields assigned later in the constructor.
     */
    private final TasplaqResultManager resultManager;
    private final TasplaqInteractionDiagramManager interactionDiagramManager;

    /**
     * Defaults to true with a relative tolerance of 1E-4. Only the third import layout reads these
     * two values back.
     */
    private boolean matriceRaideurAuto;
    private double relativeTolerance;

    public TriangularMesh mesh1;
    public RectangularMesh mesh2;
    /**
     * Not final because the third import layout replaces the constructor-made MeshOptions with an
     * imported one when that import succeeds.
     */
    private MeshOptions meshOptions;

    /**
     * All four flags start false. Only the third import layout restores them, each with a default
     * of false.
     */
    private boolean approchedResolution;
    private boolean saveRigidityMatrix;
    private boolean degradationLaw;
    private boolean ulsCalculation;

    /**
     * Used only by the importer, which supplies an already-built plate, terrain and soil load
     * group. The private constructor leaves directResolution, _codeImpression,
     * _contrainteIniSurface and databaseSynchronized at Java defaults for the importer to assign
     * afterwards.
     */
    private TasplaqVariant(Tasplaq tasplaq, int serial, long modificationCount, Plate plaque, Terrain terrain,
            SoilDistributedLoadGroup externalLoads) {
        super(serial, modificationCount);

        this.tasplaq = tasplaq;
        // DefaultListProperty is cast to the internal interface so that initialize and the other
        // internal operations are reachable, while entitiesProperty hands out only the
        // SwitchableListProperty view.
        this.entities = (InternalSwitchableListProperty<Entity>) new DefaultListProperty<Entity>("entities");
        // Any change to the entity list reports the variant as modified. The same wiring is
        // repeated for the title and the discretization settings.
        entities.addModificationListener(modificationType -> {
            setAsModified(this);
        });

        this.calculationTitle = new FoxtaStringProperty("calculationTitle", "");
        calculationTitle.addModificationListener(modificationType -> {
            setAsModified(this);
        });

        this.discretizationInfos = (InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>) new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
        discretizationInfos
            .addModificationListener(modificationType -> {
                setAsModified(this);
            });
        // Seeds a single VARIANT_SCOPE entry so that getDiscretizationInfoFor has a fallback
        // before anything is imported. The importer later re-initializes this map with entries
        // whose info points back to this variant as parent.
        discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
            .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));

        this._plaque = plaque;
        this._terrain = terrain;

        this.automaticMaximalStep = true;

        this.externalLoads = externalLoads;

        // The zone wrappers must be built after _plaque is assigned, because they take the plate's
        // lists as constructor arguments.
        this.zonesMateriau = new PlateZone(this._plaque.getZonesMateriau());
        this.zonesChargementsRepartis = new DistributedLoadZone(this._plaque.getZonesChargementsRepartis(),
                this._plaque.getZonesMateriau());
        this.zonesChargementsNoeuds = new ConcentratedLoadZone(this._plaque.getZonesChargementsNoeuds(),
                this._plaque.getZonesMateriau());
        this.zonesDesactivees = new DisablingZone(this._plaque.getZonesDesactivees(), this._plaque.getZonesMateriau());
        // The lineic load groups are built from the plate's lineic load lists. This is why the
        // importer adds lineic loads to the plate before calling this constructor.
        this.horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_horizontaux"),
                this._plaque.getZonesHorizontalLineicLoads());
        this.verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_verticaux"),
                this._plaque.getZonesVerticalLineicLoads());
        this.zonesNoeudsDecolles = new UnstuckNodeZone(this._plaque.getZonesNoeudsDecolles(),
                this._plaque.getZonesMateriau());
        this.zonesNoeudsPlastifies = new PlasticizedNodeZone(this._plaque.getZonesNoeudsPlastifies(),
                this._plaque.getZonesMateriau());

        this.terrainTableModel = new TasplaqSoilTableModel(this);
        this.maximalStep = 1;

        this.xRefinementCoordinates = new SmartList<>();
        this.yRefinementCoordinates = new SmartList<>();
        this.refinementPoints = new SmartList<>();
        this.xRefinementIntervals = new SmartList<>();
        this.yRefinementIntervals = new SmartList<>();
        this.refinementSurfaces = new SmartList<>();
        this.localizedRefinementsEnabled = false;

        this.xkurDefined = false;
        // xkur starts at 3 with xkurDefined false, matching the default that the importer applies
        // when the attribute is missing.
        this.xkur = 3;

        this.resultManager = new TasplaqResultManager(this);
        this.interactionDiagramManager = new TasplaqInteractionDiagramManager(this);
        this.meshOptions = new MeshOptions(this);

        this._seuilDecollement = 5;
        this._seuilPlastification = 1000;

        this._isCalculIteratif = false;

        this.matriceRaideurAuto = true;
        this.relativeTolerance = 1E-4;

        this.approchedResolution = false;
        this.saveRigidityMatrix = false;
        this.degradationLaw = false;
        this.ulsCalculation = false;
    }

    /**
     * Builds an empty case around a new StandardPlate, StandardTerrain and an empty soil load
     * group labelled from resources. Flags get their documented defaults here, including
     * directResolution true and _codeImpression 1.
     */
    public TasplaqVariant(Tasplaq tasplaq, int serial, long modificationCount) {
        super(serial, modificationCount);

        this.tasplaq = tasplaq;

        this.calculationTitle = new FoxtaStringProperty("calculationTitle", "");
        calculationTitle.addModificationListener(modificationType -> {
            setAsModified(this);
        });

        this.entities = (InternalSwitchableListProperty<Entity>) new DefaultListProperty<Entity>("entities");
        entities.addModificationListener(modificationType -> {
            setAsModified(this);
        });

        this.discretizationInfos = (InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>) new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
        discretizationInfos
            .addModificationListener(modificationType -> {
                setAsModified(this);
            });
        discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
            .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));

        this._isCalculAvecMatriceInfluence = false;
        this._isMatriceSauvegardee = false;

        this.directResolution = true;

        this._codeImpression = 1;

        this._seuilDecollement = 5;
        this._seuilPlastification = 1000;

        this._isCalculIteratif = false;

        this.automaticMaximalStep = true;

        this._contrainteIniSurface = 0;
        // A fresh plate means every zone wrapper below starts over empty lists.
        this._plaque = new StandardPlate();
        this._terrain = new StandardTerrain();
        this.externalLoads = new StandardSoilDistributedLoadGroup(Resource.getLabel("charges_exterieures"));

        this.zonesMateriau = new PlateZone(this._plaque.getZonesMateriau());
        this.zonesChargementsRepartis = new DistributedLoadZone(this._plaque.getZonesChargementsRepartis(),
                this._plaque.getZonesMateriau());
        this.zonesChargementsNoeuds = new ConcentratedLoadZone(this._plaque.getZonesChargementsNoeuds(),
                this._plaque.getZonesMateriau());
        this.zonesDesactivees = new DisablingZone(this._plaque.getZonesDesactivees(), this._plaque.getZonesMateriau());
        this.horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_horizontaux"),
                this._plaque.getZonesHorizontalLineicLoads());
        this.verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_verticaux"),
                this._plaque.getZonesVerticalLineicLoads());
        this.zonesNoeudsDecolles = new UnstuckNodeZone(this._plaque.getZonesNoeudsDecolles(),
                this._plaque.getZonesMateriau());
        this.zonesNoeudsPlastifies = new PlasticizedNodeZone(this._plaque.getZonesNoeudsPlastifies(),
                this._plaque.getZonesMateriau());

        this.databaseSynchronized = false;
        this.terrainTableModel = new TasplaqSoilTableModel(this);
        this.maximalStep = 1;

        this.xRefinementCoordinates = new SmartList<>();
        this.yRefinementCoordinates = new SmartList<>();

        this.refinementPoints = new SmartList<>();
        this.xRefinementIntervals = new SmartList<>();
        this.yRefinementIntervals = new SmartList<>();
        this.refinementSurfaces = new SmartList<>();
        this.localizedRefinementsEnabled = false;

        this.xkurDefined = false;
        this.xkur = 3;

        this.resultManager = new TasplaqResultManager(this);
        this.interactionDiagramManager = new TasplaqInteractionDiagramManager(this);
        this.meshOptions = new MeshOptions(this);

        this.matriceRaideurAuto = true;
        this.relativeTolerance = 1E-4;

        this.approchedResolution = false;
        this.saveRigidityMatrix = false;
        this.degradationLaw = false;
        this.ulsCalculation = false;
    }

    public StringProperty calculationTitleProperty() {
        return calculationTitle;
    }

    @Override
    public String getIdentifier() {
        // Lazily names an untitled case from the "cas" label plus its one-based position, so the
        // first variant gets the label followed by " 1". Setting the title fires its listener, so
        // reading the identifier of an untitled variant also reports it as modified.
        if (calculationTitle.get().isEmpty()) {
            calculationTitle.set(Resource.getLabel("cas") + " " + (tasplaq.getVariantIndex(this) + 1));
        }
        return calculationTitleProperty().get();
    }

    @Override
    public Tasplaq getEnclosingModule() {
        return tasplaq;
    }

    @Override
    public VariantPanelPreparator getVariantPanelPreparator() {
        // A new preparator is returned on every call. The panel set it builds depends on this
        // variant's plate mode, while the panels themselves are built for the variant held by the
        // panel.
        return new VariantPanelPreparator() {
            @Override
            public void prepare(VariantPanel variantPanel) {
                // Removes panels from the last index down to 1, so each deletion leaves the lower
                // indices valid. After this loop exactly one panel remains, which keeps the
                // parameters panel from being added again below.
                if (variantPanel.getDataPanelCount() > 0) {
                    // clear from index 1 (strictly positive) and beyond
                    // the first one is the basic information panel and is never deleted this way
                    for (int i = variantPanel.getDataPanelCount() - 1; i >= 1; i--) {
                        variantPanel.deleteDataPanelAt(i, "");
                    }
                }

                TasplaqVariant variant = (TasplaqVariant) variantPanel.getVariant();
                // The parameters panel is created only on the first preparation, when the panel
                // holds no panels yet.
                if (variantPanel.getDataPanelCount() == 0) {
                    variantPanel.addDataPanel(new TasplaqParametersDataPanel(variant),
                            Resource.getLabel("panel_data_parametres_titre"));
                }
                variantPanel.addDataPanel(new TasplaqSoilDataPanel(variant),
                        Resource.getLabel("panel_data_couches_titre"));

                // The entity panel appears for plate modes usable in 3D, and the six zone-based
                // panels appear for modes usable in 2D. A mode usable in both gets both sets.
                if (_plaque.getPlateMode().isUsableInTasplaq3D()) {
                    variantPanel.addDataPanel(new TasplaqEntityDataPanel(variant),
                            Resource.getLabel("panel_data_entite_titre"));
                }
                if (_plaque.getPlateMode().isUsableInTasplaq2D()) {
                    variantPanel.addDataPanel(new TasplaqExternalLoadDataPanel(variant),
                            Resource.getLabel("panel_data_charges_exterieures_titre"));
                    variantPanel.addDataPanel(new TasplaqPlateDataPanel(variant),
                            Resource.getLabel("panel_data_caracs_plaque_titre"));
                    variantPanel.addDataPanel(new TasplaqDisablingDataPanel(variant),
                            Resource.getLabel("panel_data_desactivation_elts_titre"));
                    variantPanel.addDataPanel(new TasplaqDistributedLoadDataPanel(variant),
                            Resource.getLabel("panel_data_chargements_titre"));
                    variantPanel.addDataPanel(new TasplaqConcentratedLoadDataPanel(variant),
                            Resource.getLabel("panel_data_charges_lineiques_titre"));
                    variantPanel.addDataPanel(new TasplaqUnstuckAndPlasticizedNodeDataPanel(variant),
                            Resource.getLabel("panel_data_decollement_plastification"));
                }
                variantPanel.addDataPanel(new TasplaqMeshDataPanel(variant),
                        Resource.getLabel("panel_data_maille_titre"));
                // In 2D mode without manual unsticking/plasticization, the panel just before the
                // mesh panel is removed, which is the unstuck and plasticized panel. For example,
                // on a first 2D preparation the panels are parameters, soil, the six 2D panels and
                // mesh, giving 9; index 7 is then removed.
                if (_plaque.getPlateMode().isUsableInTasplaq2D() && !_plaque.isDecollementPlastificationManuel()) {
                    variantPanel.deleteDataPanelAt(variantPanel.getDataPanelCount() - 2, "décollé et plastifié");
                }
            }
        };
    }

    @Override
    public boolean isCalculationBlockedMode() {
        // Plate modes usable in 3D put the variant in calculation-blocked mode, and the same test
        // selects the animation below.
        return getPlate().getPlateMode().isUsableInTasplaq3D();
    }

    @Override
    public CalculationAnimation getCalculationAnimation() {
        if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
            // In 3D mode the animation follows the TasplaqResultManager.LOG text file with a cycle
            // delay of 123. Other modes get an animation that does nothing.
            return new TextFileCalculationAnimation<TasplaqVariant>(this, TasplaqResultManager.LOG) {
                @Override
                public long getCycleDelay() {
                    return 123;
                }
            };
        }
        return new NullCalculationAnimation();
    }

    @Override
    public TasplaqResultManager getResultManager() {
        return resultManager;
    }

    @Override
    public TasplaqInteractionDiagramManager getInteractionDiagramManager() {
        return interactionDiagramManager;
    }

    @Override
    public DirectTableModel getTerrainTableModel() {
        return terrainTableModel;
    }

    @Override
    public void removeResultFiles() {
        resultManager.removeResultFiles();
    }

    @Override
    public boolean isDatabaseSynchronized() {
        return databaseSynchronized;
    }

    /**
     * The pattern used by every setter here: setAsModified is called only when the value actually
     * changes, and then the field is assigned. Re-setting the same value therefore stays silent.
     */
    @Override
    public void setDatabaseSynchronized(boolean zynchronized) {
        if (databaseSynchronized != zynchronized) {
            setAsModified(this);
        }
        this.databaseSynchronized = zynchronized;
    }

    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        return new AdditionalDatabaseSpecialAction() {
            @Override
            public void setReferenceCotation(double referenceCotation) {
                // Database synchronization moves only the plate's z coordinate. setZP, by
                // contrast, also updates the terrain's reference cotation.
                _plaque.getCoordinates().setZ(referenceCotation);
            }

            // Intentionally empty for this module: individual cotations from the database are
            // ignored.
            @Override
            public void setCotationAt(int index, double cotation) { // Nothing to be done in TASPLAQ
            }
        };
    }

// GESTION DES ENTITE
// ------------------------------------------------------------------------------------------------------------------

    @Override
    public SwitchableListProperty<Entity> entitiesProperty() {
        return entities;
    }

    @Override
    public DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable) {
        // Scans every entry and keeps the concerned scope with the strictly highest priority. With
        // equal priorities the first entry in sortedList order wins. The info mapped to that scope
        // is returned, which is null-keyed when no scope concerns the discretizable.
        DiscretizationInfoScope bestScope = null;
        for (Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : discretizationInfos.sortedList()) {
            if (entry.getKey().isConcerned(discretizable)) {
                if (bestScope == null || entry.getKey().getPriority() > bestScope.getPriority()) {
                    bestScope = entry.getKey();
                }
            }
        }
        return discretizationInfos.get(bestScope);
    }

// ------------------------------------------------------------------------------------------------------------------
    // end GESTION DES ENTITE

    public boolean isExternalLoadsEnabled() {
        return this.externalLoadsEnabled;
    }

    public void setExternalLoadsEnabled(boolean externalLoadsEnabled) {
        // Flipping this flag reports a modification. convertToEntities reads it to decide whether
        // soil external loads become entities.
        if (externalLoadsEnabled != this.externalLoadsEnabled) {
            setAsModified(this);
        }
        this.externalLoadsEnabled = externalLoadsEnabled;
    }

    public FoxtaObject getMaterialEntityFoxtaObject() {
        // Each get…EntityFoxtaObject call builds a new renderer over the entities whose role
        // passes an instanceof test, so a role implementing several role interfaces shows in each
        // matching renderer. The final boolean is true only for the stiffness renderers and the
        // refinement renderer.
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof Material);
        return new SurfaceEntityRenderer(Resource.getLabel("zones_caracteristiques"), filteredEntities, Color.GREEN,
                new Color(0, 255, 0, 70), false);
    }

    public FoxtaObject getDistributedLoadEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof DistributedLoad);
        return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), filteredEntities, Color.ORANGE,
                new Color(255, 200, 0, 70), false);
    }

    public FoxtaObject getDistributedStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof DistributedStiffness);
        return new SurfaceEntityRenderer(Resource.getLabel("raideurs_reparties"), filteredEntities, Color.ORANGE,
                new Color(255, 200, 0, 70), true);
    }

    public FoxtaObject getNothingEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof Nothing);
        // Entities with the Nothing role are filled with a hatching rather than a translucent
        // colour.
        return new SurfaceEntityRenderer(Resource.getLabel("sans_plaque"), filteredEntities, Color.DARK_GRAY,
                new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false), false);
    }

    public FoxtaObject getUnstickingEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof Unsticking);
        return new SurfaceEntityRenderer(Resource.getLabel("decollement"), filteredEntities, Color.CYAN,
                new Color(0, 255, 255, 70), false);
    }


    public FoxtaObject getPlasticizationEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof Plasticization);
        return new SurfaceEntityRenderer(Resource.getLabel("plastification"), filteredEntities, Color.PINK,
                new Color(255, 175, 175, 70), false);
    }

    public FoxtaObject getExternalLoadEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof ExternalLoad);
        return new SurfaceEntityRenderer(Resource.getLabel("charge_exterieure"), filteredEntities, Color.RED,
                new Color(255, 0, 0, 70), false);
    }

    public FoxtaObject getLineicLoadEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof LineicLoad);
        // Lineic roles are drawn as paths, so they get a PathEntityRenderer with a single colour
        // instead of an outline colour and a fill.
        return new PathEntityRenderer(Resource.getLabel("surcharge_lineique"), filteredEntities, Color.BLUE, false);
    }

    public FoxtaObject getLineicStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof LineicStiffness);
        return new PathEntityRenderer(Resource.getLabel("raideur_lineique"), filteredEntities, Color.BLUE, true);
    }

    public FoxtaObject getImposedEdgeEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof ImposedEdge
                );
        return new PathEntityRenderer(
                Resource.getLabel("segments_imposes"),
                filteredEntities, Color.BLACK, false);
    }

    public FoxtaObject getLocalizedLoadEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(entities, n -> n.getRole() instanceof LocalizedLoad);
        // Punctual renderers take an outline colour, a fill, the boolean, and a trailing double
        // that is 1.0 here and 3.0 only for the imposed mesh density renderer.
        return new PunctualEntityRenderer(Resource.getLabel("charges_ponctuelles"), filteredEntities, Color.RED,
                new Color(255, 0, 0, 70), false, 1.0);
    }

    public FoxtaObject getLocalizedStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(entities, n -> n.getRole() instanceof LocalizedStiffness);
        return new PunctualEntityRenderer(Resource.getLabel("raideur_ponctuelle"), filteredEntities, Color.RED,
                new Color(255, 0, 0, 70), true, 1.0);
    }

    public FoxtaObject getImposedNodeEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof ImposedNode);

        return new PunctualEntityRenderer(Resource.getLabel("noeuds_imposes"), filteredEntities, Color.BLACK,
                Color.BLACK, false, 1.0);
    }

    public FoxtaObject getSoilFreeDisplacementEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof SoilFreeDisplacement);
        return new PunctualEntityRenderer(Resource.getLabel("deformee_libre_sol"), filteredEntities, Color.BLUE,
                new Color(0, 0, 255, 70), false, 1.0);
    }

    public FoxtaObject getImposedMeshNodeEntityFoxtaObject() {

        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof ImposedMeshDensityNode);

        return new PunctualEntityRenderer(Resource.getLabel("densite_maillage_imposee"),
                filteredEntities, new Color(0, 0, 255, 70), new Color(0, 0, 255, 70), false, 3.0);
    }

    public FoxtaObject getRefinementEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities =
                ListPropertyUtils.filterListProperty(
                        entities,
                        n -> n.getRole() instanceof Refinement);

        return new SurfaceEntityRenderer(Resource.getLabel("maillage_raffine"), filteredEntities, Color.LIGHT_GRAY,
                new Color(255, 255, 255, 80), true);
    }

    /**
     * These getters return the zone wrappers built in the constructor. The same instances persist
     * for the whole life of the variant.
     */
    public DisablingZone getDisablingZone() {
        return zonesDesactivees;
    }

    public PlateZone getPlateZone() {
        return zonesMateriau;
    }

    public DistributedLoadZone getDistributedLoadZone() {
        return zonesChargementsRepartis;
    }

    public ConcentratedLoadZone getConcentratedLoadZone() {
        return zonesChargementsNoeuds;
    }

    public UnstuckNodeZone getUnstuckNodeZone() {
        return zonesNoeudsDecolles;
    }

    public PlasticizedNodeZone getPlasticizedNodeZone() {
        return zonesNoeudsPlastifies;
    }

    public SoilDistributedLoadGroup getExternalLoadsGroup() {
        return externalLoads;
    }

    public LineicLoadGroup getHorizontalLineicLoadsGroup() {
        return horizontalLineicLoads;
    }

    public LineicLoadGroup getVerticalLineicLoadsGroup() {
        return verticalLineicLoads;
    }

    /**
     * Integer form of the same flag, 1 when set and 0 otherwise, alongside the boolean form
     * returned by needsReprendreMatrice.
     */
    public int getReprendreMatrice() {
        return _isCalculAvecMatriceInfluence ? 1 : 0;
    }

    public boolean needsReprendreMatrice() {
        return _isCalculAvecMatriceInfluence;
    }

    public void setReprendreMatrice(boolean reprendreMatrice) {
        if (_isCalculAvecMatriceInfluence != reprendreMatrice) {
            setAsModified(this);
        }
        this._isCalculAvecMatriceInfluence = reprendreMatrice;
    }

    //
    // TasplaqVariant Methods
    //

    public boolean isDirectResolution() {
        return directResolution;
    }

    public void setDirectResolution(boolean directResolution) {
        if (this.directResolution != directResolution) {
            setAsModified(this);
        }
        this.directResolution = directResolution;
    }

    public int getSauvegardeMatrice() {
        return _isMatriceSauvegardee ? 1 : 0;
    }

    public boolean needsSauvegardeMatrice() {
        return _isMatriceSauvegardee;
    }

    public void setSauvegardeMatrice(boolean sauvegardeMatrice) {
        if (_isMatriceSauvegardee != sauvegardeMatrice) {
            setAsModified(this);
        }
        this._isMatriceSauvegardee = sauvegardeMatrice;
    }

    public int getCalculIteratif() {
        return _isCalculIteratif ? 1 : 0;
    }

    public boolean needsCalculIteratif() {
        return _isCalculIteratif;
    }

    public void setCalculIteratif(boolean calculAuto) {
        if (_isCalculIteratif != calculAuto) {
            setAsModified(this);
        }
        this._isCalculIteratif = calculAuto;
    }

    //
    // SynchronizableTerrainable Method
    //

    @Override
    public Terrain getTerrain() {
        // Part of SynchronizableTerrainable. The terrain is final, so callers always receive the
        // same instance.
        return _terrain;
    }

    public int getTypeImpression() {
        return _codeImpression;
    }

    public void setTypeImpression(int codeImpression) {
        if (_codeImpression != codeImpression) {
            setAsModified(this);
        }
        this._codeImpression = codeImpression;
    }

    public double getContrainteIni() {
        return _contrainteIniSurface;
    }

    public void setContrainteIni(double valeur) {
        if (_contrainteIniSurface != valeur) {
            setAsModified(this);
        }
        this._contrainteIniSurface = valeur;
    }

    public double getSeuilDecollement() {
        return _seuilDecollement;
    }

    public void setSeuilDecollement(double seuil) {
        if (_seuilDecollement != seuil) {
            setAsModified(this);
        }
        this._seuilDecollement = seuil;
    }

    public double getSeuilPlastification() {
        return _seuilPlastification;
    }

    public void setSeuilPlastification(double seuil) {
        if (_seuilPlastification != seuil) {
            setAsModified(this);
        }
        this._seuilPlastification = seuil;
    }

    public double getXP() {
        return _plaque.getCoordinates().getX();
    }

    public void setXP(double XP) {
        // The plate coordinate and orientation setters write straight to the plate and never call
        // setAsModified themselves.
        _plaque.getCoordinates().setX(XP);
    }

    public double getYP() {
        return _plaque.getCoordinates().getY();
    }

    public void setYP(double YP) {
        _plaque.getCoordinates().setY(YP);
    }

    public double getZP() {
        return _plaque.getCoordinates().getZ();
    }

    public void setZP(double ZP) {
        // Moving the plate vertically also moves the terrain's reference cotation, keeping both at
        // the same z.
        _plaque.getCoordinates().setZ(ZP);
        _terrain.setReferenceCotation(ZP);
    }

    public double getTheta() {
        return _plaque.getOrientation();
    }

    public void setTheta(double theta) {
        _plaque.setOrientation(theta);
    }

    public void addExternalLoad(SoilDistributedLoad charge) {
        // A null load is rejected with a localized message before it reaches the group. The
        // remove, get and clear methods that follow delegate straight to the group with no checks
        // of their own.
        if (charge == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        externalLoads.addLoad(charge);
    }

    public SoilDistributedLoad removeExternalLoad(int index) {
        return externalLoads.removeLoad(index);
    }

    public SoilDistributedLoad getExternalLoad(int index) {
        return externalLoads.getLoad(index);
    }

    public evrilio.foxta.business.foxtaobject.LineicLoad getHorizontalLineicLoad(int index) {
        return horizontalLineicLoads.getLoad(index);
    }

    public evrilio.foxta.business.foxtaobject.LineicLoad getVerticalLineicLoad(int index) {
        return verticalLineicLoads.getLoad(index);
    }

    public int getHorizontalLineicLoadsCount() {
        return horizontalLineicLoads.size();
    }

    public int getVerticalLineicLoadsCount() {
        return verticalLineicLoads.size();
    }

    public void clearExternalLoads() {
        externalLoads.removeLoads();
    }

    public void clearHorizontalLineicLoads() {
        horizontalLineicLoads.removeLoads();
    }

    public void clearVerticalLineicLoads() {
        verticalLineicLoads.removeLoads();
    }

    public Plate getPlate() {
        return _plaque;
    }

    public boolean hasZonesDesactivees() {
        // Reads the plate's list directly, while hasChargesReparties and hasChargesPonctuelles go
        // through the zone wrappers.
        return !_plaque.getZonesDesactivees().isEmpty();
    }

    public boolean hasChargesReparties() {
        return !zonesChargementsRepartis.isEmpty();
    }

    public boolean hasChargesExt() {
        return (externalLoads.size() > 0);
    }

    public boolean hasChargesLineiquesHorizontales() {
        // Horizontal lineic loads are reported absent in TASDISQ and TASPLAN modes even when the
        // group holds loads. The vertical check below applies the same two exclusions.
        return ((getHorizontalLineicLoadsCount() != 0)
                && (_plaque.getPlateMode() != Plate.PlateMode.TASDISQ)
                && (_plaque.getPlateMode() != Plate.PlateMode.TASPLAN));
    }

    public boolean hasChargesLineiquesVerticales() {
        return ((getVerticalLineicLoadsCount() != 0)
                && (_plaque.getPlateMode() != Plate.PlateMode.TASDISQ)
                && (_plaque.getPlateMode() != Plate.PlateMode.TASPLAN));
    }

    public boolean hasChargesPonctuelles() {
        return !zonesChargementsNoeuds.isEmpty();
    }

    public int getExternalLoadCount() {
        return externalLoads.getLoadCount();
    }

    public boolean isAvancesActive() {
        return _isAvancesActive;
    }

    public void setAvancesActives(boolean actives) {
        if (_isAvancesActive != actives) {
            setAsModified(this);
        }
        this._isAvancesActive = actives;
    }

    public double getMaximalStep() {

        // With automaticMaximalStep off, the stored value is returned unchanged. With it on, 3D
        // modes derive a step from the entities' extent and every other mode gets a fixed 0.5.
        if (automaticMaximalStep) {
            // is it possible to compute automatically?
            if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
                double minX = 1e100, maxX = -1e100, minY = 1e100, maxY = -1e100;
                // The entity filter is applied before the bounding box is measured, so only
                // entities that pass it widen the box: the meshed ones, as in the mesher, without
                // the external loads and the imposed nodes.
                Sequence<Entity> entities =
                        entitiesProperty().sequence().filter(n -> !(n.getRole() instanceof ExternalLoad)
                                && !(n.getRole() instanceof ImposedNode)
                                && !(n.getRole() instanceof ImposedMeshDensityNode));
                // If the filter leaves no entity, the stored step is returned rather than a step
                // built from an empty bounding box.
                if (entities.size() == 0) {
                    return maximalStep;
                }
                for (Entity entity : entities) {
                    // An entity can carry several geometries. Punctual ones contribute their
                    // single point, Discretizable ones contribute every node of their
                    // discretization, and other geometries do not widen the box.
                    for (Geometry geometry : entity.getGeometries()) {
                        if (geometry instanceof Punctual) {
                            Punctual punctual = (Punctual) geometry;
                            double x = punctual.getX();
                            double y = punctual.getY();
                            if (x < minX) {
                                minX = x;
                            }
                            if (x > maxX) {
                                maxX = x;
                            }
                            if (y < minY) {
                                minY = y;
                            }
                            if (y > maxY) {
                                maxY = y;
                            }
                        } else if (geometry instanceof Discretizable) {
                            Discretizable discretizable = (Discretizable) geometry;
                            // Each geometry is discretized with the info chosen for it by scope
                            // priority, so finer settings add nodes but cannot move the box beyond
                            // the geometry's own extent.
                            Discretized discretized = discretizable.discretize(getDiscretizationInfoFor(discretizable));
                            for (int i = 0; i < discretized.getNodeCount(); i++) {
                                double x = discretized.getX(i);
                                double y = discretized.getY(i);
                                if (x < minX) {
                                    minX = x;
                                }
                                if (x > maxX) {
                                    maxX = x;
                                }
                                if (y < minY) {
                                    minY = y;
                                }
                                if (y > maxY) {
                                    maxY = y;
                                }

                            }

                        }
                    }
                }

                double lx = maxX - minX;
                double ly = maxY - minY;

                // Takes the square root of the box area and divides by 20. For a 10 by 40 box that
                // gives √400 / 20 = 1.0, which is then passed to Tools.truncateValue with
                // GUIFactory.DECIMAL_FORMATTER_00.
                return Tools.truncateValue(Math.sqrt(lx * ly) / 20.0, GUIFactory.DECIMAL_FORMATTER_00);
            } else {
                return 0.5;
            }
        } else {
            return maximalStep;
        }
    }

    public void setMaximalStep(double maximalStep) {
        // Stores the value even while automaticMaximalStep is on. getMaximalStep then ignores it,
        // but generateAutomaticMesh and export still use it.
        if (this.maximalStep != maximalStep) {
            setAsModified(this);
        }
        this.maximalStep = maximalStep;
    }

    /**
     * Gets the given X refinement coordinate
     *
     * @param index index of the coordinate
     * @return the given refinement coordinate
     */
    public RefinementCoordinate getXRefinementCoordinate(int index) {
        return xRefinementCoordinates.get(index);
    }

    /**
     * Gets the X refinement coordinates table total.
     *
     * @return the table of every X refinement coordinates
     */
    public RefinementCoordinate[] getXRefinementCoordinates() {
        // Returns an array snapshot, so callers can remove entries while iterating it.
        // convertToEntities relies on this when it empties the refinement lists.
        return xRefinementCoordinates.toArray(new RefinementCoordinate[xRefinementCoordinates.size()]);
    }

    /**
     * Gets the number of X refinement coordinates.
     *
     * @return the number of X refinement coordinates
     */
    public int getXRefinementCoordinateCount() {
        return xRefinementCoordinates.size();
    }

    /**
     * Adds the X refinement coordinate.
     *
     * @param refinementCoordinate the X refinement coordinate to add
     */
    public void addXRefinementCoordinate(RefinementCoordinate refinementCoordinate) {
        // Unlike the flag setters, every add, remove and clear on the refinement lists reports a
        // modification unconditionally, even when nothing actually changes.
        xRefinementCoordinates.add(refinementCoordinate);
        setAsModified(this);
    }

    /**
     * Removes the X refinement coordinate.
     *
     * @param index the index of the X refinement coordinate to remove
     */
    public void removeXRefinementCoordinate(int index) {
        // Index-based removal. An out-of-range index fails in the list before setAsModified is
        // reached.
        xRefinementCoordinates.remove(index);
        setAsModified(this);
    }

    /**
     * Removes all the X refinement coordinates.
     */
    public void removeXRefinementCoordinates() {
        xRefinementCoordinates.clear();
        setAsModified(this);
    }

    /**
     * Gets the given Y refinement coordinate
     *
     * @param index index of the coordinate
     * @return the given refinement coordinate
     */
    public RefinementCoordinate getYRefinementCoordinate(int index) {
        return yRefinementCoordinates.get(index);
    }

    /**
     * Gets the Y refinement coordinates table total.
     *
     * @return the table of every Y refinement coordinates
     */
    public RefinementCoordinate[] getYRefinementCoordinates() {
        return yRefinementCoordinates.toArray(new RefinementCoordinate[yRefinementCoordinates.size()]);
    }

    /**
     * Gets the number of Y refinement coordinates.
     *
     * @return the number of Y refinement coordinates
     */
    public int getYRefinementCoordinateCount() {
        return yRefinementCoordinates.size();
    }

    /**
     * Adds the Y refinement coordinate.
     *
     * @param refinementCoordinate the Y refinement coordinate to add
     */
    public void addYRefinementCoordinate(RefinementCoordinate refinementCoordinate) {
        yRefinementCoordinates.add(refinementCoordinate);
        setAsModified(this);
    }

    /**
     * Removes the Y refinement coordinate.
     *
     * @param index the index of the Y refinement coordinate to remove
     */
    public void removeYRefinementCoordinate(int index) {
        yRefinementCoordinates.remove(index);
        setAsModified(this);
    }

    /**
     * Removes all the Y refinement coordinates.
     */
    public void removeYRefinementCoordinates() {
        yRefinementCoordinates.clear();
        setAsModified(this);
    }

    /**
     * Gets the given refinement point
     *
     * @param index index of the point
     * @return the given refinement point
     */
    public RefinementPoint getRefinementPoint(int index) {
        return refinementPoints.get(index);
    }

    /**
     * Gets the refinement points table total.
     *
     * @return the table of the refinement points
     */
    public RefinementPoint[] getRefinementPoints() {
        return refinementPoints.toArray(new RefinementPoint[refinementPoints.size()]);
    }

    /**
     * Gets the number of refinement point.
     *
     * @return the number of refinement point
     */
    public int getRefinementPointCount() {
        return refinementPoints.size();
    }

    /**
     * Adds the refinement point.
     *
     * @param refinementPoint the refinement point to add
     */
    public void addRefinementPoint(RefinementPoint refinementPoint) {
        refinementPoints.add(refinementPoint);
        setAsModified(this);
    }

    /**
     * Removes the refinement point.
     *
     * @param index the index of the refinement point to remove
     */
    public void removeRefinementPoint(int index) {
        refinementPoints.remove(index);
        setAsModified(this);
    }

    /**
     * Removes all the refinement points.
     */
    public void removeRefinementPoints() {
        refinementPoints.clear();
        setAsModified(this);
    }

    /**
     * Gets the given X refinement interval
     *
     * @param index index of the interval
     * @return the given refinement interval
     */
    public RefinementInterval getXRefinementInterval(int index) {
        return xRefinementIntervals.get(index);
    }

    /**
     * Gets the X refinement intervals table total.
     *
     * @return the table of every X refinement intervals
     */
    public RefinementInterval[] getXRefinementIntervals() {
        return xRefinementIntervals.toArray(new RefinementInterval[xRefinementIntervals.size()]);
    }

    /**
     * Gets the number of X refinement intervals.
     *
     * @return the number of X refinement intevals
     */
    public int getXRefinementIntervalCount() {
        return xRefinementIntervals.size();
    }

    /**
     * Adds the X refinement interval.
     *
     * @param refinementInterval the X refinement interval to add
     */
    public void addXRefinementInterval(RefinementInterval refinementInterval) {
        xRefinementIntervals.add(refinementInterval);
        setAsModified(this);
    }

    /**
     * Removes the X refinement interval.
     *
     * @param index the index of the X refinement interval to remove
     */
    public void removeXRefinementInterval(int index) {
        xRefinementIntervals.remove(index);
        setAsModified(this);
    }

    /**
     * Removes all the X refinement intervals.
     */
    public void removeXRefinementIntervals() {
        xRefinementIntervals.clear();
        setAsModified(this);
    }

    /**
     * Gets the given y refinement interval
     *
     * @param index index of the interval
     * @return the given refinement interval
     */
    public RefinementInterval getYRefinementInterval(int index) {
        return yRefinementIntervals.get(index);
    }

    /**
     * Gets the y refinement intervals table total.
     *
     * @return the table of every y refinement intervals
     */
    public RefinementInterval[] getYRefinementIntervals() {
        return yRefinementIntervals.toArray(new RefinementInterval[yRefinementIntervals.size()]);
    }

    /**
     * Gets the number of y refinement intervals.
     *
     * @return the number of y refinement intevals
     */
    public int getYRefinementIntervalCount() {
        return yRefinementIntervals.size();
    }

    /**
     * The Y interval, surface and point methods follow the same contract as their documented X
     * counterparts above.
     */
    public void addYRefinementInterval(RefinementInterval refinementInterval) {
        yRefinementIntervals.add(refinementInterval);
        setAsModified(this);
    }

    public void removeYRefinementInterval(int index) {
        yRefinementIntervals.remove(index);
        setAsModified(this);
    }

    public void removeYRefinementIntervals() {
        yRefinementIntervals.clear();
        setAsModified(this);
    }

    public RefinementSurface getRefinementSurface(int index) {
        return refinementSurfaces.get(index);
    }

    public RefinementSurface[] getRefinementSurfaces() {
        return refinementSurfaces.toArray(new RefinementSurface[refinementSurfaces.size()]);
    }

    public int getRefinementSurfaceCount() {
        return refinementSurfaces.size();
    }

    public void addRefinementSurface(RefinementSurface refinementSurface) {
        refinementSurfaces.add(refinementSurface);
        setAsModified(this);
    }

    public void removeRefinementSurface(int index) {
        refinementSurfaces.remove(index);
        setAsModified(this);
    }

    public void removeRefinementSurfaces() {
        refinementSurfaces.clear();
        setAsModified(this);
    }

    public boolean isLocalizedRefinementsEnabled() {
        return localizedRefinementsEnabled;
    }

    public void setLocalizedRefinementsEnabled(boolean localizedRefinementsEnabled) {

        // Only an actual change is reported. The flag decides whether refinement coordinates and
        // points feed generateAutomaticMesh, and whether convertToEntities turns them into imposed
        // edges and nodes.
        if (this.localizedRefinementsEnabled != localizedRefinementsEnabled)
            setAsModified(this);
        this.localizedRefinementsEnabled = localizedRefinementsEnabled;
    }

    public boolean isXkurDefined() {
        return xkurDefined;
    }

    public void setXkurDefined(boolean xkurDefined) {

        if (this.xkurDefined != xkurDefined)
            setAsModified(this);
        this.xkurDefined = xkurDefined;
    }

    public double getXkur() {
        return xkur;
    }

    public void setXkur(double xkur) {

        // Exact double comparison, so writing the same value back is silent.
        if (this.xkur != xkur)
            setAsModified(this);
        this.xkur = xkur;
    }

    public MeshOptions getMeshOptions() {
        return meshOptions;
    }

    // Collects the boundaries of zones, loads and refinements as mesh lines, then
    // subdivides each interval so that no step exceeds the (refined) maximal step.
    public AutomaticMesh generateAutomaticMesh() {

        // In 3D the mesh has both x and y lines and is returned as an Automatic3DMesh. Otherwise
        // only x lines are built and an Automatic2DMesh is returned. Callers cast the result
        // according to the same plate mode test.
        if (_plaque.getPlateMode().isUsableInTasplaq3D()) {

            // A step of zero or less cannot subdivide anything, so a unit mesh with lines at 0 and
            // 1 on each axis is returned immediately.
            if (maximalStep <= 0d)
                return new Automatic3DMesh(new double[]{0, 1}, new double[]{0, 1});

            // Each candidate is added only if it is not already present, and the test uses
            // Double.equals. Values must therefore match exactly to merge: 2.0 and 2.0000001 both
            // stay, and -0.0 is kept apart from 0.0.
            List2<Double> xCoordinates = new SmartList();
            List2<Double> yCoordinates = new SmartList();

            Double coordinate;
            // Material, disabled and distributed load zones contribute both edges on both axes.
            for (ZoneValue zoneValue : zonesMateriau.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            for (ZoneValue zoneValue : zonesDesactivees.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            for (ZoneValue zoneValue : zonesChargementsRepartis.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad;
            // A horizontal lineic load spans x between its perpendicular begin and end positions
            // and lies at its parallel position in y. Vertical loads below use the swapped axes.
            for (Load load : horizontalLineicLoads.getLoads()) {
                lineicLoad = (evrilio.foxta.business.foxtaobject.LineicLoad) load;
                coordinate = lineicLoad.getPerpendicularBeginPosition();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = lineicLoad.getPerpendicularEndPosition();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = lineicLoad.getParallelPosition();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            for (Load load : verticalLineicLoads.getLoads()) {
                lineicLoad = (evrilio.foxta.business.foxtaobject.LineicLoad) load;
                coordinate = lineicLoad.getParallelPosition();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = lineicLoad.getPerpendicularBeginPosition();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = lineicLoad.getPerpendicularEndPosition();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            // Concentrated load zones contribute only their minimum corner, matching the
            // single-node zones the importer creates for them.
            for (ZoneValue zoneValue : zonesChargementsNoeuds.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            // Unstuck and plasticized zones affect the mesh only in manual
            // unsticking/plasticization mode.
            if (_plaque.isDecollementPlastificationManuel()) {
                for (ZoneValue zoneValue : zonesNoeudsDecolles.getZones()) {
                    coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                    coordinate = zoneValue.getMinY();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                    coordinate = zoneValue.getMaxY();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                }
                for (ZoneValue zoneValue : zonesNoeudsPlastifies.getZones()) {
                    coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                    coordinate = zoneValue.getMinY();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                    coordinate = zoneValue.getMaxY();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                }
            }
            // Single refinement coordinates and points are skipped entirely while localized
            // refinements are disabled. Intervals and surfaces below are always used.
            if (localizedRefinementsEnabled) {
                for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
                    coordinate = xRefinementCoordinate.getCoordinate();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                }
                for (RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates) {
                    coordinate = yRefinementCoordinate.getCoordinate();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                }
                for (RefinementPoint refinementPoint : refinementPoints) {
                    coordinate = refinementPoint.getX();
                    if (!xCoordinates.contains(coordinate))
                        xCoordinates.add(coordinate);
                    coordinate = refinementPoint.getY();
                    if (!yCoordinates.contains(coordinate))
                        yCoordinates.add(coordinate);
                }
            }
            for (RefinementInterval xRefinementInterval : xRefinementIntervals) {
                coordinate = xRefinementInterval.getCoordinate1();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = xRefinementInterval.getCoordinate2();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
            }
            for (RefinementInterval yRefinementInterval : yRefinementIntervals) {
                coordinate = yRefinementInterval.getCoordinate1();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = yRefinementInterval.getCoordinate2();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            for (RefinementSurface refinementSurface : refinementSurfaces) {
                coordinate = refinementSurface.getX1();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = refinementSurface.getX2();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = refinementSurface.getY1();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
                coordinate = refinementSurface.getY2();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            // Zero is always a mesh line, so the mesh starts at the plate origin even when every
            // zone lies at positive coordinates.
            Double zero = 0d;
            if (!xCoordinates.contains(zero))
                xCoordinates.add(zero);
            if (!yCoordinates.contains(zero))
                yCoordinates.add(zero);
            Collections.sort(xCoordinates);
            Collections.sort(yCoordinates);

            List2<Double> xCoordinatesToAdd = new SmartList();
            List2<Double> yCoordinatesToAdd = new SmartList();
            // Each consecutive pair bounds one interval to subdivide. Sorting first ensures x2 >
            // x1 for every pair, since duplicates were already excluded.
            for (int i = 1; i < xCoordinates.size(); i++) {
                double x1 = xCoordinates.get(i - 1);
                double x2 = xCoordinates.get(i);
                double space = x2 - x1;
                double meanX = (x1 + x2) / 2;
                double currentRatio = 1;
                // The ratio is the product of the ratios of every x interval and every surface
                // whose range contains the interval's midpoint. Non-positive ratios are ignored.
                // For example, an interval ratio of 2 and a surface ratio of 2 covering the
                // midpoint give 4, so a maximalStep of 2 becomes 0.5.
                for (RefinementInterval xRefinementInterval : xRefinementIntervals)
                    if (xRefinementInterval.containsCoordinate(meanX) && xRefinementInterval.getRatio() > 0d)
                        currentRatio *= xRefinementInterval.getRatio();
                for (RefinementSurface refinementSurface : refinementSurfaces)
                    if (refinementSurface.containsX(meanX) && refinementSurface.getRatio() > 0d)
                        currentRatio *= refinementSurface.getRatio();
                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = Tasplaq.countSubdivisions(space, currentMaximalStep);
                // Inserts count − 1 evenly spaced interior points. If Tasplaq.countSubdivisions
                // returned 5 for x1 = 0 and x2 = 10, the loop would add 2, 4, 6 and 8. A count of
                // 1 or less adds nothing.
                for (int index = 1; index < subdivisionCount; index++) {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1d - factor;
                    double xCoordinateToAdd = x1 * antifactor + x2 * factor;
                    xCoordinatesToAdd.add(xCoordinateToAdd);
                }
            }
            for (int i = 1; i < yCoordinates.size(); i++) {
                double y1 = yCoordinates.get(i - 1);
                double y2 = yCoordinates.get(i);
                double space = y2 - y1;
                double meanY = (y1 + y2) / 2;
                double currentRatio = 1;
                for (RefinementInterval yRefinementInterval : yRefinementIntervals)
                    if (yRefinementInterval.containsCoordinate(meanY) && yRefinementInterval.getRatio() > 0d)
                        currentRatio *= yRefinementInterval.getRatio();
                for (RefinementSurface refinementSurface : refinementSurfaces)
                    if (refinementSurface.containsY(meanY) && refinementSurface.getRatio() > 0d)
                        currentRatio *= refinementSurface.getRatio();
                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = Tasplaq.countSubdivisions(space, currentMaximalStep);
                for (int index = 1; index < subdivisionCount; index++) {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1d - factor;
                    double yCoordinateToAdd = y1 * antifactor + y2 * factor;
                    yCoordinatesToAdd.add(yCoordinateToAdd);
                }
            }
            // New points are collected separately, then merged and sorted again, because appending
            // during the pair loop would shift the pairs still to be visited.
            xCoordinates.addAll(xCoordinatesToAdd);
            yCoordinates.addAll(yCoordinatesToAdd);

            Collections.sort(xCoordinates);
            Collections.sort(yCoordinates);

            // The size check can only fail when zero is the sole line on an axis, since zero is
            // always present. The unit mesh is then returned.
            if (xCoordinates.size() < 2 || yCoordinates.size() < 2)

                return new Automatic3DMesh(new double[]{0, 1}, new double[]{0, 1});

            return new Automatic3DMesh(Tasplaq.unboxList(xCoordinates), Tasplaq.unboxList(yCoordinates));
        }

        // The 2D path repeats the 3D rules on the x axis alone. Refinement surfaces and refinement
        // points take no part in it.
        if (maximalStep <= 0d)
            return new Automatic2DMesh(new double[]{0, 1});

        List2<Double> xCoordinates = new SmartList();

        Double coordinate;
        for (ZoneValue zoneValue : zonesMateriau.getZones()) {
            coordinate = zoneValue.getMinX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
            coordinate = zoneValue.getMaxX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
        }
        for (ZoneValue zoneValue : zonesDesactivees.getZones()) {
            coordinate = zoneValue.getMinX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
            coordinate = zoneValue.getMaxX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
        }
        for (ZoneValue zoneValue : zonesChargementsRepartis.getZones()) {
            coordinate = zoneValue.getMinX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
            coordinate = zoneValue.getMaxX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
        }
        // As in 3D, concentrated load zones contribute only their minimum x.
        for (ZoneValue zoneValue : zonesChargementsNoeuds.getZones()) {
            coordinate = zoneValue.getMinX();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
        }
        if (_plaque.isDecollementPlastificationManuel()) {
            for (ZoneValue zoneValue : zonesNoeudsDecolles.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
            }
            for (ZoneValue zoneValue : zonesNoeudsPlastifies.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
            }
        }
        if (localizedRefinementsEnabled) {
            for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
                coordinate = xRefinementCoordinate.getCoordinate();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
            }
        }
        for (RefinementInterval xRefinementInterval : xRefinementIntervals) {
            coordinate = xRefinementInterval.getCoordinate1();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
            coordinate = xRefinementInterval.getCoordinate2();
            if (!xCoordinates.contains(coordinate))
                xCoordinates.add(coordinate);
        }
        // As in 3D, zero is added so the 2D mesh always starts at the origin.
        Double zero = 0d;
        if (!xCoordinates.contains(zero))
            xCoordinates.add(zero);
        Collections.sort(xCoordinates);

        List2<Double> xCoordinatesToAdd = new SmartList();
        for (int i = 1; i < xCoordinates.size(); i++) {
            double x1 = xCoordinates.get(i - 1);
            double x2 = xCoordinates.get(i);
            double space = x2 - x1;
            double meanX = (x1 + x2) / 2;
            double currentRatio = 1;
            // Only x refinement intervals scale the step here. For example, a ratio of 4 over the
            // midpoint turns a maximalStep of 1 into 0.25.
            for (RefinementInterval xRefinementInterval : xRefinementIntervals)
                if (xRefinementInterval.containsCoordinate(meanX) && xRefinementInterval.getRatio() > 0d)
                    currentRatio *= xRefinementInterval.getRatio();
            double currentMaximalStep = maximalStep / currentRatio;
            int subdivisionCount = Tasplaq.countSubdivisions(space, currentMaximalStep);
            for (int index = 1; index < subdivisionCount; index++) {
                double factor = (double) index / subdivisionCount;
                double antifactor = 1d - factor;
                double xCoordinateToAdd = x1 * antifactor + x2 * factor;
                xCoordinatesToAdd.add(xCoordinateToAdd);
            }
        }
        xCoordinates.addAll(xCoordinatesToAdd);
        Collections.sort(xCoordinates);

        // As in 3D, the size check can only fail when zero is the sole line, and the unit mesh is
        // then returned.
        if (xCoordinates.size() < 2)

            return new Automatic2DMesh(new double[]{0, 1});

        return new Automatic2DMesh(Tasplaq.unboxList(xCoordinates));
    }

	@Override
	public SmartElement exportToXML(String elementName) {
		// Writes scalars as attributes and composite objects as child elements. Several elements
		// repeat once per item, such as entity, discretizationInfo and each kind of refinement.
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("serial", serial);
		element.setAttribute2("modificationCount", getModificationCount());
		// Always writing triangularMesh and never automaticMesh sends every exported variant
		// through the importer's third layout when it is read back.
		element.setAttribute2("triangularMesh", true);
		element.setAttribute2("calculationTitle", calculationTitle.get());
		for (Entity entity : entities) {
			element.addContent2(entity, "entity");
		}
		// Each scope/info pair is written as a discretizationInfo element with scope and value
		// children. The importer's third layout rebuilds the map from these.
		for (Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : discretizationInfos.sortedList()) {
			SmartElement discretizationInfoElement = new DefaultSmartElement("discretizationInfo");
			discretizationInfoElement.addContent2(entry.getKey(), "scope");
			discretizationInfoElement.addContent2(entry.getValue(), "value");
			element.addContent2(discretizationInfoElement);
		}
		element.addContent2(externalLoads, "charges");
		element.setAttribute2("codeImpression", _codeImpression);
		element.setAttribute2("contrainteIniSurface", _contrainteIniSurface);
		element.setAttribute2("isAvancesActive", _isAvancesActive);
		element.setAttribute2("isCalculAvecMatriceInfluence", _isCalculAvecMatriceInfluence);
		element.setAttribute2("directResolution", directResolution);
		element.setAttribute2("isCalculIteratif", _isCalculIteratif);
		element.setAttribute2("isMatriceSauvegardee", _isMatriceSauvegardee);
		element.addContent2(_plaque, "plaque");
		element.setAttribute2("seuilDecollement", _seuilDecollement);
		element.setAttribute2("seuilPlastification", _seuilPlastification);
		element.addContent2(_terrain, "terrain");
		element.addContent2(horizontalLineicLoads, "horizontalLineicLoads");
		element.addContent2(verticalLineicLoads, "verticalLineicLoads");
		element.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		// Writes the stored field, not the possibly computed getMaximalStep value.
		element.setAttribute2("maximalStep", maximalStep);
		for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
			element.addContent2(xRefinementCoordinate, "xRefinementCoordinate");
		}
		for (RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates) {
			element.addContent2(yRefinementCoordinate, "yRefinementCoordinate");
		}
		for (RefinementPoint refinementPoint : refinementPoints) {
			element.addContent2(refinementPoint, "refinementPoint");
		}
		for (RefinementInterval xRefinementInterval : xRefinementIntervals) {
			element.addContent2(xRefinementInterval, "xRefinementInterval");
		}
		for (RefinementInterval yRefinementInterval : yRefinementIntervals) {
			element.addContent2(yRefinementInterval, "yRefinementInterval");
		}
		for (RefinementSurface refinementSurface : refinementSurfaces) {
			element.addContent2(refinementSurface, "refinementSurface");
		}
		// Mesh options are written so the third import layout can restore them. If they cannot be
		// read back, the importer keeps constructor defaults.
		element.addContent2(meshOptions, "meshOptions");
		element.setAttribute2("localizedRefinementsEnabled", localizedRefinementsEnabled);
		element.setAttribute2("xkurDefined", xkurDefined);
		element.setAttribute2("xkur", xkur);
		element.setAttribute2("matriceRaideurAuto", matriceRaideurAuto);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("approchedResolution", approchedResolution);
		element.setAttribute2("automaticMaximalStep", automaticMaximalStep);
		element.setAttribute2("saveRigidityMatrix", saveRigidityMatrix);
		element.setAttribute2("degradationLaw", degradationLaw);
		element.setAttribute2("ulsCalculation", ulsCalculation);
		return element;
	}

	/**
	 * Clones the variant by exporting it to XML and importing it back
	 * under a newly generated serial.
	 */
	@Override
	public TasplaqVariant getClone() {
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		// The importer reads the enclosing module back from this container under the "tasplaq"
		// key, both for the constructor and for the default serial.
		referenceContainer.addReference("tasplaq", tasplaq);
		SmartElement serialization = exportToXML("clone");
		// The exported serial is overwritten before import, so the clone gets a new serial from
		// the module while every other value is copied through XML.
		serialization.setAttribute2("serial", getEnclosingModule().generateNextSerial());
		try {
			TasplaqVariantImporter importer = new TasplaqVariantImporter();
			TasplaqVariant clone = importer.importFromXML(serialization, referenceContainer);
			return clone;
		}
		catch (Exception ex) {
			// Any import failure is logged against the main frame, and null is returned instead of
			// a clone.
			Common.getLogger().error(ex, MainFrame.getMainFrame());
			return null;
		}
	}

	public boolean isMatriceRaideurAuto() {
		return matriceRaideurAuto;
	}

	public void setMatriceRaideurAuto(boolean matriceRaideurAuto) {
		// The remaining solver flags follow the same change-then-report contract. They are written
		// on export but restored only by the third import layout.
		if (this.matriceRaideurAuto != matriceRaideurAuto) {
			setAsModified(this);
		}
		this.matriceRaideurAuto = matriceRaideurAuto;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	public void setRelativeTolerance(double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance) {
			setAsModified(this);
		}
		this.relativeTolerance = relativeTolerance;
	}

	public boolean isApprochedResolution() {
		return approchedResolution;
	}

	public void setApprochedResolution(boolean approchedResolution) {
		if (this.approchedResolution != approchedResolution) {
			setAsModified(this);
		}
		this.approchedResolution = approchedResolution;
	}

	public boolean isAutomaticMaximalStep() {
		return automaticMaximalStep;
	}

	public void setAutomaticMaximalStep(boolean automaticMaximalStep) {
		if (this.automaticMaximalStep != automaticMaximalStep) {
			setAsModified(this);
		}
		this.automaticMaximalStep = automaticMaximalStep;
	}

	public boolean isSaveRigidityMatrix() {
		return saveRigidityMatrix;
	}

	public void setSaveRigidityMatrix(boolean saveRigidityMatrix) {
		if (this.saveRigidityMatrix != saveRigidityMatrix) {
			setAsModified(this);
		}
		this.saveRigidityMatrix = saveRigidityMatrix;
	}

	public boolean isDegradationLaw() {
		return degradationLaw;
	}

	public void setDegradationLaw(boolean degradationLaw) {
		if (this.degradationLaw != degradationLaw) {
			setAsModified(this);
		}
		this.degradationLaw = degradationLaw;
	}

	public boolean isUlsCalculation() {
		return ulsCalculation;
	}

	public void setUlsCalculation(boolean ulsCalculation) {
		if (this.ulsCalculation != ulsCalculation) {
			setAsModified(this);
		}
		this.ulsCalculation = ulsCalculation;
	}


	/**
	 * Reads a TasplaqVariant from one of three layouts. With neither automaticMesh nor
	 * triangularMesh attribute, it reads a node-indexed grid. With automaticMesh, it reads a plate
	 * with refinements. Otherwise it reads entity-based data written by exportToXML.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
		private static final boolean REMOVE_AFTER_IMPORT = true;
		// Orders imported entities by the kind of their role
		private static final Comparator<Entity> ENTITY_COMPARATOR = new Comparator<Entity>() {
			// Integer.compare is used instead of subtraction, because subtracting
			// Integer.MAX_VALUE from a small index would overflow and reverse the order.
			@Override
			public int compare(Entity o1, Entity o2) {
				return Integer.compare(getIndex(o1), getIndex(o2));
			}
			// Ranks roles in a fixed order from Material at 1 to ImposedNode at 13. The first
			// instanceof match wins, so a role implementing several interfaces takes the lowest
			// rank. Unlisted roles, such as ExternalLoad, rank Integer.MAX_VALUE and sort last.
			private int getIndex(Entity entity) {
				final Role role = entity.getRole();
				if (role instanceof Material) {
					return 1;
				}
				else if (role instanceof Nothing) {
					return 2;
				}
				else if (role instanceof DistributedLoad) {
					return 3;
				}
				else if (role instanceof DistributedStiffness) {
					return 4;
				}
				else if (role instanceof LineicLoad) {
					return 5;
				}
				else if (role instanceof LineicStiffness) {
					return 6;
				}
				else if (role instanceof LocalizedLoad) {
					return 7;
				}
				else if (role instanceof LocalizedStiffness) {
					return 8;
				}
				else if (role instanceof Unsticking) {
					return 9;
				}
				else if (role instanceof Plasticization) {
					return 10;
				}
				else if (role instanceof Refinement) {
					return 11;
				}
				else if (role instanceof ImposedEdge) {
					return 12;
				}
				else if (role instanceof ImposedNode) {
					return 13;
				}
				return Integer.MAX_VALUE;
			}
		};

		@Override
		public TasplaqVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			
			// First layout: the plate is rebuilt from node-indexed zones over a grid described by
			// xZone and yZone lengths and subdivision counts.
			if(!element.attributeExists2("automaticMesh") && !element.attributeExists2("triangularMesh")) {
				SmartElement plaqueElement = element.getChild2("plaque");

				// The point type defaults to DefaultPoint3D when coord has no type attribute. An
				// unknown type yields null and aborts the whole import with a warning.
				String type = plaqueElement.getChild2("coord").attributeExists2("type")?
						plaqueElement.getChild2("coord").<String>getAttributeValue2("type"):
						DefaultPoint3D.class.getSimpleName() ;

				Point3D point3D = XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(plaqueElement.getChild2("coord"), referenceContainer);
				
				if(point3D == null) {
					Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
					return null;
				}
				
				// Retrieving plate
				Plate plaque;
						
				// Creating plate
					
				if(plaqueElement.childExists2("orientation")){
					// Orientation is read from an orientation child's val attribute when that
					// child exists, and otherwise from an orientation attribute on the plaque
					// element.
					plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(), plaqueElement.getChild2("orientation").<Double>getAttributeValue2(DOUBLE, "val"));
				}
				else{
					plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(), plaqueElement.<Double>getAttributeValue2(DOUBLE, "orientation"));
				}
				
	// Reading mesh
				SmartElement meshElement = plaqueElement.getChild2("maillage");
				// Records the largest element length found across both axes. It becomes the
				// variant's maximalStep near the end of this branch.
				double initialMaximalStep = 0D;
	
				double currentNode = 0D;
				// Node coordinates start at 0, and each zone appends subdivisionsCount evenly
				// spaced nodes. For example, a zone of length 4 with 2 subdivisions followed by a
				// zone of length 6 with 3 gives [0, 2, 4, 6, 8, 10], with a largest step of 2.
				List2<Double> x = new SmartList<Double>();
				x.add(0D);
				for (SmartElement zoneElement : meshElement.getChildren2("xZone")) {
					double length = zoneElement.<Double>getAttributeValue2(DOUBLE, "length");
					int subdivisionCount = zoneElement.<Integer>getAttributeValue2(INTEGER, "subdivisionsCount");
					for (int i = 0; i < subdivisionCount; i++) {
						x.add(currentNode + ((double) (i + 1) / (double) (subdivisionCount)) * length);
					}
					// With subdivisionsCount 0 the zone adds no nodes, yet its length still
					// advances currentNode. The division then gives an infinite quotient for a
					// positive length, or NaN for zero length, which never passes the comparison.
					if (length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				// The y grid is rebuilt the same way from zero, and it updates the same
				// largest-step variable.
				currentNode = 0D;
				List2<Double> y = new SmartList<Double>();
				y.add(0D);
				for (SmartElement zoneElement : meshElement.getChildren2("yZone")) {
					double length = zoneElement.<Double>getAttributeValue2(DOUBLE, "length");
					int subdivisionCount = zoneElement.<Integer>getAttributeValue2(INTEGER, "subdivisionsCount");
					for (int i = 0; i < subdivisionCount; i++) {
						y.add(currentNode + ((double) (i + 1) / (double) (subdivisionCount)) * length);
					}
					if (length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				
	// Referencing mesh
				// Mechanical parameters
				for (SmartElement caracsMecaElement : plaqueElement.getChildren2("caracsMeca")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = caracsMecaElement.getChildren2("plage");
					// Each plage list holds i1, i2, j1 and j2 in that order, as one-based element
					// indices on x and y. Fewer than four children make the get calls fail.
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");

					double v;
					
					// An element range from i1 to i2 spans node i1 − 1 up to node i2. With x = [0,
					// 2, 4, 6, 8, 10], i1 = 2 and i2 = 3 give x from 2 to 6. An out-of-range
					// minimum falls back to 0 and an out-of-range maximum to 1.
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
	
					// Every val child becomes a value on the zone, keyed by the ValueType derived
					// from its nom attribute.
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : caracsMecaElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addCaracsMeca(zoneValue);
			 	}
				
				// Loads at nodes
				for (SmartElement chargementNoeudsElement : plaqueElement.getChildren2("chargementNoeuds")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = chargementNoeudsElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					// Node loads expand the i,j box into one zone per node, each carrying all val
					// entries. The range from i1 = 1 to 2 on row j = 1 gives two zones, at (x[0],
					// y[0]) and (x[1], y[0]).
					for(int i = i1; i <= i2; ++i){
						for(int j = j1; j <= j2; ++j){
							
							double v;
							
							try { v = x.get(i - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
							double minX = v;
							
							try { v = y.get(j - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
							double minY = v;
							
							// Minimum and maximum coincide, so each zone is a single point. This
							// is why generateAutomaticMesh and convertToEntities use only its
							// minimum corner.
							ZoneValue zoneValue = new DefaultZoneValue(minX, minX, minY, minY);					
							for(SmartElement valueElement : chargementNoeudsElement.getChildren2("val")){
								zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
							}
			
							plaque.addChargeAuxNoeuds(zoneValue);
						}
				 	}
				}
				
				// Distributed loads
				for (SmartElement chargementRepartiElement : plaqueElement.getChildren2("chargementReparti")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = chargementRepartiElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");

					double v;
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : chargementRepartiElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addChargementReparti(zoneValue);
			 	}
				
				// Deactivated elements
				for (SmartElement elementsDesactivesElement : plaqueElement.getChildren2("elementsDesactives")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = elementsDesactivesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					double v;
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : elementsDesactivesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addZonesDesactivees(zoneValue);
			 	}
				
				// Registers the partly built plate under "meshable" in the shared container, so
				// importers that run later with the same container can find it.
				referenceContainer.addReference("meshable", plaque);
	
	
				// Bubble plate
				for (SmartElement noeudsDecollesElement : plaqueElement.getChildren2("noeudsDecolles")) {
					// Interval
					Sequence<SmartElement> rangeElements = noeudsDecollesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					
					double v;
					
					// Unstuck and plastic ranges are node ranges: the maximum uses index i2 − 1
					// rather than i2. With the grid above, i1 = 2 and i2 = 3 give x from 2 to 4.
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
	
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : noeudsDecollesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addNoeudDecolle(zoneValue);
				 }
				
				// Elastoplastic plate
				for (SmartElement noeudsPlastiquesElement : plaqueElement.getChildren2("noeudsPlastiques")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = noeudsPlastiquesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					double v;
					
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
	
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : noeudsPlastiquesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addNoeudPlastique(zoneValue);
			 	}
				
				
				// Detailed bubble/plastic parameter
				plaque.setDecolPlastiManuel(plaqueElement.<Boolean>getAttributeValue2(BOOLEAN, "decollementManuel"));
				
				// Plate mode
				if(plaqueElement.attributeExists2("plateMode")){
					// The plate mode comes from a plateMode attribute, then from a plaqueMode
					// child, and defaults to TASPLAQ_WITHOUT_SYMMETRY when neither exists.
					plaque.setPlateMode(plaqueElement.<Plate.PlateMode>getAttributeValue2(Plate.PlateMode.class, "plateMode"));
				}
				else if(plaqueElement.childExists2("plaqueMode")){
					plaque.setPlateMode(XMLUtils.importEnumFromXML(Plate.PlateMode.class, plaqueElement.getChild2("plaqueMode").<String>getAttributeValue2("value")));
				}
				else{
					plaque.setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
				}
	

	// Retrieving terrain
				
				type = element.getChild2("terrain").attributeExists2("type") ?
						element.getChild2("terrain").<String>getAttributeValue2("type") :
						StandardTerrain.class.getSimpleName();
				
				// The terrain type defaults to StandardTerrain. An unknown type aborts the whole
				// import with a warning, and the soil load group below is handled the same way.
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);

				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}

// Retrieving loads
				type = element.getChild2("charges").attributeExists2("type") ?
						element.getChild2("charges").<String>getAttributeValue2("type") :
						StandardSoilDistributedLoadGroup.class.getSimpleName();
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}
				
				// Retrieving of lineic loads
				LineicLoadGroup horizontalLineicLoads;
				LineicLoadGroup verticalLineicLoads;
				

				// Separate horizontal and vertical groups are read only when no combined
				// lineicLoads child exists. Otherwise the combined group, possibly missing, is
				// split by direction further down.
				if (!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads") ) {
					
					SmartElement horizontalGroupElement = element.getChild2("horizontalLineicLoads");
					
					horizontalLineicLoads = new StandardLineicLoadGroup(horizontalGroupElement.<String>getAttributeValue2("nom"));
					for(SmartElement loadElement : horizontalGroupElement.getChildren2("charge")) {
						evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
						if(loadElement.attributeExists2("direction")){
							direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
						}
						else{
							direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
						}
						evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
						// Positions are one-based node indices. For horizontal loads the parallel
						// position indexes y and the perpendicular ones index x. An index outside
						// the grid is swallowed and leaves that position as StandardLineicLoad set
						// it.
						try { lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
						lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
						horizontalLineicLoads.addLoad(lineicLoad);
					}
					
					SmartElement verticalGroupElement = element.getChild2("verticalLineicLoads");
					
					verticalLineicLoads = new StandardLineicLoadGroup(verticalGroupElement.<String>getAttributeValue2("nom"));
					for(SmartElement loadElement : verticalGroupElement.getChildren2("charge")) {
						evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
						if(loadElement.attributeExists2("direction")){
							direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
						}
						else{
							direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
						}
						evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
						// Vertical loads swap the axes: the parallel position indexes x and the
						// perpendicular ones index y.
						try { lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
						lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
						verticalLineicLoads.addLoad(lineicLoad);
					}
					
				}
				
				else{
					
					// Both target groups share the "charges_lineiques" label, because the combined
					// group is split into them below.
					horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));				

					
					SmartElement groupElement = element.getChild2("lineicLoads");
					LineicLoadGroup lineicLoads;
					
					// A missing lineicLoads child yields an empty group, so no lineic loads are
					// imported.
					if(groupElement == null) {
						lineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					else {
						lineicLoads = new StandardLineicLoadGroup(groupElement.<String>getAttributeValue2("nom"));
						for(SmartElement loadElement : groupElement.getChildren2("charge")) {
							evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
							if(loadElement.attributeExists2("direction")){
								direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
							}
							else{
								direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
							}
							evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
							// ALONG_X_AXIS loads index y for the parallel position and x for the
							// perpendicular ones; every other direction swaps them.
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));}
									else{lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));}
									else{lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));}
									else{lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}

							lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
							lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
							lineicLoads.addLoad(lineicLoad);
						}
					}
					// The split relies on Tasplaq's selectors, and each load goes to whichever
					// groups the selectors accept.
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {
						
						horizontalLineicLoads.addLoad(lineicLoad);

					}
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
						verticalLineicLoads.addLoad(lineicLoad);

					}

				}//fin else
			
				// Loads go onto the plate before the variant exists, because the private
				// constructor builds its lineic groups from the plate's lists.
				for (int i = 0; i < horizontalLineicLoads.size(); ++i) {
					plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
				}
				
				for (int i = 0; i < verticalLineicLoads.size(); ++i) {
					plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
				}


				// Creating the variant.
				
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), 
						element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), 
						element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plaque,
						terrain, soilDistributedLoadGroup);
				// Registers the variant under "variante" before convertToEntities runs.
				referenceContainer.addReference("variante", variant);
				
				// codeImpression, isAvancesActive, isCalculAvecMatriceInfluence, isCalculIteratif
				// and isMatriceSauvegardee are read without defaults, so the element must carry
				// them.
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				// Scalar values are accepted either as an attribute or as a child element with a
				// val attribute; the same choice applies to both thresholds.
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				// Without the attribute, external loads count as enabled exactly when the imported
				// group is non-empty.
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);
				
				// Builds a mesh with the constructor step of 1, then sets maximalStep to the
				// larger total length and builds again. Only that second mesh is used, to find
				// grid nodes the automatic lines miss. The step is overwritten again after this
				// block.
				if(plaque.getPlateMode().isUsableInTasplaq3D()){
					Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
					variant.maximalStep = Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength());
										
					// Now, for historical process, adding refinements in x and in y
					
					automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
										
					// Any imported x node farther than 1E-6 from every automatic line becomes an x
					// refinement coordinate. For example, if the automatic lines were 0, 4 and 10,
					// nodes 2, 6 and 8 would become refinement coordinates.
					for(int i = 0; i < x.size(); ++i){
						double value = x.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getX()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.xRefinementCoordinates.add(refinementCoordinate);
						}
					}

					for(int i = 0; i < y.size(); ++i){
						double value = y.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getY()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.yRefinementCoordinates.add(refinementCoordinate);
						}
					}
	
					// Localized refinements are switched on only when this comparison produced
					// coordinates, so they are actually applied to the mesh.
					if(!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()){
						variant.localizedRefinementsEnabled = true;
					}
				}
				else{
					// The 2D path repeats the same two-pass comparison on x only.
					Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
					variant.maximalStep = automaticMesh.getTotalXLength();
		
								
					// Now, for historical process, adding refinements in x
					
					automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
					
					for(int i = 0; i < x.size(); ++i){
						double value = x.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getX()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.xRefinementCoordinates.add(refinementCoordinate);
						}
					}
	
					if(!variant.xRefinementCoordinates.isEmpty()){
						variant.localizedRefinementsEnabled = true;
					}
									
				}
				
				// Maximal step deduced from the largest step of the imported mesh
				variant.maximalStep = Tasplaq.round(initialMaximalStep)+0.01;

				
				// Zone data becomes entities only for plate modes for which isUsableInTasplaq is
				// true. Other modes keep their zones on the plate.
				if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
					convertToEntities(variant);
				}

				// Resets discretization to the single variant-wide entry, now with the variant set
				// as parent of the info.
				variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
						.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
								DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));

				return variant;
			}
			else if(element.attributeExists2("automaticMesh")){
				
				String type;
				
				type = element.getChild2("plaque").attributeExists2("type") ?
						element.getChild2("plaque").<String>getAttributeValue2("type") :
						StandardPlate.class.getSimpleName();
				// Second layout: the plate is read whole by a type-driven importer, defaulting to
				// StandardPlate. An unknown type aborts with a warning.
				Plate plate = AutomaticXMLImporter.instance(Plate.class).importFromXML(type, element.getChild2("plaque"), referenceContainer);
	
				if(plate == null) {
					Common.getLogger().warn("Unknown type of plate found (" + type + ")");
					return null;
				}
		
				// Retrieving terrain
				
				
				type = element.getChild2("terrain").attributeExists2("type") ?
						element.getChild2("terrain").<String>getAttributeValue2("type") :
						StandardTerrain.class.getSimpleName();
				
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);		

				
				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}
	
				// Retrieving loads
				type = element.getChild2("charges").attributeExists2("type") ?
						element.getChild2("charges").<String>getAttributeValue2("type") :
						StandardSoilDistributedLoadGroup.class.getSimpleName();
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}
	
				// Retrieving of lineic loads
				LineicLoadGroup horizontalLineicLoadGroup;
				LineicLoadGroup verticalLineicLoadGroup;
				
				// The same choice as in the first layout, but here each group is imported whole by
				// type instead of node by node.
				if (!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads") ) {
					if(element.getChild2("horizontalLineicLoads").attributeExists2("type")){
						type = element.getChild2("horizontalLineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					horizontalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("horizontalLineicLoads"), referenceContainer);

					// An unreadable lineic group does not abort the import. It is logged and
					// replaced by an empty group.
					if(horizontalLineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					
					if(element.getChild2("verticalLineicLoads").attributeExists2("type")){
						type = element.getChild2("verticalLineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					verticalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("verticalLineicLoads"), referenceContainer);

					if(verticalLineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
				}
				
				else{
					
					horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));				

					if(element.childExists2("lineicLoads") && element.getChild2("lineicLoads").attributeExists2("type")){
						type = element.getChild2("lineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					// An absent combined group is treated as empty. A present one is imported by
					// type, and if that fails it is replaced by an empty group with a warning.
					LineicLoadGroup lineicLoadGroup = !element.childExists2("lineicLoads") ? new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques")) :
							AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("lineicLoads"), referenceContainer);
	
					if(lineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						lineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoadGroup.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {				
						horizontalLineicLoadGroup.addLoad(lineicLoad);
					}
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoadGroup.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
						verticalLineicLoadGroup.addLoad(lineicLoad);
					}
				}//fin else
			
				// As in the first layout, loads go onto the plate so the constructor's lineic
				// groups can see them.
				for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
					plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
				}
				
				for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
					plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
				}
				
				// Creating the variant. 
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), 
						element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), 
						element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plate,
						terrain, soilDistributedLoadGroup);
				referenceContainer.addReference("variante", variant);
				
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);
				
				// The stored step is used when present, and otherwise defaults to 1.0. No mesh
				// comparison is done in this layout.
				variant.maximalStep = element.<Double>getAttributeValue2(DOUBLE, "maximalStep", 1.0);
				
				// Each refinement child is imported by its type, or by the standard type when none
				// is given. Unknown types are logged and skipped, never aborting the import.
				for(SmartElement refinementElement : element.getChildren2("xRefinementCoordinate")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementCoordinate.class.getSimpleName();
					}
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.xRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementCoordinate")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementCoordinate.class.getSimpleName();
					}
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.yRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementPoint")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementPoint.class.getSimpleName();
					}
					RefinementPoint refinementPoint = XmlImporterProvider.getImporter(type, RefinementPoint.class).importFromXML(refinementElement, referenceContainer);
					if(refinementPoint != null) {
						variant.refinementPoints.add(refinementPoint);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementInterval")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementInterval.class.getSimpleName();
					}
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.xRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementInterval")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementInterval.class.getSimpleName();
					}
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.yRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementSurface")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementSurface.class.getSimpleName();
					}
					RefinementSurface refinementSurface = XmlImporterProvider.getImporter(type, RefinementSurface.class).importFromXML(refinementElement, referenceContainer);
					if(refinementSurface != null) {
						variant.refinementSurfaces.add(refinementSurface);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
					}
				}

				// Without the attribute, localized refinements are enabled when any refinement
				// coordinate or point was read.
				variant.localizedRefinementsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "localizedRefinementsEnabled",
						!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty() || !variant.refinementPoints.isEmpty());
				
				variant.xkurDefined = element.<Boolean>getAttributeValue2(BOOLEAN, "xkurDefined", false);

				variant.xkur = element.<Double>getAttributeValue2(DOUBLE, "xkur", 3.d); 

				// Conversion to entities runs under the same plate-mode condition as in the first
				// layout.
				if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
					convertToEntities(variant);
				}

				variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
						.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
								DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));
				return variant;
		
			}
			else{

				// Third layout, produced by exportToXML: the plate, terrain and charges elements
				// must each carry a type attribute, since no default is applied.
				String type = element.getChild2("plaque").<String>getAttributeValue2("type");
				Plate plaque = XmlImporterProvider.getImporter(type, Plate.class).importFromXML(element.getChild2("plaque"), referenceContainer);
	
				if(plaque == null) {
					Common.getLogger().warn("Unknown type of plate found (" + type + ")");
					return null;
				}
		
				type = element.getChild2("terrain").<String>getAttributeValue2("type");
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);
	
				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}
	
				type = element.getChild2("charges").<String>getAttributeValue2("type");
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}

	
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plaque,
						terrain, soilDistributedLoadGroup);
				
				// Only this layout restores a stored title; the other two leave it empty for
				// getIdentifier to fill in.
				variant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle", ""));

				List2<Entity> entities = new SmartList<Entity>();
				// Elements typed "StandardEntity" go through an AloneEntity importer given an
				// association for that name. GroupEntity and every other type use the registered
				// importers.
				AutomaticXMLImporter<AloneEntity> historicalEntityImporter = AutomaticXMLImporter.instance(AloneEntity.class);
				// Historical type
				historicalEntityImporter.addHistoricalAssociation("StandardEntity", AloneEntity.class);
				for (SmartElement entityElement : element.getChildren2("entity")) {
					type = entityElement.<String>getAttributeValue2("type");

					// Re-registered before each entity so every entity importer finds this variant
					// under "parentModifiable".
					referenceContainer.addReference("parentModifiable", variant);
					Entity entity;
					if (type.equals("StandardEntity")) {
						entity = historicalEntityImporter.importFromXML(type, entityElement, referenceContainer);
					} else if (type.equals("GroupEntity")) {
						entity = XmlImporterProvider.getImporter(type, GroupEntity.class).importFromXML(entityElement, referenceContainer);
					} else {
						entity = XmlImporterProvider.getImporter(type, Entity.class).importFromXML(entityElement, referenceContainer);
					}

					// Unknown entity types are logged and dropped, so the remaining entities still
					// load.
					if (entity != null) {
						entities.add(entity);
					} else {
						Common.getLogger().warn("Unknown type of entity found (" + type + ")");
					}
				}
				// The entity list is filled with initialize, separately from the individual adds
				// that the listener watches.
				variant.entities.initialize(entities);

				List2<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> discretizationInfoList = new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>();
				for(SmartElement discretizationInfoElement : element.getChildren2("discretizationInfo")) {

					SmartElement scopeElement = discretizationInfoElement.getChild2("scope");
					DiscretizationInfoScope discretizationInfoScope;
					// A scope element whose scope attribute equals "variant" maps to the shared
					// VARIANT_SCOPE constant. Any other scope is imported by its type with this
					// variant as parent.
					if(scopeElement.attributeExists2("scope") && scopeElement.<String>getAttributeValue2("scope").equals("variant")) {
						discretizationInfoScope = DiscretizationInfoScope.VARIANT_SCOPE;
					}
					else {
						type = scopeElement.<String>getAttributeValue2("type");
						referenceContainer.addReference("parentModifiable", variant);				
						discretizationInfoScope = XmlImporterProvider.getImporter(type, DiscretizationInfoScope.class).importFromXML(scopeElement, referenceContainer);
						if(discretizationInfoScope == null) {
							Common.getLogger().warn("Unknown type of discretization info scope found (" + type + ")");
						}
					}

					SmartElement valueElement = discretizationInfoElement.getChild2("value");
					type = valueElement.<String>getAttributeValue2("type");
					referenceContainer.addReference("parentModifiable", variant);
					DiscretizationInfo discretizationInfo = XmlImporterProvider.getImporter(type, DiscretizationInfo.class).importFromXML(valueElement, referenceContainer);
					if(discretizationInfo == null) {
						Common.getLogger().warn("Unknown type of discretization info found (" + type + ")");
					}
					
					// A pair is kept only when both its scope and its info imported. A failed half
					// drops the whole entry after the warnings above.
					if(discretizationInfoScope != null && discretizationInfo != null) {
						discretizationInfoList.add(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(discretizationInfoScope, discretizationInfo));
					}

				}
				// With no usable entry, the default variant-wide entry is installed, so
				// getDiscretizationInfoFor always has a VARIANT_SCOPE candidate.
				if(discretizationInfoList.isEmpty()) {			
					variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
							.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
									DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));
				}
				else {
					variant.discretizationInfos.initialize(discretizationInfoList);
				}

				
				
				// In this layout the "variante" reference is registered only after entities and
				// discretization settings are imported.
				referenceContainer.addReference("variante", variant);
				
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);

				variant.maximalStep = element.<Double>getAttributeValue2(DOUBLE, "maximalStep", 1.0);
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementCoordinate")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.xRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementCoordinate")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.yRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementPoint")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementPoint refinementPoint = XmlImporterProvider.getImporter(type, RefinementPoint.class).importFromXML(refinementElement, referenceContainer);
					if(refinementPoint != null) {
						variant.refinementPoints.add(refinementPoint);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementInterval")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.xRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementInterval")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.yRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementSurface")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementSurface refinementSurface = XmlImporterProvider.getImporter(type, RefinementSurface.class).importFromXML(refinementElement, referenceContainer);
					if(refinementSurface != null) {
						variant.refinementSurfaces.add(refinementSurface);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
					}
				}

				variant.localizedRefinementsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "localizedRefinementsEnabled",
						!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty() || !variant.refinementPoints.isEmpty());
				
				variant.xkurDefined = element.<Boolean>getAttributeValue2(BOOLEAN, "xkurDefined", false);

				variant.xkur = element.<Double>getAttributeValue2(DOUBLE, "xkur", 3.d); 
								
				variant.matriceRaideurAuto = element.<Boolean>getAttributeValue2(BOOLEAN, "matriceRaideurAuto", true);

				variant.relativeTolerance = element.<Double>getAttributeValue2(DOUBLE, "relativeTolerance", 1E-4);
				
				variant.approchedResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "approchedResolution", false);
				
				// Unlike the constructors, a missing attribute here turns automatic maximal step
				// off.
				variant.automaticMaximalStep = element.<Boolean>getAttributeValue2(BOOLEAN, "automaticMaximalStep", false);

				variant.saveRigidityMatrix = element.<Boolean>getAttributeValue2(BOOLEAN, "saveRigidityMatrix", false);
				
				variant.degradationLaw = element.<Boolean>getAttributeValue2(BOOLEAN, "degradationLaw", false);
				
				variant.ulsCalculation = element.<Boolean>getAttributeValue2(BOOLEAN, "ulsCalculation", false);
				
				// Mesh options are imported with this variant as parent. If the result is null,
				// the options created by the constructor stay in place.
				referenceContainer.addReference("parentModifiable", variant);
				MeshOptions meshOptions = XMLUtils.importFromXML(MeshOptions.class, element.getChild2("meshOptions"), referenceContainer);
				if(meshOptions != null) {
					variant.meshOptions = meshOptions;
				}
				else {
					Common.getLogger().info("meshOptions is null, taking default values");
				}
		

				return variant;
			}
		}
		/**
		 * Convertit les {@link RefinementCoordinate} en {@link ImposedEdge}
		 * Convertit les {@link ZoneValue} de matériau, de chargements noeuds, de chargements répartis et les décollement/plastification en {@link AloneEntity}.
		 * - Les {@link ZoneValue} de chargement noeuds en {@link LocalizedLoad} ou en {@link LocalizedStiffness}
		 * - Les {@link ZoneValue} de chargements répartis en {@link DistributedLoad} ou en {@link DistributedStiffness}
		 * - Les {@link ZoneValue} de décollement/plastification en {@link Unsticking} ou en {@link Plasticization}
		 * Vide toutes les listes précitées donc le contenu est passé dans {@link #entities}
		 *
		 * @throws ReferenceNotFoundException lorsqu'une référence du fichier importé n'a pas été trouvée
		 */
		public static void convertToEntities(TasplaqVariant variant) throws ReferenceNotFoundException {
			final AtomicDouble maxX = new AtomicDouble(Double.MIN_VALUE);
			final AtomicDouble maxY = new AtomicDouble(Double.MIN_VALUE);
			variant.getPlate().getZonesMateriau().forEach(zone -> {
				if (zone.getMaxX() > maxX.doubleValue()) {
					maxX.set(zone.getMaxX());
				}
				if (zone.getMaxY() > maxY.doubleValue()) {
					maxY.set(zone.getMaxY());
				}
			});

			// PARTIE MATERIAU
			List2<Long> alreadyImportedSerials = new SmartList<>();
			// Both lists are shared by every conversion stage below. A wizard serial recorded by
			// one stage is skipped by all later stages.
			List2<Entity> tempList = new SmartList<>();
			// Each stage iterates a cloned sequence because it removes every processed zone from
			// the plate's live list.
			for (ZoneValue zoneValue : variant.getPlate().getZonesMateriau().cloneSequence()) {
				AloneEntity[] entitys = convertZoneValue(zoneValue, new RoleExtractor() {
					@Override
					public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
						// Young's modulus, Poisson coefficient and thickness come from the zone
						// values, and the base cotation comes from the plate's z.
						Material material = new StandardMaterial();
						material.youngModulusProperty().set(zoneValue.get(ZoneValue.ValueType.MODULE_ZONE));
						material.poissonCoefficientProperty().set(zoneValue.get(ZoneValue.ValueType.NU_ZONE));
						material.thicknessProperty().set(zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE));
						material.baseCotationProperty().set(variant.getPlate().getCoordinates().getZ());
						return new Role[] {material};
					}
				}, variant.getPlate(), alreadyImportedSerials, variant);
				for (Entity entity : entitys) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getPlate().getZonesMateriau().remove(zoneValue);
			}
			// Disabled zones become entities with the Nothing role, and their geometry is resolved
			// the same way as for material zones.
			for (ZoneValue zoneValue : variant.getPlate().getZonesDesactivees().cloneSequence()) {
				AloneEntity[] entitys = convertZoneValue(zoneValue, new RoleExtractor() {
					@Override
					public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
						return new Role[] {new StandardNothing()};
					}
				}, variant.getPlate(), alreadyImportedSerials, variant);
				for (Entity entity : entitys) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getPlate().getZonesDesactivees().remove(zoneValue);
			}
			// Soil external loads become rectangle entities only when the flag is on. Otherwise
			// they stay in the variant's load group.
			if (variant.isExternalLoadsEnabled()) {
				for (int i = 0; i < variant.getExternalLoadCount(); i++) {
					final SoilDistributedLoad oldLoad = variant.getExternalLoad(i);
					final ExternalLoad newLoad = new StandardExternalLoad();
					newLoad.densityProperty().set(oldLoad.getCharge());
					newLoad.zProperty().set(oldLoad.getZHeight());
					final Rectangle rectangle = new StandardRectangle();
					rectangle.xProperty().set(oldLoad.getCoordinates().getX());
					rectangle.yProperty().set(oldLoad.getCoordinates().getY());
					rectangle.widthProperty().set(oldLoad.getXLength());
					rectangle.heightProperty().set(oldLoad.getYWidth());
					rectangle.orientationProperty().set(oldLoad.getOrientation());
					AloneEntity entity = new AloneEntity();
					entity.setRole(newLoad.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					// Removing index i shifts the remaining loads down, so i is stepped back and
					// index 0 is read again. Three loads are converted as index 0, 0, 0, and the
					// loop stops when the count reaches 0.
					variant.removeExternalLoad(i);
					i--;
				}
			}
			// Every distributed load zone is converted and removed, because the four corner values
			// are all read from the same CHARGE_ZONE value.
			Sequence<ZoneValue> zones = variant.getPlate().getZonesChargementsRepartis().cloneSequence();
			for (ZoneValue zoneValue : zones) {
				// PARTIE CHARGEMENT REPARTIS
				double get = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
				double qd = get;
				double qc = get;
				double qb = get;
				double qa = get;
				if (qa == qb && qb == qc && qc == qd) {
					// Import automatique
					AloneEntity[] tmpentities = convertZoneValueIgnoreWizard(zoneValue, new RoleExtractor() {
						@Override
						public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
							DistributedLoad distributedLoad;
							double value = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
							// Zero load or zero stiffness produces no role, so an entity exists
							// only for a non-zero value. Zones with both values at zero yield no
							// entity but are still removed.
							if (value == 0) {
								distributedLoad = null;
							} else {
								distributedLoad = new StandardDistributedLoad();
								distributedLoad.densityProperty().set(value);
							}
							DistributedStiffness distributedStiffness;
							value = zoneValue.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
							if (value == 0) {
								distributedStiffness = null;
							} else {
								distributedStiffness = new StandardDistributedStiffness();
								distributedStiffness.stiffnessProperty().set(value);
							}
							if (distributedLoad == null) {
								if (distributedStiffness == null) {
									return new Role[0];
								} else {
									return new Role[] {distributedStiffness};
								}
							} else {
								if (distributedStiffness == null) {
									return new Role[] {distributedLoad};
								} else {
									return new Role[] {distributedLoad, distributedStiffness};
								}
							}
						}
					}, variant.getPlate(), alreadyImportedSerials, variant);
					for (Entity entity : tmpentities) {
						tempList.add(entity.setParentModifiable(variant));
					}
					variant.getPlate().getZonesChargementsRepartis().remove(zoneValue);
				}
			}
			// Chargement lineiques horizontaux
			for (evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad : variant.getHorizontalLineicLoadsGroup().getLoads()) {
				// Each horizontal load becomes up to two line entities, one for the load and one
				// for the stiffness.
				for (Entity entity : convertLineicLoad(aLineicLoad, new LineicLoadLineExtractor() {
					@Override
					public void extractLine(final evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, final Line line) {
						// The perpendicular positions give local x, and the parallel position
						// gives local y. They are converted to global coordinates with the plate's
						// position and orientation.
						line.x1Property().set(convertX(aLineicLoad.getPerpendicularBeginPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y1Property().set(convertY(aLineicLoad.getPerpendicularBeginPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						line.x2Property().set(convertX(aLineicLoad.getPerpendicularEndPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y2Property().set(convertY(aLineicLoad.getPerpendicularEndPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					}
				})) {
					tempList.add(entity.setParentModifiable(variant));
				}
				// Removes each converted load from its group, so the group ends up empty.
				variant.getHorizontalLineicLoadsGroup().removeLoad(aLineicLoad);
			}
			// Chargement lineiques verticaux
			for (evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad : variant.getVerticalLineicLoadsGroup().getLoads()) {
				for (Entity entity : convertLineicLoad(aLineicLoad, new LineicLoadLineExtractor() {
					@Override
					public void extractLine(final evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, final Line line) {
						// Vertical loads swap the axes: the parallel position gives local x, and
						// the perpendicular positions give local y.
						line.x1Property().set(convertX(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularBeginPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y1Property().set(convertY(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularBeginPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						line.x2Property().set(convertX(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularEndPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y2Property().set(convertY(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularEndPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					}
				})) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getVerticalLineicLoadsGroup().removeLoad(aLineicLoad);
			}
			// PARTIE CHARGEMENT NOEUD
			for (ZoneValue zoneValue : variant.getPlate().getZonesChargementsNoeuds().cloneSequence()) {

				// A zone serial of 0 means no wizard set is attached. A non-zero serial seen
				// before means that wizard set was already handled, so the zone is only removed.
				final long serial = zoneValue.getProducibleSetSerial();
				Long serialObject = serial;

				// L'état de la zone a déjà été importé, ne rien faire
				if (serial != 0L && alreadyImportedSerials.contains(serialObject)) {
					variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
					continue;
				}
				LocalizedLoad localizedLoad = null;
				// A load role is made when any of force, x moment or y moment is non-zero. A
				// stiffness role is made when any of the three stiffnesses is non-zero.
				if (zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MY_NOEUD) != 0) {
					localizedLoad = new StandardLocalizedLoad();
					localizedLoad.zForceProperty().set(zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD));
					localizedLoad.xMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MX_NOEUD));
					localizedLoad.yMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MY_NOEUD));
				}
				LocalizedStiffness localizedStiffness = null;
				if (zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CY_NOEUD) != 0) {
					localizedStiffness = new StandardLocalizedStiffness();
					localizedStiffness.zStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD));
					localizedStiffness.xStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CX_NOEUD));
					localizedStiffness.yStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CY_NOEUD));
				}
				if (localizedLoad != null || localizedStiffness != null) {
					Geometry geometry;
					// Only serial-0 zones receive a geometry here: their minimum corner, rotated
					// and translated to global coordinates. For wizard zones the geometry stays
					// null, so no entity is created, but the serial is still recorded.
					if (serial == 0L) {
						Point point = new StandardPoint();
						point.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						point.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						geometry = point;
					} else {
						WizardDataBank dataBank = variant.getPlate().getProducibleSet(serial).getDataBank();
						String tab = dataBank.getStringValue("currentTab");
						if (tab.equals("segment")) {
							geometry = null;
						} else {
							// A tab other than "segment" or "rectangle" records the serial and
							// drops the zone without making an entity.
							if (!tab.equals("rectangle")) {
								alreadyImportedSerials.add(serialObject);
								variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
								continue;
							}
							geometry = null;
						}
						alreadyImportedSerials.add(serialObject);
					}
					if (geometry != null) {
						if (localizedLoad != null) {
							AloneEntity entity = new AloneEntity();
							entity.setRole(localizedLoad.setParentModifiable(entity));
							// Each entity receives its own clone, so the load entity and the
							// stiffness entity never share a geometry instance.
							entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
							tempList.add(entity.setParentModifiable(variant));
						}
						if (localizedStiffness != null) {
							AloneEntity entity = new AloneEntity();
							entity.setRole(localizedStiffness.setParentModifiable(entity));
							entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
							tempList.add(entity.setParentModifiable(variant));
						}
					}
				}
				// Every node zone leaves the plate, whether or not it produced an entity.
				variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
			}
			// FIN PARTIE CHARGEMENT NOEUD
			if (variant.getPlate().isDecollementPlastificationManuel()) {
				// Unsticking and plasticization zones become rectangle entities only in manual
				// mode. Otherwise they stay on the plate.
				for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsDecolles().cloneSequence()) {
					Unsticking unsticking = new StandardUnsticking();
					Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
					AloneEntity entity = new AloneEntity();
					entity.setRole(unsticking.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.getPlate().getZonesNoeudsDecolles().remove(zoneValue);
				}
				for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsPlastifies().cloneSequence()) {
					Plasticization plasticization = new StandardPlasticization();
					Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
					AloneEntity entity = new AloneEntity();
					entity.setRole(plasticization.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.getPlate().getZonesNoeudsPlastifies().remove(zoneValue);
				}
			}
			// FIN PARTIE PLASTIFICATION/DECOLLEMENT
			// PARTIE RAFFINEMENTS
			Automatic3DMesh mesh = (Automatic3DMesh) variant.generateAutomaticMesh();
			// The mesh is built before the intervals and surfaces are cleared, so the last x and y
			// lines still span the full extent used for the imposed edges below. The cast assumes
			// a plate mode usable in 3D.
			double[] xCoordinates = mesh.getX();
			double[] yCoordinates = mesh.getY();
			// Vidage des raffinements
			for (RefinementInterval interval : variant.getXRefinementIntervals()) {
				// Iterates a snapshot array and looks up each item's index in a fresh array, so
				// each removal uses a position that is still current.
				variant.removeXRefinementInterval(Tools.indexOf(variant.getXRefinementIntervals(), interval));
			}
			for (RefinementInterval interval : variant.getYRefinementIntervals()) {
				variant.removeYRefinementInterval(Tools.indexOf(variant.getYRefinementIntervals(), interval));
			}
			for (RefinementSurface surface : variant.getRefinementSurfaces()) {
				variant.removeRefinementSurface(Tools.indexOf(variant.getRefinementSurfaces(), surface));
			}
			// Refinement coordinates and points are turned into entities only when localized
			// refinements are on. Otherwise they stay in the variant's lists.
			if (variant.isLocalizedRefinementsEnabled()) {
				for (RefinementCoordinate coordinate : variant.getXRefinementCoordinates()) {
					ImposedEdge imposedEdge = new StandardImposedEdge();
					Line line = new StandardLine();
					// An x refinement coordinate c becomes an imposed edge from local (c, 0) to
					// (c, last y mesh line). Both ends are converted to global coordinates.
					line.x1Property().set(convertX(coordinate.getCoordinate(), 0, variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y1Property().set(convertY(coordinate.getCoordinate(), 0, variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					line.x2Property().set(convertX(coordinate.getCoordinate(), yCoordinates[yCoordinates.length - 1], variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y2Property().set(convertY(coordinate.getCoordinate(), yCoordinates[yCoordinates.length - 1], variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedEdge.setParentModifiable(entity));
					entity.setGeometry(line.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeXRefinementCoordinate(Tools.indexOf(variant.getXRefinementCoordinates(), coordinate));
				}
				for (RefinementCoordinate coordinate : variant.getYRefinementCoordinates()) {
					ImposedEdge imposedEdge = new StandardImposedEdge();
					Line line = new StandardLine();
					// A y coordinate c becomes an edge from local (0, c) to (last x mesh line, c).
					line.x1Property().set(convertX(0, coordinate.getCoordinate(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y1Property().set(convertY(0, coordinate.getCoordinate(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					line.x2Property().set(convertX(xCoordinates[xCoordinates.length - 1], coordinate.getCoordinate(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y2Property().set(convertY(xCoordinates[xCoordinates.length - 1], coordinate.getCoordinate(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedEdge.setParentModifiable(entity));
					entity.setGeometry(line.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeYRefinementCoordinate(Tools.indexOf(variant.getYRefinementCoordinates(), coordinate));
				}
				for (RefinementPoint aPoint : variant.getRefinementPoints()) {
					ImposedNode imposedNode = new StandardImposedNode();
					// Imposed nodes take the plate's z as their z value.
					imposedNode.zProperty().set(variant.getPlate().getCoordinates().getZ());
					Point point = new StandardPoint();
					point.xProperty().set(convertX(aPoint.getX(), aPoint.getY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					point.yProperty().set(convertY(aPoint.getX(), aPoint.getY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedNode.setParentModifiable(entity));
					entity.setGeometry(point.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeRefinementPoint(Tools.indexOf(variant.getRefinementPoints(), aPoint));
				}
			}
			// FIN PARTIE RAFFINEMENTS
			tempList.sort(ENTITY_COMPARATOR);
			// The sort by role rank runs just before this, so materials come first and unranked
			// roles come last in the variant's entity list.
			variant.entities.initialize(tempList);
		}

		/**
		 * Strategie d'extraction des lignes de chargement. Utilisé lors du traitement des chargements lineique
		 * @see TasplaqVariantImporter#convertToEntities(TasplaqVariant)
		 */
		private interface LineicLoadLineExtractor {
			/**
			 * Place dans {@link Line} les informations de {@link evrilio.foxta.business.foxtaobject.LineicLoad}
			 * @param _line la variable à remplir
			 */
			void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, Line _line);
		}

		/**
		 * Strategie d'extraction des rôles d'un {@link ZoneValue}
		 * Permet d'uniformiser l'importat quelles que soient les {@link ZoneValue}
		 * @see TasplaqVariantImporter#convertToEntities(TasplaqVariant)
		 */
		private interface RoleExtractor {
			/**
			 * Crée une liste de {@link Role}
			 */
			Role[] extractRoles(ZoneValue _zone, TasplaqVariant variant);
		}
        /**
         * Makes one entity per extracted role, each with its own clone of the zone's rectangle. An
         * empty role array yields no entity, and the serial list is never consulted.
         */
        private static AloneEntity[] convertZoneValueIgnoreWizard(ZoneValue zoneValue, RoleExtractor roleExtractor,
                ProducibleSetContainer producibleSetContainer, List2<Long> alreadyImportedSerials, TasplaqVariant variant)
                throws ReferenceNotFoundException {
            Role[] roles = roleExtractor.extractRoles(zoneValue, variant);
            if (roles.length == 0) {
                return new AloneEntity[0];
            } else {
                // Each role gets the entity it is placed on as parent before the entity receives
                // its geometry.
                AloneEntity[] entities = new AloneEntity[roles.length];
                for (int i = 0; i < entities.length; i++) {
                    entities[i] = new AloneEntity();
                    entities[i].setRole(roles[i].setParentModifiable(entities[i]));
                }
                Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
                for (int i = 0; i < entities.length; i++) {
                    entities[i].setGeometry(rectangle.cloneGeometry().setParentModifiable(entities[i]));
                }
                return entities;
            }
        }

        /**
         * Resolves geometry from the zone's wizard set when the serial is non-zero. The serial is
         * recorded after use, so a wizard set shared by several zones is imported once and later
         * zones yield nothing.
         */
        private static AloneEntity[] convertZoneValue(ZoneValue zoneValue, RoleExtractor roleExtractor,
                ProducibleSetContainer producibleSetContainer, List2<Long> alreadyImportedSerials, TasplaqVariant variant)
                throws ReferenceNotFoundException {
            // Serial 0 means a plain zone, which is always converted using its own rectangle.
            long serial = zoneValue.getProducibleSetSerial();
            Long serialObject = Long.valueOf(serial);
            // A producible set shared by several zone values is imported only once
            if (serial == 0 || !alreadyImportedSerials.contains(serialObject)) {
                Role[] roles = roleExtractor.extractRoles(zoneValue, variant);
                if (roles.length == 0) {
                    return new AloneEntity[0];
                } else {
                    AloneEntity[] entities = new AloneEntity[roles.length];
                    for (int i = 0; i < entities.length; i++) {
                        entities[i] = new AloneEntity();
                        entities[i].setRole(roles[i].setParentModifiable(entities[i]));
                    }
                    if (serial == 0) {
                        Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
                        for (int i = 0; i < entities.length; i++) {
                            entities[i].setGeometry(rectangle.cloneGeometry().setParentModifiable(entities[i]));
                        }
                    } else {
                        WizardDataBank dataBank = producibleSetContainer.getProducibleSet(serial).getDataBank();
                        String tab = dataBank.getStringValue("currentTab");
                        // The "circular" tab gives a circle: the centre comes from the wizard's
                        // spinner values, converted to global coordinates, and the radius is used
                        // unchanged.
                        if (tab.equals("circular")) {
                            Circle circle = new StandardCircle();
                            circle.centerXProperty().set(convertX(dataBank.getDoubleValue("centerXSpinner"),
                                    dataBank.getDoubleValue("centerYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            circle.centerYProperty().set(convertY(dataBank.getDoubleValue("centerXSpinner"),
                                    dataBank.getDoubleValue("centerYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            circle.radiusProperty().set(dataBank.getDoubleValue("radiusSpinner"));
                            for (int i = 0; i < entities.length; i++) {
                                entities[i].setGeometry(circle.cloneGeometry().setParentModifiable(entities[i]));
                            }
                        } else if (tab.equals("quadrangle")) {
                            // The "quadrangle" tab gives four corners, a to d, each converted from
                            // plate-local to global coordinates.
                            Quadrilateral quadrilateral = new StandardQuadrilateral();
                            quadrilateral.x1Property().set(convertX(dataBank.getDoubleValue("aXSpinner"),
                                    dataBank.getDoubleValue("aYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y1Property().set(convertY(dataBank.getDoubleValue("aXSpinner"),
                                    dataBank.getDoubleValue("aYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x2Property().set(convertX(dataBank.getDoubleValue("bXSpinner"),
                                    dataBank.getDoubleValue("bYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y2Property().set(convertY(dataBank.getDoubleValue("bXSpinner"),
                                    dataBank.getDoubleValue("bYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x3Property().set(convertX(dataBank.getDoubleValue("cXSpinner"),
                                    dataBank.getDoubleValue("cYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y3Property().set(convertY(dataBank.getDoubleValue("cXSpinner"),
                                    dataBank.getDoubleValue("cYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x4Property().set(convertX(dataBank.getDoubleValue("dXSpinner"),
                                    dataBank.getDoubleValue("dYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y4Property().set(convertY(dataBank.getDoubleValue("dXSpinner"),
                                    dataBank.getDoubleValue("dYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            for (int i = 0; i < entities.length; i++) {
                                entities[i].setGeometry(quadrilateral.cloneGeometry().setParentModifiable(entities[i]));
                            }
                        } else {
                            // Any other tab records the serial and yields no entity, so later
                            // zones from the same set are skipped too.
                            alreadyImportedSerials.add(serialObject);
                            return new AloneEntity[0];
                        }
                        alreadyImportedSerials.add(serialObject);
                    }
                    return entities;
                }
            } else {
                // Returned when the serial was already recorded, whether by this stage or by an
                // earlier one.
                return new AloneEntity[0];
            }
        }

        /**
         * Zero load and zero stiffness both yield an empty array. Otherwise it returns the load
         * entity, the stiffness entity, or both in that order, each carrying its own clone of the
         * extracted line.
         */
        private static Entity[] convertLineicLoad(
                evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, LineicLoadLineExtractor lineExtractor) {
            LineicLoad lineicLoad;
            if (aLineicLoad.getLineicLoad() == 0) {
                lineicLoad = null;
            } else {
                lineicLoad = new evrilio.foxta.business.entity.role.StandardLineicLoad();
                lineicLoad.densityProperty().set(aLineicLoad.getLineicLoad());
            }
            LineicStiffness lineicStiffness;
            if (aLineicLoad.getLineicStiffness() == 0) {
                lineicStiffness = null;
            } else {
                lineicStiffness = new StandardLineicStiffness();
                lineicStiffness.lineicStiffnessProperty().set(aLineicLoad.getLineicStiffness());
            }

            if (lineicLoad == null && lineicStiffness == null) {
                return new Entity[0];
            } else {
                // The extractor fills a single line, which is then cloned for each entity that
                // gets a role.
                Line line = new StandardLine();
                lineExtractor.extractLine(aLineicLoad, line);
                AloneEntity entity1;
                if (lineicLoad == null) {
                    entity1 = null;
                } else {
                    entity1 = new AloneEntity();
                    entity1.setRole(lineicLoad.setParentModifiable(entity1));
                    entity1.setGeometry(line.cloneGeometry().setParentModifiable(entity1));
                }
                AloneEntity entity2;
                if (lineicStiffness == null) {
                    entity2 = null;
                } else {
                    entity2 = new AloneEntity();
                    entity2.setRole(lineicStiffness.setParentModifiable(entity2));
                    entity2.setGeometry(line.cloneGeometry().setParentModifiable(entity2));
                }
                // At least one of the two entities is non-null at this point, because both being
                // null returned early above.
                if (entity1 == null) {
                    return new AloneEntity[] {entity2};
                } else if (entity2 == null) {
                    return new AloneEntity[] {entity1};
                } else {
                    return new AloneEntity[] {entity1, entity2};
                }
            }
        }

        /**
         * The rectangle's anchor is the zone's minimum corner in global coordinates. Width and
         * height are the unrotated zone extents, and the orientation is the plate's.
         */
        private static Rectangle extractZoneValueRectangle(ZoneValue zoneValue, TasplaqVariant variant) {
            Rectangle rectangle = new StandardRectangle();
            rectangle.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(),
                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
            rectangle.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(),
                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
            // Width and height are not rotated; the orientation property carries the rotation
            // instead.
            rectangle.widthProperty().set(zoneValue.getMaxX() - zoneValue.getMinX());
            rectangle.heightProperty().set(zoneValue.getMaxY() - zoneValue.getMinY());
            rectangle.orientationProperty().set(variant.getPlate().getOrientation());
            return rectangle;
        }

        // Rotates the plate-local point by theta degrees, then translates it by tx
        private static double convertX(double x, double y, double tx, double theta) {
            // With x = 1, y = 0, tx = 10 and theta = 90, this gives 10 + cos 90° − 0, which is 10
            // up to rounding.
            return tx + x * Math.cos(theta * Math.PI / 180) - y * Math.sin(theta * Math.PI / 180);
        }

        // Rotates the plate-local point by theta degrees, then translates it by ty
        private static double convertY(double x, double y, double ty, double theta) {
            // With the same point, 1 at 0 and theta = 90, this gives ty + 0 + sin 90° = ty + 1, so
            // local x points along global y.
            return ty + y * Math.cos(theta * Math.PI / 180) + x * Math.sin(theta * Math.PI / 180);
        }
	}

}
