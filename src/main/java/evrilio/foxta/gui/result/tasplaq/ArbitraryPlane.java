/*
 * Models a cross-section as a line in plan view through basePoint with direction (cos θ, sin θ), θ
 * being planeOrientation in degrees. getTFunction projects a plan point onto that direction,
 * giving its position t along the section from basePoint. Both computeTopViewLine overloads take
 * the t range of all mesh nodes and map it back to a drawable segment. isNodeOnPlane and
 * getCCWForNode share a reference segment that starts at the foot of the perpendicular from the
 * world origin and runs one unit along the plane direction.
 */
package evrilio.foxta.gui.result.tasplaq;

import static org.apache.commons.math3.util.FastMath.abs;
import static org.apache.commons.math3.util.FastMath.cos;
import static org.apache.commons.math3.util.FastMath.sin;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.analysis.BivariateFunction;
import org.apache.commons.math3.analysis.UnivariateVectorFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Arbitrary plane.
 */
public class ArbitraryPlane implements Plane {
    /**
     * Base point.
     */
    private final Point2D basePoint;

    /**
     * Plane orientation. [deg]
     */
    private final double planeOrientation;

    /**
     * Creates Plane.
     *
     * @param basePoint         Base point.
     * @param planeOrientation  Plane orientation. [deg]
     */
    public ArbitraryPlane(final Point2D basePoint, final double planeOrientation) {
        this.basePoint = basePoint;
        this.planeOrientation = planeOrientation;
    }

    @Override
    public Line2D computeTopViewLine(final TriangularMesh mesh) {
        // Sentinels, so the first node sets both extremes; with no nodes they stay as set and the
        // segment runs from about t = 1e100 back to -1e100.
        double minT = 1e100;
        double maxT = -1e100;
        final BivariateFunction tFunction = this.getTFunction();
        for (final Node node: mesh.getNodes()) {
            // Example: basePoint (1, 2), orientation 0 and node (4, 9) give t = 3.
            final double t = tFunction.value(node.getX(), node.getY());
            if (t < minT) {
                minT = t;
            }
            if (t > maxT) {
                maxT = t;
            }
        }
        // Maps t back onto the line as basePoint plus t times a unit direction, so a t interval of
        // length L becomes a segment of length L.
        final UnivariateVectorFunction tBisFunction = t -> new double[] {
            t * cos(this.planeOrientation * Math.PI / 180.0) + this.basePoint.getX(),
            t * sin(this.planeOrientation * Math.PI / 180.0) + this.basePoint.getY()
        };
        // Padding by 1.0 at each end keeps the outermost nodes inside the segment: node t from -3
        // to 7 gives a segment from t = -4 to t = 8, 12 long, and getRelevantPointCount in the
        // continuous functions subtracts that 2.0 back.
        final double[] coords1 = tBisFunction.value(minT - 1.0);
        final double[] coords2 = tBisFunction.value(maxT + 1.0);
        return new Line2D.Double(coords1[0], coords1[1], coords2[0], coords2[1]);
    }

    @Override
    public Line2D computeTopViewLine(final RectangularMesh mesh) {
        double minT = 1e100;
        double maxT = -1e100;
        final BivariateFunction tFunction = this.getTFunction();
        for (final Node node: mesh.getNodes()) {
            final double t = tFunction.value(node.getX(), node.getY());
            if (t < minT) {
                minT = t;
            }
            if (t > maxT) {
                maxT = t;
            }
        }
        final UnivariateVectorFunction tBisFunction = t -> new double[] {
            t * cos(this.planeOrientation * Math.PI / 180.0) + this.basePoint.getX(),
            t * sin(this.planeOrientation * Math.PI / 180.0) + this.basePoint.getY()
        };
        final double[] coords1 = tBisFunction.value(minT - 1.0);
        final double[] coords2 = tBisFunction.value(maxT + 1.0);
        return new Line2D.Double(coords1[0], coords1[1], coords2[0], coords2[1]);
    }

    @Override
    public BivariateFunction getTFunction() {
        return (x, y) -> (x - this.basePoint.getX()) * cos(this.planeOrientation * Math.PI / 180.0)
            + (y - this.basePoint.getY()) * sin(this.planeOrientation * Math.PI / 180.0);
    }

    @Override
    public boolean isNodeOnPlane(final Node node) {
        // With the angle negated this is bx cos θ + by sin θ, the projection of basePoint on the
        // direction; stepping back by it from basePoint reaches the foot of the perpendicular from
        // the world origin.
        final double basePointC = this.basePoint.getX() * cos(-this.planeOrientation * Math.PI / 180.0)
            - this.basePoint.getY() * sin(-this.planeOrientation * Math.PI / 180.0);
        final double originX = this.basePoint.getX() - basePointC * cos(-this.planeOrientation * Math.PI / 180.0);
        final double originY = this.basePoint.getY() + basePointC * sin(-this.planeOrientation * Math.PI / 180.0);
        double originN = new Point2D.Double().distance(originX, originY);
        // The second point works out to the foot plus one unit along the direction; the side of
        // this segment where the origin lies fixes the sign of originN. Example: basePoint (0, 5),
        // orientation 0 gives foot (0, 5), the origin tests as 1, originN becomes -5 and n = y -
        // 5.
        final int ccw = Line2D.relativeCCW(
            originX, originY,
            this.basePoint.getX() + (1.0 - basePointC) * cos(-this.planeOrientation * Math.PI / 180.0),
            this.basePoint.getY() - (1.0 - basePointC) * sin(-this.planeOrientation * Math.PI / 180.0),
            0.0, 0.0
        );
        if (ccw > 0) {
            originN = -originN;
        }
        final double n = node.getX() * sin(-this.planeOrientation * Math.PI / 180.0)
            + node.getY() * cos(-this.planeOrientation * Math.PI / 180.0)
            + originN;
        // Absolute tolerance in model coordinates, not scaled to the mesh size.
        return abs(n) < 1e-6;
    }

    @Override
    public int getCCWForNode(final Node node) {
        final double basePointC = this.basePoint.getX() * cos(-this.planeOrientation * Math.PI / 180.0)
            - this.basePoint.getY() * sin(-this.planeOrientation * Math.PI / 180.0);
        final double originX = this.basePoint.getX() - basePointC * cos(-this.planeOrientation * Math.PI / 180.0);
        final double originY = this.basePoint.getY() + basePointC * sin(-this.planeOrientation * Math.PI / 180.0);
        // The sign tells which side of the section line the node is on; a node exactly on the line
        // gives 0 only between the foot and one unit along it, otherwise 1 or -1.
        return Line2D.relativeCCW(
            originX, originY,
            this.basePoint.getX() + (1.0 - basePointC) * cos(-this.planeOrientation * Math.PI / 180.0),
            this.basePoint.getY() - (1.0 - basePointC) * sin(-this.planeOrientation * Math.PI / 180.0),
            node.getX(), node.getY()
        );
    }
}
