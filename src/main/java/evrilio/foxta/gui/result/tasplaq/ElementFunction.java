package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Function defined on a triangular element.
 */
public interface ElementFunction extends BivariateFunction {
    /**
     * Returns relevant point count - that is: the point count needed to create continuous line through the points.
     *
     * @param triangle Triangle.
     * @param mesh     Mesh.
     * @param pointA   Point A.
     * @param pointB   Point B.
     * @param line     Line used to check if points belong to element.
     * @return Relevant point count.
     */
    int getRelevantPointCount(
        Triangle triangle,
        TriangularMesh mesh,
        Point2D pointA,
        Point2D pointB,
        Line2D line
    );

    /**
     * Returns value at node.
     *
     * @param node Node.
     * @return Value at node.
     */
    default double value(Node node) {
        // Evaluates the function at the node's coordinates, so the result depends only on
        // position, not on node identity.
        return this.value(node.getX(), node.getY());
    }
}
