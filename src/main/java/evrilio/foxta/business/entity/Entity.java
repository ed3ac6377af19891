package evrilio.foxta.business.entity;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableBranch;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.property.LongProperty;

/**
 * An element drawn by the user on the plate or the ground: one or several {@link Geometry}s
 * carrying a {@link Role} (material, load, stiffness...). Changes on its geometries and role are
 * reported to it, and it reports them to its parent {@link evrilio.foxta.business.Modifiable},
 * typically the {@link EntityContainer} variant.
 */
public interface Entity extends XMLExportablePrototype, ModifiableBranch<Entity> {

  /**
   * Serial of the {@link evrilio.foxta.business.ProducibleSet} this entity was produced from, 0
   * when it was drawn by hand.
   */
  LongProperty producibleSetSerialProperty();

  /**
   * @return <code>true</code> if every geometry is valid and matches the kind of the role.
   */
  boolean isValid();

  /**
   * May be null: EntityFilter tests for it and leaves such entities out of its lists.
   */
  Role getRole();

  void setRole(Role role);

  /**
   * Role that applies at the given point; for most entities, their single role.
   */
  Role computeRoleAt(double x, double y);

  /**
   * Geometry found at the given point, or <code>null</code>.
   */
  Geometry getGeometryAt(double x, double y);

  /**
   * EntityFilter reads an alone entity through getGeometry instead, and also leaves it out when
   * that geometry is null.
   */
  Sequence<Geometry> getGeometries();

  /**
   * Deep copy: geometries and role are cloned and reattached to the copy.
   */
  Entity cloneEntity();
}
