/*
 * Sets up an interpolation of one result quantity over a triangle from its three corner
 * coordinates and the corner values read from the RES08 decoder.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES08Decoder;

public class RES08BilinearTriangleFunction extends BilinearTriangleFunction {
  public RES08BilinearTriangleFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet,
      ToDoubleFunction<RES08Decoder.PointResult> valueProvider) {
    // Arguments run as all three x, then all three y, then the three values, each in node1, node2,
    // node3 order. Each value comes from the node's index in the mesh node list via indexOf2, and
    // valueProvider picks the number out of the decoded point result.
    this.interpolation = new BilinearTriangleInterpolation(
        triangle.getNode1().getX(), // the three points of the triangle constitute a plane
        triangle.getNode2().getX(),
        triangle.getNode3().getX(),
        triangle.getNode1().getY(),
        triangle.getNode2().getY(),
        triangle.getNode3().getY(),
        valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode1()))),
        valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode2()))),
        valueProvider.applyAsDouble(decoderSet.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode3()))));
  }
}
