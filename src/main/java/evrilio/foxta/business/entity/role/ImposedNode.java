/*
 * Punctual role exposing a z value for one point.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface ImposedNode extends PunctualRole {

  DoubleProperty zProperty();
}
