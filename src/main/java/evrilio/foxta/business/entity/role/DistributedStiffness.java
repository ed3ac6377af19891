/*
 * Surface role with a stiffness, a linear-behavior flag and two thresholds; blended versions
 * return null for the last three.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.BooleanProperty;
import evrilio.property.DoubleProperty;

public interface DistributedStiffness extends SurfaceRole {

  DoubleProperty stiffnessProperty();
  BooleanProperty linearBehaviorProperty();
  DoubleProperty unstickingThresholdProperty();
  DoubleProperty plasticizationThresholdProperty();
}
