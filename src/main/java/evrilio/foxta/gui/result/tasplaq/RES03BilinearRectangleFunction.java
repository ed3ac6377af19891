/*
 * Builds a bilinear interpolation over one rectangle from element RES03 results, taking corner
 * coordinates and values from the same result records rather than from the mesh nodes.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import smile.interpolation.BilinearInterpolation;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES03Decoder;

/**
 * RES03 bilinear rectangle function.
 */
public class RES03BilinearRectangleFunction extends BilinearRectangleFunction {
    /**
     * Creates RES03BilinearRectangleFunction.
     *
     * @param rectangle      Rectangle.
     * @param mesh           Finite element mesh.
     * @param decoderSet     Decoder set.
     * @param valueProvider  Value provider.
     */
    public RES03BilinearRectangleFunction(
        final Rectangle rectangle,
        final RectangularMesh mesh,
        final DecoderSet decoderSet,
        final ToDoubleFunction<RES03Decoder.ElementResult> valueProvider
    ) {
        // RES03 numbers elements from 1, so the zero-based mesh position is shifted by one.
        final Sequence<RES03Decoder.ElementResult> elementResults = decoderSet.getDecoder(RES03Decoder.class)
            .getElementResultsWithNumber(
                mesh.getRectangles().indexOf2(rectangle) + 1
            );
        // The first four records serve as corners: record 1 must share record 0's x, record 2 its
        // y, and record 3 is the opposite corner.
        final double[] x = {
            elementResults.get(0).getX(),
            elementResults.get(2).getX(),
        };
        final double[] y = {
            elementResults.get(0).getY(),
            elementResults.get(1).getY(),
        };
        // Rows follow x and columns follow y: record 0 at (x0, y0), record 1 at (x0, y1), record 2
        // at (x1, y0), record 3 at (x1, y1).
        final double[][] z = {{
            valueProvider.applyAsDouble(elementResults.get(0)),
            valueProvider.applyAsDouble(elementResults.get(1)),
        }, {
            valueProvider.applyAsDouble(elementResults.get(2)),
            valueProvider.applyAsDouble(elementResults.get(3)),
        }};
        this.interpolation = new BilinearInterpolation(x, y, z);
    }
}
