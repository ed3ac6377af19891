/*
 * Base for shapes defined around a center. It holds the center x and y as properties whose
 * listeners notify the parent modifiable, reports that it has no vertices, and moves by resetting
 * the center.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.VertexCount;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

public abstract class AbstractConic extends AbstractGeometry implements Conic {
  protected final InternalDoubleProperty centerX = new DefaultDoubleProperty("centerX", 0);
  protected final InternalDoubleProperty centerY;

  protected AbstractConic() {
    // The listeners read parentModifiable at the moment a change fires, not when they are
    // registered, so they reach whatever parent setParentModifiable installed last.
    centerX.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    centerY = new DefaultDoubleProperty("centerY", 0);
    centerY.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  @Override
  public DoubleProperty centerXProperty() {
    return centerX;
  }

  @Override
  public DoubleProperty centerYProperty() {
    return centerY;
  }

  @Override
  public VertexCoordinates getVertex(Vertex vertex) {
    // Conic shapes expose no vertices, which matches the NONE count below, so any role yields
    // null.
    return null;
  }

  @Override
  public VertexCount getVertexCount() {
    return VertexCount.NONE;
  }

  @Override
  public void moveTo(double x, double y, double orientation) {
    // Orientation is ignored because only the center is stored, so moving places the center at (x,
    // y) and leaves the shape unchanged.
    centerX.set(x);
    centerY.set(y);
  }
}
