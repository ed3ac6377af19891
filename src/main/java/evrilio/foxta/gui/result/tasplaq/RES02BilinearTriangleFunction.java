/*
 * Builds a triangle interpolation from a nodal RES02 quantity that valueProvider picks from the
 * node results of the triangle's three corners. Each corner's result is found by the node's
 * position in the mesh node list, so the triangle's nodes must belong to that list.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;

/**
 * RES02 bilinear triangle function.
 */
public class RES02BilinearTriangleFunction extends BilinearTriangleFunction {
    /**
     * Creates RES02BilinearTriangleFunction.
     *
     * @param triangle       Triangle.
     * @param mesh           Finite element mesh.
     * @param decoderSet     Decoder set.
     * @param valueProvider  Value provider.
     */
    public RES02BilinearTriangleFunction(
        final Triangle triangle,
        final TriangularMesh mesh,
        final DecoderSet decoderSet,
        final ToDoubleFunction<RES02Decoder.NodeResult> valueProvider
    ) {
        // Arguments go as the three x coordinates, then the three y coordinates, then the three
        // values, each in node1, node2, node3 order, so every value stays paired with its own
        // corner.
        this.interpolation = new BilinearTriangleInterpolation(
            triangle.getNode1().getX(),
            triangle.getNode2().getX(),
            triangle.getNode3().getX(),
            triangle.getNode1().getY(),
            triangle.getNode2().getY(),
            triangle.getNode3().getY(),
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(triangle.getNode1())
                )
            ),
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(triangle.getNode2())
                )
            ),
            valueProvider.applyAsDouble(
                decoderSet.getDecoder(RES02Decoder.class).getNodeResult(
                    mesh.getNodes().indexOf2(triangle.getNode3())
                )
            )
        );
    }
}
