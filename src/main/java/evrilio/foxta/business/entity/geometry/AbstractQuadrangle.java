/*
 * Base for four-sided shapes, reporting a vertex count of FOUR whatever the concrete shape.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.VertexCount;

public abstract class AbstractQuadrangle extends AbstractGeometry implements Quadrangle {
  @Override
  public VertexCount getVertexCount() {
    return VertexCount.FOUR;
  }
}
