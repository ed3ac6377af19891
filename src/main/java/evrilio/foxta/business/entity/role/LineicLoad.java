/*
 * Path role carrying a density for a load along a line.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface LineicLoad extends PathRole {

  DoubleProperty densityProperty();
}
