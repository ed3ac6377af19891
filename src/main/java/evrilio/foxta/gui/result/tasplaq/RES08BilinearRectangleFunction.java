/*
 * Builds a bilinear interpolation of one result quantity over a rectangle, treated as
 * axis-aligned, from the values at its four corner nodes. Each corner is found in the mesh node
 * list via indexOf2, its point result is read from the RES08 decoder, and the value provider
 * reduces that result to one number.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import smile.interpolation.BilinearInterpolation;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES08Decoder;

public class RES08BilinearRectangleFunction extends BilinearRectangleFunction {
  public RES08BilinearRectangleFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet,
      ToDoubleFunction<RES08Decoder.PointResult> valueProvider) {
    // Node2 supplies the second x and node4 the second y, so node2 must share node1's y, node4
    // must share node1's x, and node3 is the opposite corner.
    double[] x = new double[] {
        rectangle.getNode1().getX(),
        rectangle.getNode2().getX(),
    };
    double[] y = new double[] {
        rectangle.getNode1().getY(),
        rectangle.getNode4().getY(),
    };
    // z[i][j] is the value at (x[i], y[j])
    double[][] z = new double[][] {
        { valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode1()))),
          valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode4()))) },
        { valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode2()))),
          valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode3()))) }
    };
    // Example: with x = {0, 2}, y = {0, 1} and values 1 at node1 and 3 at node2, the midpoint (1,
    // 0) of the bottom edge evaluates to 2.
    this.interpolation = new BilinearInterpolation(x, y, z);
  }
}
