/*
 * Evaluates a result inside one triangle of a triangular mesh as a 9-term polynomial in area
 * coordinates, each term weighted by a coefficient that alphaProvider extracts from the element's
 * RES06 result. The triangle's position in the mesh's triangle list selects both the RES01 entry
 * supplying the area and the RES06 entry. Three linear terms, three products vanishing at the
 * nodes and three cubic terms with edge-length corrections make up the sum.
 */
package evrilio.foxta.gui.result.tasplaq;

import static org.apache.commons.math3.util.FastMath.ceil;
import static org.apache.commons.math3.util.FastMath.max;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.gui.result.TriangleFunction;

/**
 * Continuous function used to express results inside triangle.
 */
public class ContinuousTriangleFunction implements TriangleFunction {
    /**
     * Sides count.
     */
    private static final int SIDES_COUNT = 150;

    /**
     * Triangle associated with the continuous function.
     */
    private final Triangle triangle;

    /**
     * Finite element mesh.
     */
    private final TriangularMesh mesh;

    /**
     * Decoder set.
     */
    private final DecoderSet decoderSet;

    /**
     * Provides RES06 result alpha.
     */
    private final AlphaProvider alphaProvider;

    /**
     * Creates ContinuousTriangleFunction.
     *
     * @param triangle       Triangle.
     * @param mesh           Mesh.
     * @param decoderSet     Decoder set.
     * @param alphaProvider  Provides RES06 result alpha.
     */
    public ContinuousTriangleFunction(
        final Triangle triangle,
        final TriangularMesh mesh,
        final DecoderSet decoderSet,
        final AlphaProvider alphaProvider
    ) {
        this.triangle = triangle;
        this.mesh = mesh;
        this.decoderSet = decoderSet;
        this.alphaProvider = alphaProvider;
    }

    /**
     * @see ContinuousRectangleFunction#getRelevantPointCount
     */
    @Override
    public int getRelevantPointCount(
        final Triangle triangle,
        final TriangularMesh mesh,
        final Point2D pointA,
        final Point2D pointB,
        final Line2D line
    ) {
        final double pointDistance = pointA.distance(pointB);
        final double lineLength = line.getP1().distance(line.getP2()) - 2.0;
        // Same rule as the rectangular version: 150 samples across the node span after removing
        // 2.0 of padding, at least 2.
        return max(2, (int) ceil(pointDistance / lineLength * ContinuousTriangleFunction.SIDES_COUNT));
    }

    @Override
    public double value(final double x, final double y) {
        final int triangleIndex = this.mesh.getTriangles().indexOf2(this.triangle);
        // The area comes from RES01 rather than from the node coordinates; l1 + l2 + l3 equals the
        // signed node area divided by it.
        final double delta = this.decoderSet.getDecoder(RES01Decoder.class).getElementResult(triangleIndex).getArea();
        // a_i + b_i x + c_i y is twice the signed area of the sub-triangle made by (x, y) and the
        // side opposite node i.
        final double a1 = this.triangle.getNode2().getX() * this.triangle.getNode3().getY()
            - this.triangle.getNode3().getX() * this.triangle.getNode2().getY();
        final double b1 = this.triangle.getNode2().getY() - this.triangle.getNode3().getY();
        final double c1 = this.triangle.getNode3().getX() - this.triangle.getNode2().getX();
        final double a2 = this.triangle.getNode3().getX() * this.triangle.getNode1().getY()
            - this.triangle.getNode1().getX() * this.triangle.getNode3().getY();
        final double b2 = this.triangle.getNode3().getY() - this.triangle.getNode1().getY();
        final double c2 = this.triangle.getNode1().getX() - this.triangle.getNode3().getX();
        final double a3 = this.triangle.getNode1().getX() * this.triangle.getNode2().getY()
            - this.triangle.getNode2().getX() * this.triangle.getNode1().getY();
        final double b3 = this.triangle.getNode1().getY() - this.triangle.getNode2().getY();
        final double c3 = this.triangle.getNode2().getX() - this.triangle.getNode1().getX();
        // Each l_i is 1 at node i and 0 at the other nodes when delta equals the signed area of
        // node1, node2, node3 in that order.
        final double l1 = (a1 + b1 * x + c1 * y) / (2.0 * delta);
        final double l2 = (a2 + b2 * x + c2 * y) / (2.0 * delta);
        final double l3 = (a3 + b3 * x + c3 * y) / (2.0 * delta);
        // edge1, edge2 and edge3 are the sides opposite node1, node2 and node3.
        final double edge1 = Point2D.distance(
            this.triangle.getNode2().getX(), this.triangle.getNode2().getY(),
            this.triangle.getNode3().getX(), this.triangle.getNode3().getY()
        );
        final double edge2 = Point2D.distance(
            this.triangle.getNode3().getX(), this.triangle.getNode3().getY(),
            this.triangle.getNode1().getX(), this.triangle.getNode1().getY()
        );
        final double edge3 = Point2D.distance(
            this.triangle.getNode1().getX(), this.triangle.getNode1().getY(),
            this.triangle.getNode2().getX(), this.triangle.getNode2().getY()
        );
        // mu_i compares the squares of the two sides meeting at node i over the square of the
        // opposite side; with edge2 = edge3, mu1 is 0.
        final double mu1 = (edge3 * edge3 - edge2 * edge2) / (edge1 * edge1);
        final double mu2 = (edge1 * edge1 - edge3 * edge3) / (edge2 * edge2);
        final double mu3 = (edge2 * edge2 - edge1 * edge1) / (edge3 * edge3);
        double value = 0.0;
        // At node1 only term 1 is nonzero, giving coefficient 1; at the midpoint of side
        // node1-node2, l3 is 0, so the sum is alpha1/2 + alpha2/2 + alpha4/4 + alpha7/8.
        for (int i = 1; i <= 9; i++) {
            final double z;
            if (i == 1) {
                z = l1;
            } else if (i == 2) {
                z = l2;
            } else if (i == 3) {
                z = l3;
            } else if (i == 4) {
                z = l1 * l2;
            } else if (i == 5) {
                z = l2 * l3;
            } else if (i == 6) {
                z = l3 * l1;
            } else if (i == 7) {
                // The l1 l2 l3 part vanishes on every side, so mu changes the cubic terms only
                // inside the triangle.
                z = l1 * l1 * l2
                    + 0.5 * l1 * l2 * l3 * (
                        3.0 * (1.0 - mu3) * l1
                            - (1.0 + 3.0 * mu3) * l2
                            + (1.0 + 3.0 * mu3) * l3
                    );
            } else if (i == 8) {
                z = l2 * l2 * l3
                    + 0.5 * l1 * l2 * l3 * (
                        3.0 * (1.0 - mu1) * l2
                            - (1.0 + 3.0 * mu1) * l3
                            + (1.0 + 3.0 * mu1) * l1
                    );
            } else if (i == 9) {
                z = l3 * l3 * l1
                    + 0.5 * l1 * l2 * l3 * (
                        3.0 * (1.0 - mu2) * l3
                            - (1.0 + 3.0 * mu2) * l1
                            + (1.0 + 3.0 * mu2) * l2
                    );
            } else {
                z = 0.0;
            }
            value += z * this.alphaProvider.apply(
                this.decoderSet.getDecoder(RES06Decoder.class).getElementResult(triangleIndex),
                i
            );
        }
        return value;
    }
}
