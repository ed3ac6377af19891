/*
 * Punctual role giving stiffness values along z, x and y at one point.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface LocalizedStiffness extends PunctualRole{

  DoubleProperty zStiffnessProperty();
  DoubleProperty xStiffnessProperty();
  DoubleProperty yStiffnessProperty();
}
