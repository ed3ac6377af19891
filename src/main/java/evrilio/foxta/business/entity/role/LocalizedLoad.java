/*
 * Punctual role giving a z force and moments about x and y.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface LocalizedLoad extends PunctualRole {

  DoubleProperty zForceProperty();
  DoubleProperty xMomentProperty();
  DoubleProperty yMomentProperty();
}
