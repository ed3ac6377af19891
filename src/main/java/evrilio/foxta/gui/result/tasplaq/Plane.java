package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Plane of a cross-section.
 */
public interface Plane {
    /**
     * Computes cross-section view line.
     *
     * @param mesh    Mesh.
     * @return Cross-section view line.
     */
    Line2D computeTopViewLine (TriangularMesh mesh);

    /**
     * Computes cross-section view line.
     *
     * @param mesh    Mesh.
     * @return Cross-section view line.
     */
    Line2D computeTopViewLine (RectangularMesh mesh);

    /**
     * Returns function to compute 't'. Bivariate function representing point's coordinate in cross-section view.
     *
     * @return Bivariate function representing point's coordinate in cross-section view.
     */
    BivariateFunction getTFunction();

    /**
     * Checks if node is on plane.
     *
     * @param node Node to check.
     * @return {@code true} if node is on plane.
     */
    boolean isNodeOnPlane(Node node);

    /**
     * Returns the cross-section view line CCW relative to node.
     *
     * @param node Node.
     * @return -1, 0 or 1, as computed by {@link Line2D#relativeCCW} for the node against the cross-section
     *         view line.
     */
    int getCCWForNode(Node node);
}
