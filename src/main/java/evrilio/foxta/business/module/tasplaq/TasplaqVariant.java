package evrilio.foxta.business.module.tasplaq;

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

/**
 * 作业 or 计算工况
 */
public class TasplaqVariant extends AbstractVariant<TasplaqVariant>
        implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
        EntityContainer {
    private final Tasplaq tasplaq;

    private final InternalSwitchableListProperty<Entity> entities;

    private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;

    private final Plate _plaque;

    private final InternalStringProperty calculationTitle;

    private boolean _isCalculAvecMatriceInfluence;
    private boolean _isMatriceSauvegardee;
    private boolean _isCalculIteratif;
    private int _codeImpression;
    private final Terrain _terrain;
    private final SoilDistributedLoadGroup externalLoads;

    private double _seuilDecollement;
    private double _seuilPlastification;
    private double _contrainteIniSurface;

    private boolean _isAvancesActive;

    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;
    private boolean externalLoadsEnabled;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;

    private boolean directResolution;
    private boolean databaseSynchronized;
    private final TasplaqSoilTableModel terrainTableModel;
    private double maximalStep;
    private boolean automaticMaximalStep;

    private final List2<RefinementCoordinate> xRefinementCoordinates;
    private final List2<RefinementCoordinate> yRefinementCoordinates;
    private final List2<RefinementPoint> refinementPoints;
    private final List2<RefinementInterval> xRefinementIntervals;
    private final List2<RefinementInterval> yRefinementIntervals;
    private final List2<RefinementSurface> refinementSurfaces;
    private boolean localizedRefinementsEnabled;

    private boolean xkurDefined;
    private double xkur;

    private final TasplaqResultManager resultManager;
    private final TasplaqInteractionDiagramManager interactionDiagramManager;

    private boolean matriceRaideurAuto;
    private double relativeTolerance;

    public TriangularMesh mesh1;
    public RectangularMesh mesh2;
    private MeshOptions meshOptions;

    private boolean approchedResolution;
    private boolean saveRigidityMatrix;
    private boolean degradationLaw;
    private boolean ulsCalculation;

    /**
     * Builds a variant around an existing plate, terrain and external load group rather than new
     * standard ones. Every zone and lineic load group below is built from this plate's lists, so
     * they follow that plate. Unlike the public constructor, it does not set the influence-matrix,
     * saved-matrix, print-code, direct-resolution, initial-surface-stress or database-synchronized
     * fields, which keep their Java defaults.
     */
    private TasplaqVariant(Tasplaq tasplaq, int serial, long modificationCount, Plate plaque, Terrain terrain,
            SoilDistributedLoadGroup externalLoads) {
        super(serial, modificationCount);

        this.tasplaq = tasplaq;
        this.entities = (InternalSwitchableListProperty<Entity>) new DefaultListProperty<Entity>("entities");
        // Any change to the entity list marks the owning variant as modified.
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
        // Every variant starts with one entry for the variant scope. That gives
        // getDiscretizationInfoFor a fallback whenever the variant scope counts as concerned.
        discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
            .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));

        this._plaque = plaque;
        this._terrain = terrain;

        this.automaticMaximalStep = true;

        this.externalLoads = externalLoads;

        // Each zone wraps one list of the plate, and most also take the material zones list. The
        // plate must therefore be assigned before these lines.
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

        // Built after the plate and terrain are set, since the model receives this variant while
        // it is still being constructed.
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

        // These managers also receive this variant while it is still being constructed, so they
        // see only the fields assigned above.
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
     * Builds a variant with a new standard plate, terrain and external load group. The database
     * starts as not synchronized and direct resolution is on.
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
        // The plate must exist before the zones built from its lists below.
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
        // An empty title is replaced by a default and stored through the property. Its listener
        // then marks the variant as modified. The number is one-based: the variant at index 0 gets
        // "1". It is derived from the current index, so it is fixed once set even if the variants
        // are reordered later.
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
        return new VariantPanelPreparator() {
            @Override
            public void prepare(VariantPanel variantPanel) {
                // Panels are cleared from the last index down to 1, so deleting one never shifts
                // the indices still to visit. Panel 0 survives, and this is why the parameters
                // panel is only added when the panel is empty.
                if (variantPanel.getDataPanelCount() > 0) {
                    // clear from index 1 (strictly positive) and beyond
                    // the first one is the basic information panel and is never deleted this way
                    for (int i = variantPanel.getDataPanelCount() - 1; i >= 1; i--) {
                        variantPanel.deleteDataPanelAt(i, "");
                    }
                }

                TasplaqVariant variant = (TasplaqVariant) variantPanel.getVariant();
                // Only true on the first preparation, when the panel had no data panel. Later
                // calls keep the existing panel 0 rather than adding a second parameters panel.
                if (variantPanel.getDataPanelCount() == 0) {
                    variantPanel.addDataPanel(new TasplaqParametersDataPanel(variant),
                            Resource.getLabel("panel_data_parametres_titre"));
                }
                variantPanel.addDataPanel(new TasplaqSoilDataPanel(variant),
                        Resource.getLabel("panel_data_couches_titre"));

                // In 3D mode the entity panel replaces the per-zone panels added for 2D mode. A
                // plate mode could satisfy both tests, and then both sets of panels are shown.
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
                if (_plaque.getPlateMode().isUsableInTasplaq2D() && !_plaque.isDecollementPlastificationManuel()) {
                    // Deletes the panel just before the mesh panel, which was added last. In 2D
                    // mode that is the unstuck and plasticized node panel, so it only shows when
                    // unsticking and plasticization are manual. The index depends on the mesh
                    // panel being added last: adding a panel after it would delete the wrong one.
                    variantPanel.deleteDataPanelAt(variantPanel.getDataPanelCount() - 2, "décollé et plastifié");
                }
            }
        };
    }

    @Override
    public boolean isCalculationBlockedMode() {
        // Calculation is blocked whenever the plate is used in 3D mode. This is the same test that
        // selects the log-file animation below.
        return getPlate().getPlateMode().isUsableInTasplaq3D();
    }

    @Override
    public CalculationAnimation getCalculationAnimation() {
        if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
            // In 3D mode progress is shown by polling the result log file every 123 ms. Other
            // modes get an animation that shows nothing.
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

    @Override
    public void setDatabaseSynchronized(boolean zynchronized) {
        // The variant is marked modified only on a real change of value. Setting the same value
        // again leaves the modification state untouched.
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
                // Only the plate's Z coordinate takes the reference level. Per-index levels are
                // ignored here.
                _plaque.getCoordinates().setZ(referenceCotation);
            }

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
        // Picks the scope with the highest priority among those concerned by the discretizable.
        // Only a strictly greater priority replaces the current best, so on a tie the first in
        // sorted order wins. If no scope is concerned, bestScope stays null and the lookup is done
        // with a null key.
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
        // As with the database flag, only a real change marks the variant as modified.
        if (externalLoadsEnabled != this.externalLoadsEnabled) {
            setAsModified(this);
        }
        this.externalLoadsEnabled = externalLoadsEnabled;
    }

    public FoxtaObject getMaterialEntityFoxtaObject() {
        // Each renderer below draws a filtered view of the entity list, keeping the entities whose
        // role is of one type. The last constructor argument is true only for distributed
        // stiffness.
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
        // Entities with no plate are drawn with a 50 by 50 hatching instead of a translucent fill.
        return new SurfaceEntityRenderer(Resource.getLabel("sans_plaque"), filteredEntities, Color.DARK_GRAY,
                new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false), false);
    }

    public FoxtaObject getUnstickingEntityFoxtaObject() {
        ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(entities,
                n -> n.getRole() instanceof Unsticking);
        return new SurfaceEntityRenderer(Resource.getLabel("decollement"), filteredEntities, Color.CYAN,
                new Color(0, 255, 255, 70), false);
    }

}
