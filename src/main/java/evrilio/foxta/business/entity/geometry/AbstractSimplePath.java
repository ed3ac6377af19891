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
   * The order matters: x1/y1 are set first, and the rotation step then reads the updated values.
   * Point 2 is shifted by (x,y) and then pulled toward point 1 by the cosine and sine of the
   * orientation, which is given in degrees.
   */
  @Override
  public void moveTo(double x, double y, double orientation) {
    x1.set(x);
    y1.set(y);
    x2.set(x2.get() + x);
    y2.set(y2.get() + y);
    x2.set(x2.get() + (x1.get() - x2.get()) * Math.cos(orientation * Math.PI / 180));
    y2.set(y2.get() + (y1.get() - y2.get()) * Math.sin(orientation * Math.PI / 180));
  }
}
