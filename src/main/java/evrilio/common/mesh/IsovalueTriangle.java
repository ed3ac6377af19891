/*
 * Holds one mesh triangle with a scalar value at each corner and turns any point inside it into a
 * color. The constructor outlines the three corners as a SecureArea and caches its bounding
 * rectangle, which boundsContain and areaContains then test. getColorForPoint blends the corner
 * values with weights found by intersecting each corner-to-point ray with the opposite side. It
 * passes the blended value to the gradient manager of the container prototype. Points outside the
 * area, and rays that meet no side, give a fully transparent color.
 */
package evrilio.common.mesh;

import com.vividsolutions.jts.algorithm.RobustLineIntersector;
import com.vividsolutions.jts.geom.Coordinate;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.ImmutablePoint;
import evrilio.common.SecureArea;

public class IsovalueTriangle {
    private final ImmutablePoint p1;
    private final ImmutablePoint p2;
    private final ImmutablePoint p3;
    private final double v1;
    private final double v2;
    private final double v3;

    private final SecureArea area;
    private final Rectangle2D bounds;
    /**
     * Used only to reach the gradient manager that maps a blended value to a color.
     */
    private final IsovalueContainer isovalueContainerPrototype;

    public IsovalueTriangle(ImmutablePoint p1, ImmutablePoint p2, ImmutablePoint p3, double v1, double v2, double v3, IsovalueContainer isovalueContainerPrototype) {
        super();
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;

        // No closePath is issued; SecureArea is an Area, and Area closes an open outline itself,
        // so the three sides still enclose the triangle.
        Path2D.Double p = new Path2D.Double();
        p.moveTo(p1.getX(), p1.getY());
        p.lineTo(p2.getX(), p2.getY());
        p.lineTo(p3.getX(), p3.getY());
        area = new SecureArea(p);
        bounds = area.getBounds2D();

        this.isovalueContainerPrototype = isovalueContainerPrototype;
    }

    public ImmutablePoint getPoint1() {
        return p1;
    }

    public ImmutablePoint getPoint2() {
        return p2;
    }

    public ImmutablePoint getPoint3() {
        return p3;
    }

    public double getValue1() {
        return v1;
    }

    public double getValue2() {
        return v2;
    }

    public double getValue3() {
        return v3;
    }

    /**
     * Tests only the axis-aligned bounding rectangle, so it can be true for points outside the
     * triangle; areaContains gives the exact answer.
     */
    public boolean boundsContain(Point2D p) {
        return bounds.contains(p);
    }

    public boolean areaContains(Point2D p) {
        return area.contains(p);
    }

    public SecureArea getArea() {
        return area;
    }

