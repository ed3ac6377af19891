/*
 * Adds a radius to the conic base; like the center coordinates, its changes are reported to the
 * parent.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

public abstract class AbstractCircular extends AbstractConic implements Circular {
  protected final InternalDoubleProperty radius = new DefaultDoubleProperty("radius", 0);

  protected AbstractCircular() {
    // Because the lambda reads parentModifiable when a change fires, a parent set after
    // construction still receives radius changes.
    radius.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  @Override
  public DoubleProperty radiusProperty() {
    return radius;
  }
}
