package evrilio.foxta.business.module.tasplaq;

import java.awt.Color;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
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
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PathEntityRenderer;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.PunctualEntityRenderer;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ReadOnlyListProperty;

/**
 * Calculation variant holding one plate, its terrain, load groups, zones, refinement lists and
 * solver switches. Setters flag the variant as modified only when the value actually changes.
 */
public class TasplaqVariant
        extends AbstractVariant<TasplaqVariant>
        implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
        EntityContainer {

    private final Plate _plaque;
    private boolean _isCalculAvecMatriceInfluence;
    private boolean _isMatriceSauvegardee;
    private boolean _isCalculIteratif;
    private int _codeImpression;
    private final Terrain _terrain;

    private final SoilDistributedLoadGroup externalLoads;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;

    private double _seuilDecollement;
    private double _seuilPlastification;
    private double _contrainteIniSurface;

    private boolean _isAvancesActive;

    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;
    private boolean directResolution;
    private final InternalSwitchableListProperty<Entity> entities;

    /** The maximal step value in the Tasplaq dialog. */
    private double maximalStep;
    /**
     * True to compute the maximal step value automatically, false to use the
     * dialog value.
     */
    private boolean automaticMaximalStep;
    /** The refinements in X of TasplaQ **/
    private final List2<RefinementCoordinate> xRefinementCoordinates;
    /** The refinements in Y of TasplaQ **/
    private final List2<RefinementCoordinate> yRefinementCoordinates;
    /** The refinements by point of TasplaQ **/
    private final List2<RefinementPoint> refinementPoints;
    /** The refinements intervals in X of TasplaQ **/
    private final List2<RefinementInterval> xRefinementIntervals;
    /** The refinements intervals in Y of TasplaQ **/
    private final List2<RefinementInterval> yRefinementIntervals;

    /**
     * Each of these renderer getters returns a new object over a filtered view of the entities,
     * keeping only those whose role matches the given type. The last boolean passed to the
     * renderer is true only for stiffness and refinement layers.
     */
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

        // Imposed mesh density nodes use the same translucent blue for both outline and fill, and
        // a size factor of 3 instead of 1, so they stand out from the other point layers.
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
     * Integer form of the influence-matrix flag: 1 when set, 0 otherwise. The sauvegarde and
     * iterative getters follow the same 0/1 convention.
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

    /**
     * The plate coordinate setters write straight to the plate and do not mark the variant as
     * modified.
     */
    public void setXP(double XP) {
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

    /**
     * Changing the plate elevation also moves the terrain reference level, so the two always stay
     * equal when set through this method.
     */
    public void setZP(double ZP) {
        _plaque.getCoordinates().setZ(ZP);
        _terrain.setReferenceCotation(ZP);
    }

    public double getTheta() {
        return _plaque.getOrientation();
    }

    public void setTheta(double theta) {
        _plaque.setOrientation(theta);
    }

    /**
     * A null load is rejected here, before it can reach the group.
     */
    public void addExternalLoad(SoilDistributedLoad charge) {
        if (charge == null) {
            // The exception message comes from a localized resource label.
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        externalLoads.addLoad(charge);
    }

    /**
     * Load removal, lookup and clearing go straight to the groups and do not call setAsModified
     * here.
     */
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

    /**
     * Reads the disabled zones from the plate, not from the zonesDesactivees field that
     * getDisablingZone returns.
     */
    public boolean hasZonesDesactivees() {
        return !_plaque.getZonesDesactivees().isEmpty();
    }

    public boolean hasChargesReparties() {
        return !zonesChargementsRepartis.isEmpty();
    }

    /**
     * Based on the group size, while getExternalLoadCount uses the group's load count.
     */
    public boolean hasChargesExt() {
        return (externalLoads.size() > 0);
    }

    /**
     * Lineic loads count only outside the TASDISQ and TASPLAN plate modes. In those modes stored
     * loads are kept but reported as absent. The vertical check below applies the same rule.
     */
    public boolean hasChargesLineiquesHorizontales() {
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

    /**
     * Returns the mesh step for the Tasplaq dialog, either computed from the entity extents or
     * taken from the stored value.
     */
    public double getMaximalStep() {

        // In automatic mode the stored step is used only as a fallback when there is nothing to
        // measure. A value given to setMaximalStep is otherwise ignored while automaticMaximalStep
        // is true.
        if (automaticMaximalStep) {
            // is it possible to compute automatically?
            if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
                // Sentinels far beyond any coordinate, so the first point read replaces all four
                // bounds.
                double minX = 1e100, maxX = -1e100, minY = 1e100, maxY = -1e100;
                // The entity filter is applied before the bounding box is measured, so only
                // entities that pass it widen the box.
                Sequence<Entity> entities =
                        entitiesProperty().sequence().filter(n -> _lambda$getMaximalStep$22((Entity) n));
                // With no matching entity the bounds keep their sentinels, so the stored step is
                // returned instead.
                if (entities.size() == 0) {
                    return maximalStep;
                }
                for (Entity entity : entities) {
                    for (Geometry geometry : entity.getGeometries()) {
                        // Point geometries add their own coordinates directly. Geometries that are
                        // neither punctual nor discretizable do not change the bounds.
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
                            // Curves and surfaces are measured through their discretized nodes, so
                            // the box depends on the discretization settings and not only on the
                            // defining vertices.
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

                // If every point lies on one vertical or horizontal line, one extent is zero and
                // the computed step is 0.
                double lx = maxX - minX;
                double ly = maxY - minY;

                // Side of a square with the area of the bounding box, divided by 20 and truncated
                // to the two-decimal display format. Example: points spanning 10 by 40 give
                // sqrt(400) = 20, so a step of 1.0.
                return Tools.truncateValue(Math.sqrt(lx * ly) / 20.0, GUIFactory.DECIMAL_FORMATTER_00);
            } else {
                // Plate modes not usable in 3D get a fixed step and never read the stored value.
                return 0.5;
            }
        } else {
            return maximalStep;
        }
    }

    public void setMaximalStep(double maximalStep) {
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
        // Each call returns a new array of the current entries, so changing that array does not
        // change the variant. The other refinement array getters work the same way.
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
        // Every add, remove and clear on a refinement list marks the variant as modified
        // unconditionally, even when a clear empties a list that was already empty.
        xRefinementCoordinates.add(refinementCoordinate);
        setAsModified(this);
    }

    /**
     * Removes the X refinement coordinate.
     *
     * @param index the index of the X refinement coordinate to remove
     */
    public void removeXRefinementCoordinate(int index) {
        // The index must be within the list bounds, the same as for the list get and remove calls.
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

}
