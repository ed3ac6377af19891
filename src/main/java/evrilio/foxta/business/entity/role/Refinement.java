/*
 * Surface role carrying one ratio property for refinement.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface Refinement extends SurfaceRole {

  DoubleProperty ratioProperty();
}
