/*
 * A punctual geometry whose position is held in x and y properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

public interface Point extends Punctual {
  DoubleProperty xProperty();
  DoubleProperty yProperty();
}
