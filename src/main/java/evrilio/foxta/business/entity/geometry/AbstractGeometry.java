/*
 * Base for every geometry. It keeps the parent to notify of changes and answers true, for any
 * variant, to both removing result files and incrementing the modification counter.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractGeometry implements Geometry {
  /**
   * Starts as NULL_MODIFIABLE rather than null, so subclass listeners can notify it before any
   * parent has been set.
   */
  protected Modifiable parentModifiable = NULL_MODIFIABLE;

  @Override
  public Geometry setParentModifiable(Modifiable parentModifiable) {
    this.parentModifiable = parentModifiable;
    return this;
  }

  @Override
  public boolean shouldRemoveResultFiles(Variant<?> fromVariant) {
    return true;
  }

  @Override
  public boolean shouldIncrementModificationCounter(Variant<?> fromVariant) {
    return true;
  }
}
