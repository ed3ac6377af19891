/*
 * Builds a bilinear interpolation over one axis-aligned rectangle from a nodal RES02 quantity that
 * valueProvider picks from each corner's node result. Each corner's result is found by the node's
 * position in the mesh node list.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import smile.interpolation.BilinearInterpolation;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;

/**
 * RES02 bilinear rectangle function.
 */
public class RES02BilinearRectangleFunction extends BilinearRectangleFunction {
    /**
     * Creates RES02BilinearRectangleFunction.
     *
     * @param rectangle      Rectangle.
     * @param mesh           Finite element mesh.
     * @param decoderSet     Decoder set.
     * @param valueProvider  Value provider.
     */
    public RES02BilinearRectangleFunction(
        final Rectangle rectangle,
        final RectangularMesh mesh,
        final DecoderSet decoderSet,
        final ToDoubleFunction<RES02Decoder.NodeResult> valueProvider
    ) {
        // Axes come from node1 and node2 for x and node1 and node4 for y, so node2 must share
        // node1's y, node4 its x, and node3 is the opposite corner.
        final double[] x = { rectangle.getNode1().getX(), rectangle.getNode2().getX() };
        final double[] y = { rectangle.getNode1().getY(), rectangle.getNode4().getY() };
        // z[i][j] is the value at (x[i], y[j]): row 0 holds node1 and node4 at node1's x, row 1
        // holds node2 and node3 at node2's x.
        final double[][] z = {{
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(rectangle.getNode1())
                )
            ),
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(rectangle.getNode4())
                )
            ),
        }, {
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(rectangle.getNode2())
                )
            ),
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(rectangle.getNode3())
                )
            )
        }};
        this.interpolation = new BilinearInterpolation(x, y, z);
    }
}
