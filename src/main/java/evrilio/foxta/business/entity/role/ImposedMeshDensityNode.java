/*
 * Punctual role exposing a mesh ratio to apply at one point.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface ImposedMeshDensityNode extends PunctualRole {

  DoubleProperty meshRatioProperty();
}
