package evrilio.foxta.business.module.tasplaq;

import java.util.Collections;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.Load;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.AbstractVariant;

public class TasplaqVariant extends AbstractVariant<TasplaqVariant> implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
        EntityContainer {

    private final Plate _plaque;
    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;
    private double maximalStep;
    private final List2<RefinementCoordinate> xRefinementCoordinates;
    private final List2<RefinementCoordinate> yRefinementCoordinates;
    private final List2<RefinementPoint> refinementPoints;
    private final List2<RefinementInterval> xRefinementIntervals;
    private final List2<RefinementInterval> yRefinementIntervals;
    private final List2<RefinementSurface> refinementSurfaces;
    private boolean localizedRefinementsEnabled;
    private boolean xkurDefined;
    private double xkur;
    private MeshOptions meshOptions;

    public void addYRefinementInterval(RefinementInterval refinementInterval) {
        yRefinementIntervals.add(refinementInterval);
        setAsModified(this);
    }

    /**
     * Throws if the index is out of range. When that happens, the variant is not marked modified.
     */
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

    /**
     * Returns a new array each call, so changing the array does not alter the variant's list.
     */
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

    /**
     * The variant is marked modified only when the value actually changes. That way, reassigning
     * the same value does not dirty the document.
     */
    public void setLocalizedRefinementsEnabled(boolean localizedRefinementsEnabled) {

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

    /**
     * Uses exact double comparison. Assigning NaN always counts as a change, because NaN != NaN.
     */
    public void setXkur(double xkur) {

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

        if (_plaque.getPlateMode().isUsableInTasplaq3D()) {

            // A non-positive maximal step cannot drive subdivision, so a single unit cell is
            // returned instead.
            if (maximalStep <= 0d)
                return new Automatic3DMesh(new double[]{0, 1}, new double[]{0, 1});

            List2<Double> xCoordinates = new SmartList();
            List2<Double> yCoordinates = new SmartList();

            Double coordinate;
            // The contains checks keep each boundary coordinate unique. The comparison uses
            // Double.equals, so 0.0 and -0.0 count as different and so does NaN compared with
            // itself. Each lookup is a linear scan of the list.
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
            // The fully qualified name keeps this class apart from the imported LineicLoad role
            // type of the same simple name. The cast assumes every load in both groups is this
            // class.
            evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad;
            // A horizontal lineic load runs along x at a fixed y. Its begin and end positions
            // bound it in x, and its parallel position is a y line. The vertical case below swaps
            // the axes.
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
            // Nodal loads are points, so only their min corner gives a mesh line.
            for (ZoneValue zoneValue : zonesChargementsNoeuds.getZones()) {
                coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                    xCoordinates.add(coordinate);
                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                    yCoordinates.add(coordinate);
            }
            // Unstuck and plasticized node zones constrain the mesh only when the plate uses
            // manual settings for them. Otherwise they are ignored.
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
            // Single refinement coordinates and points add mesh lines only when localized
            // refinements are enabled. Intervals and surfaces always count, because their ratios
            // apply during subdivision whatever this flag says.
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
            // The origin is always a mesh line, so the mesh spans at least from 0 to the farthest
            // boundary, even when every zone lies away from the origin.
            Double zero = 0d;
            if (!xCoordinates.contains(zero))
                xCoordinates.add(zero);
            if (!yCoordinates.contains(zero))
                yCoordinates.add(zero);
            // The subdivision pass below relies on ascending order, because it treats consecutive
            // entries as interval ends.
            Collections.sort(xCoordinates);
            Collections.sort(yCoordinates);

            // New points go into a separate list and are merged only after the loop. Appending to
            // xCoordinates while iterating over it would shift the indexes and subdivide the new
            // sub-intervals again.
            List2<Double> xCoordinatesToAdd = new SmartList();
            List2<Double> yCoordinatesToAdd = new SmartList();
            for (int i = 1; i < xCoordinates.size(); i++) {
                double x1 = xCoordinates.get(i - 1);
                double x2 = xCoordinates.get(i);
                double space = x2 - x1;
                double meanX = (x1 + x2) / 2;
                double currentRatio = 1;
                // The ratio is looked up at the midpoint of the interval. This works because every
                // refinement boundary is already a mesh line, so an interval lies wholly inside or
                // wholly outside each refinement.
                for (RefinementInterval xRefinementInterval : xRefinementIntervals)
                    if (xRefinementInterval.containsCoordinate(meanX) && xRefinementInterval.getRatio() > 0d)
                        currentRatio *= xRefinementInterval.getRatio();
                for (RefinementSurface refinementSurface : refinementSurfaces)
                    if (refinementSurface.containsX(meanX) && refinementSurface.getRatio() > 0d)
                        currentRatio *= refinementSurface.getRatio();
                // Each enclosing refinement interval or surface with a positive ratio multiplies
                // the ratio, so the local step shrinks. With maximalStep 2.0 and two overlapping
                // refinements of ratio 2 and 5, the step becomes 2.0 / 10 = 0.2. A ratio of zero
                // or below is ignored rather than dividing by zero or flipping the sign.
                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = Tasplaq.countSubdivisions(space, currentMaximalStep);
                // Adds subdivisionCount - 1 evenly spaced interior points, so the interval is cut
                // into subdivisionCount equal parts. For x1 = 0, x2 = 3 and a count of 3, it adds
                // 1.0 and 2.0. A count of 0 or 1 adds nothing.
                for (int index = 1; index < subdivisionCount; index++) {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1d - factor;
                    // The weighted form x1 * (1 - f) + x2 * f gives exactly x1 at f = 0 and x2 at
                    // f = 1, which keeps new points inside [x1, x2].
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
            xCoordinates.addAll(xCoordinatesToAdd);
            yCoordinates.addAll(yCoordinatesToAdd);

            // Sort again after the merge so the coordinates come out ascending. The generated
            // points are never equal to existing boundaries within an interval, so no duplicates
            // are checked here.
            Collections.sort(xCoordinates);
            Collections.sort(yCoordinates);

            // Guards against a degenerate axis with fewer than two lines, which cannot form a
            // single element. In that case the fallback unit mesh is returned.
            if (xCoordinates.size() < 2 || yCoordinates.size() < 2)

                return new Automatic3DMesh(new double[]{0, 1}, new double[]{0, 1});

            return new Automatic3DMesh(Tasplaq.unboxList(xCoordinates), Tasplaq.unboxList(yCoordinates));
        }

        // The 2D branch meshes x only. It uses the same steps as the 3D branch but drops all y
        // sources, the horizontal and vertical lineic loads, refinement points and refinement
        // surfaces.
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
        Double zero = 0d;
        if (!xCoordinates.contains(zero))
            xCoordinates.add(zero);
        Collections.sort(xCoordinates);

        List2<Double> xCoordinatesToAdd = new SmartList();
        // Same subdivision as the 3D branch. Only refinement intervals scale the step here,
        // because surfaces are not considered in 2D.
        for (int i = 1; i < xCoordinates.size(); i++) {
            double x1 = xCoordinates.get(i - 1);
            double x2 = xCoordinates.get(i);
            double space = x2 - x1;
            double meanX = (x1 + x2) / 2;
            double currentRatio = 1;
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

        // Fewer than two lines cannot form an element, so the unit fallback mesh is returned.
        if (xCoordinates.size() < 2)

            return new Automatic2DMesh(new double[]{0, 1});

        return new Automatic2DMesh(Tasplaq.unboxList(xCoordinates));
    }

}
