/*
 * Surface role carrying one density value for a distributed load.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface DistributedLoad extends SurfaceRole {

  DoubleProperty densityProperty();
}
