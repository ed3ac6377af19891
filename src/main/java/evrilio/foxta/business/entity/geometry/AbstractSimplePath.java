package evrilio.foxta.business.entity.geometry;

import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * A two-point path, and each endpoint coordinate marks the parent when it changes.
 */
public abstract class AbstractSimplePath extends AbstractGeometry implements SimplePath {
  protected final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0);
  protected final InternalDoubleProperty y1;
  protected final InternalDoubleProperty x2;
  protected final InternalDoubleProperty y2;

  protected AbstractSimplePath() {
    x1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y1 = new DefaultDoubleProperty("y1", 0);
    y1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    x2 = new DefaultDoubleProperty("x2", 0);
    x2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y2 = new DefaultDoubleProperty("y2", 0);
    y2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  @Override
  public DoubleProperty x1Property() {
    return x1;
  }

  @Override
  public DoubleProperty y1Property() {
    return y1;
  }

  @Override
  public DoubleProperty x2Property() {
    return x2;
  }

  @Override
  public DoubleProperty y2Property() {
    return y2;
  }

  /**
   * The order matters: the offset of point 2 from point 1 is read before x1/y1 are set.
   * Point 1 is moved to (x,y) and point 2 keeps its offset, rotated about point 1 by the
   * orientation, which is given in degrees.
   */
  @Override
  public void moveTo(double x, double y, double orientation) {
    double dx = x2.get() - x1.get();
    double dy = y2.get() - y1.get();
    double rad = orientation * Math.PI / 180;
    x1.set(x);
    y1.set(y);
    x2.set(x + dx * Math.cos(rad) - dy * Math.sin(rad));
    y2.set(y + dx * Math.sin(rad) + dy * Math.cos(rad));
  }
}
