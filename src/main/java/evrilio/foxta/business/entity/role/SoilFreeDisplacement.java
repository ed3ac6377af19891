/*
 * Punctual role with one double property, read through gProperty.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface SoilFreeDisplacement extends PunctualRole {

  DoubleProperty gProperty();
}
