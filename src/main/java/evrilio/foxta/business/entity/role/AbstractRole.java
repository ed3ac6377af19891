/*
 * Base for roles that keeps the parent Modifiable to notify, and answers true to both result-file
 * removal and modification-counter increment for every variant.
 */
package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractRole implements Role {

  /**
   * Starts as NULL_MODIFIABLE rather than null; setParentModifiable replaces it and returns this
   * so calls can be chained.
   */
  protected Modifiable parentModifiable = NULL_MODIFIABLE;

  @Override
  public Role setParentModifiable(Modifiable parentModifiable) {
    this.parentModifiable = parentModifiable;
    return this;
  }

  @Override
  public boolean shouldRemoveResultFiles(Variant<?> variant) {
    return true;
  }

  @Override
  public boolean shouldIncrementModificationCounter(Variant<?> variant) {
    return true;
  }
}
