/*
 * Surface role carrying a load density and a z value.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface ExternalLoad extends SurfaceRole {

  DoubleProperty densityProperty();
  DoubleProperty zProperty();
}
