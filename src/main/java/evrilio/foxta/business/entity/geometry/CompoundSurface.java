/*
 * A surface built from other surfaces, which are held in a list property.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.ListProperty;

public interface CompoundSurface extends Surface {
  ListProperty<Surface> surfacesProperty();
}