    public Color getColorForPoint(Point2D p) {
        // Alpha 0 makes this color fully transparent, so points that get it leave whatever lies
        // beneath unchanged.
        Color defaultColor = new Color(0, 0, 0, 0);

        if (!area.contains(p)) {
            return defaultColor;
        }

        double ponderationFor1;
        double ponderationFor2;
        double ponderationFor3;

        // A corner gets its own value directly, because its distance to the point would be zero
        // and dividing by it below would give NaN directions.
        if (p.equals(p1)) {
            ponderationFor1 = 1;
            ponderationFor2 = 0;
            ponderationFor3 = 0;
        } else if (p.equals(p2)) {
            ponderationFor1 = 0;
            ponderationFor2 = 1;
            ponderationFor3 = 0;
        } else if (p.equals(p3)) {
            ponderationFor1 = 0;
            ponderationFor2 = 0;
            ponderationFor3 = 1;
        } else {
            // The side lengths set how far each corner-to-point ray is pushed past the point.
            double sp1p2 = p1.distance(p2);
            double sp2p3 = p2.distance(p3);
            double sp3p1 = p3.distance(p1);

            double d1p = p1.distance(p);
            ImmutablePoint p1pvec = new ImmutablePoint((p.getX() - p1.getX()) / d1p, (p.getY() - p1.getY()) / d1p);
            // No point of the opposite side lies farther from a corner than the longer of that
            // corner's two sides. A ray reaching at least that far past p must therefore cross the
            // opposite side.
            double p1pplength = sp1p2 > sp3p1 ? sp1p2 : sp3p1;
            ImmutablePoint p1pp = new ImmutablePoint(p.getX() + p1pvec.getX() * p1pplength, p.getY() + p1pvec.getY() * p1pplength);

            double d2p = p2.distance(p);
            ImmutablePoint p2pvec = new ImmutablePoint((p.getX() - p2.getX()) / d2p, (p.getY() - p2.getY()) / d2p);
            double p2pplength = sp1p2 > sp2p3 ? sp1p2 : sp2p3;
            ImmutablePoint p2pp = new ImmutablePoint(p.getX() + p2pvec.getX() * p2pplength, p.getY() + p2pvec.getY() * p2pplength);

            double d3p = p3.distance(p);
            ImmutablePoint p3pvec = new ImmutablePoint((p.getX() - p3.getX()) / d3p, (p.getY() - p3.getY()) / d3p);
            double p3pplength = sp2p3 > sp3p1 ? sp2p3 : sp3p1;
            ImmutablePoint p3pp = new ImmutablePoint(p.getX() + p3pvec.getX() * p3pplength, p.getY() + p3pvec.getY() * p3pplength);

            ImmutablePoint p1p, p2p, p3p;

            RobustLineIntersector lineIntersector = new RobustLineIntersector();
            // The segment from p1 through p to p1pp is intersected with the opposite side p2-p3;
            // the next two calls do the same for p2 and p3.
            lineIntersector.computeIntersection(new Coordinate(p1.getX(), p1.getY()), new Coordinate(p1pp.getX(), p1pp.getY()), new Coordinate(p2.getX(), p2.getY()), new Coordinate(p3.getX(), p3.getY()));
            if (!lineIntersector.hasIntersection()) {
                return defaultColor;
            }

            Coordinate intersection = lineIntersector.getIntersection(0);
            p1p = new ImmutablePoint(intersection.x, intersection.y);

            lineIntersector.computeIntersection(new Coordinate(p2.getX(), p2.getY()), new Coordinate(p2pp.getX(), p2pp.getY()), new Coordinate(p3.getX(), p3.getY()), new Coordinate(p1.getX(), p1.getY()));
            if (!lineIntersector.hasIntersection()) {
                return defaultColor;
            }

            intersection = lineIntersector.getIntersection(0);
            p2p = new ImmutablePoint(intersection.x, intersection.y);

            lineIntersector.computeIntersection(new Coordinate(p3.getX(), p3.getY()), new Coordinate(p3pp.getX(), p3pp.getY()), new Coordinate(p1.getX(), p1.getY()), new Coordinate(p2.getX(), p2.getY()));
            if (!lineIntersector.hasIntersection()) {
                return defaultColor;
            }

            intersection = lineIntersector.getIntersection(0);
            p3p = new ImmutablePoint(intersection.x, intersection.y);

            // Each weight is 1 minus the corner-to-point distance over the corner-to-side
            // distance, which gives the barycentric coordinates, so the three sum to 1. For
            // corners (0,0), (2,0), (0,2) and p at (0.5,0.5), the rays hit (1,1), (0,0.667) and
            // (0.667,0), giving weights 0.5, 0.25 and 0.25.
            double p1pLength = p1.distance(p);
            double p1ppLength = p1.distance(p1p);
            ponderationFor1 = 1 - p1pLength / p1ppLength;

            double p2pLength = p2.distance(p);
            double p2ppLength = p2.distance(p2p);
            ponderationFor2 = 1 - p2pLength / p2ppLength;

            double p3pLength = p3.distance(p);
            double p3ppLength = p3.distance(p3p);
            ponderationFor3 = 1 - p3pLength / p3ppLength;
        }

        // With corner values 10, 20 and 30 and the weights from the example above, the value
        // looked up is 5 + 5 + 7.5 = 17.5.
        return isovalueContainerPrototype.getGradientManager().getColorForValue(v1 * ponderationFor1 + v2 * ponderationFor2 + v3 * ponderationFor3, true);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + p1 + "(" + v1 + ") " + p2 + "(" + v2 + ") " + p3 + "(" + v3 + ")";
    }
}
