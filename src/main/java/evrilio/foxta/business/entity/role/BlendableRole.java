/*
 * Base for blendable roles: isBlendable is true, and subclasses pick the most relevant blended
 * property.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public abstract class BlendableRole extends AbstractRole implements Role {

  @Override
  public boolean isBlendable() {
    return true;
  }

  public abstract DoubleProperty getMoreRelevantBlendedProperty();
}
