package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import org.locationtech.jts.algorithm.RobustLineIntersector;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.impl.CoordinateArraySequence;
import org.locationtech.jts.operation.distance.DistanceOp;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Holds the cut definition (base point, orientation, quantities) and shared 2D geometry helpers
 * built on JTS.
 */
public abstract class AbstractSection implements Section {

    protected final TasplaqVariant variant;
    protected Point2D basePoint;
    protected double planeOrientation;
    protected Sequence<PhysicalQuantity> physicalQuantities;

    /**
     * Shared JTS factory with floating precision, so coordinates are not rounded to a grid.
     */
    public static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING));

    /**
     * Default section: origin base point, orientation 0, showing only FLECHE.
     */
    public AbstractSection(TasplaqVariant variant) {
        this(
            variant, new Point2D.Double(), 0, new SmartList<PhysicalQuantity>(1).add2(PhysicalQuantity.FLECHE)
        );
    }

    /**
     * The sequences and point are stored as given, not copied; later changes by the caller show
     * through.
     */
    public AbstractSection(TasplaqVariant variant, Point2D basePoint, double planeOrientation, Sequence<PhysicalQuantity> physicalQuantities) {
        this.variant = variant;
        this.basePoint = basePoint;
        this.planeOrientation = planeOrientation;
        this.physicalQuantities = physicalQuantities;
    }

    @Override
    public void setBasePoint(Point2D basePoint) {
        this.basePoint = basePoint;
    }

    @Override
    public void setPlaneOrientation(double planeOrientation) {
        this.planeOrientation = planeOrientation;
    }

    @Override
    public void setPhysicalQuantities(Sequence<PhysicalQuantity> physicalQuantities) {
        this.physicalQuantities = physicalQuantities;
    }

    /**
     * Cette méthode renvoie le point du segment donné en paramètre le plus proche du point (xp, yp).
     *
     * @param x1 abscisse de l'extrémité 1
     * @param y1 ordonnée de l'extrémité 1
     * @param x2 abscisse de l'extrémité 2
     * @param y2 ordonnée de l'extrémité 2
     * @param xp abscisse du point
     * @param yp ordonnée du point
     *
     * @return les coordonnées en 2D du point le plus proche
     */
    public static Point2D getNearestPointOnSegment(double x1, double y1, double x2, double y2, double xp, double yp) {
        LineString lineString = new LineString(
            new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(x1, y1), new Coordinate(x2, y2)
            }),
            GEOMETRY_FACTORY
        );
        // nearestPoints returns one point per geometry in argument order, so index 0 is the point
        // on the segment.
        Coordinate[] closestPoints = DistanceOp.nearestPoints(
            lineString,
            new Point(
                new CoordinateArraySequence(new Coordinate[] {
                    new Coordinate(xp, yp)}
                ),
                GEOMETRY_FACTORY
            )
        );
        return new Point2D.Double(closestPoints[0].x, closestPoints[0].y);
    }

    /**
     * Cette méthode renvoie le point d'intersection entre deux segments,
     * ou <code>null</code> s'ils ne s'intersectent pas.
     *
     * @param x1 abscisse de l'extrémité 1 du segment 1
     * @param y1 ordonnée de l'extrémité 1 du segment 1
     * @param x2 abscisse de l'extrémité 2 du segment 1
     * @param y2 ordonnée de l'extrémité 2 du segment 1
     * @param x3 abscisse de l'extrémité 1 du segment 2
     * @param y3 ordonnée de l'extrémité 1 du segment 2
     * @param x4 abscisse de l'extrémité 2 du segment 2
     * @param y4 ordonnée de l'extrémité 2 du segment 2
     *
     * @return les coordonnées en 2D d'intersection si les segments se coupent, <code>null</code> sinon
     */
    public static Point2D getIntersectionPoint(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        RobustLineIntersector lineIntersector = new RobustLineIntersector();
        lineIntersector.computeIntersection(
            new Coordinate(x1, y1), new Coordinate(x2, y2),
            new Coordinate(x3, y3), new Coordinate(x4, y4)
        );
        // For collinear overlapping segments JTS reports two intersection points; only the first
        // is returned.
        if (!lineIntersector.hasIntersection()) {
            return null;
        }
        Coordinate intersection = lineIntersector.getIntersection(0);
        return new Point2D.Double(intersection.x, intersection.y);
    }
}
