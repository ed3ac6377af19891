/*
 * Path role giving a lineic stiffness and a rotational stiffness.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface LineicStiffness extends PathRole {

  DoubleProperty lineicStiffnessProperty();
  DoubleProperty rotationalStiffnessProperty();
}
