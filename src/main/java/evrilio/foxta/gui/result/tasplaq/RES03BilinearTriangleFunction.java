/*
 * Builds a triangle interpolation from element RES03 results, taking both the corner points and
 * their values from the first three records of the element rather than from the mesh nodes.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES03Decoder;

/**
 * RES03 bilinear triangle function.
 */
public class RES03BilinearTriangleFunction extends BilinearTriangleFunction {
    /**
     * Creates RES03BilinearTriangleFunction.
     *
     * @param triangle       Triangle.
     * @param mesh           Finite element mesh.
     * @param decoderSet     Decoder set.
     * @param valueProvider  Value provider.
     */
    public RES03BilinearTriangleFunction(
        final Triangle triangle,
        final TriangularMesh mesh,
        final DecoderSet decoderSet,
        final ToDoubleFunction<RES03Decoder.ElementResult> valueProvider
    ) {
        // RES03 numbers elements from 1, hence the shift from the zero-based mesh position; the
        // triangle is used only for this lookup.
        final Sequence<RES03Decoder.ElementResult> elementResults = decoderSet.getDecoder(RES03Decoder.class)
            .getElementResultsWithNumber(
                mesh.getTriangles().indexOf2(triangle) + 1
            );
        // Argument order is the three x, the three y, then the three values, each in record 0, 1,
        // 2 order.
        this.interpolation = new BilinearTriangleInterpolation(
            elementResults.get(0).getX(),
            elementResults.get(1).getX(),
            elementResults.get(2).getX(),
            elementResults.get(0).getY(),
            elementResults.get(1).getY(),
            elementResults.get(2).getY(),
            valueProvider.applyAsDouble(elementResults.get(0)),
            valueProvider.applyAsDouble(elementResults.get(1)),
            valueProvider.applyAsDouble(elementResults.get(2))
        );
    }
}
