package evrilio.foxta.business.entity;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.property.ListProperty;

/**
 * Holder of the {@link Entity}s of a variant (Tasplaq, Tasseldo). The entities it holds take it
 * as their parent {@link Modifiable}, and it decides how finely each geometry is discretized.
 */
public interface EntityContainer extends Modifiable {

  /**
   * The entities, in the order they were created; adding or removing one marks the container as
   * modified.
   */
  ListProperty<Entity> entitiesProperty();

  /**
   * Discretization settings for the given geometry: the one of the narrowest scope (entity,
   * geometry type, variant) that is concerned by it.
   */
  DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable);
}
