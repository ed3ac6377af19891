/*
 * A surface defined around a center whose x and y are properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Conic extends Surface {
  DoubleProperty centerXProperty();
  DoubleProperty centerYProperty();
}
