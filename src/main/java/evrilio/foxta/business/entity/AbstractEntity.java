/*
 * Base entity holding one role for the whole entity and forwarding modification notices to a
 * parent Modifiable. That parent stays a placeholder until setParentModifiable is called. Validity
 * requires every geometry from the subclass to be valid and to match the role's kind. Cloning
 * combines the subclass's getClone copy with a role copy reparented to the clone. The role is
 * written to and read from XML inside vertex elements.
 */
package evrilio.foxta.business.entity;

import evrilio.common.Common;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.property.DefaultLongProperty;
import evrilio.property.LongProperty;

/**
 * An {@link AbstractEntity} is a default implementation of an {@link Entity}.
 * <p>
 * Modifications on this {@link AbstractEntity} will be propagated to its
 * parent {@link Modifiable}, but the parent must be set manually with
 * {@link #setParentModifiable(Modifiable)} method.
 */
public abstract class AbstractEntity implements Entity
{
  private Role role;
  /**
   * Starts as NULL_MODIFIABLE rather than null, so setRole and setAsModified can forward without a
   * null check before a parent is attached.
   */
  protected Modifiable parentModifiable = NULL_MODIFIABLE;
  /**
   * Starts at 0; AloneEntity writes and reads it as the producibleSetSerial attribute.
   */
  protected final LongProperty producibleSetSerialProperty = new DefaultLongProperty ("producibleSetSerialProperty", 0);

  /**
   * Creates an {@link AbstractEntity} with no role set.
   */
  protected AbstractEntity ()
  {
  } // constructor

  // --- ProducibleEntity

  @Override
  public LongProperty producibleSetSerialProperty ()
  {
    return producibleSetSerialProperty;
  } // producibleSetSerialProperty()

  // --- Entity

  @Override
  public boolean isValid ()
  {
    // Fails on the first geometry that does not pair with the role, and an empty geometry sequence
    // yields true.
    for (final Geometry geometry : getGeometries ())
      if (! isRoleValidWithGeometry (geometry)) return false;
    return true;
  } // isValid()

  @Override
  public void setAsModified (final ModificationSource source)
  {
    parentModifiable.setAsModified (source);
  } // setAsModified()

  @Override
  public boolean shouldRemoveResultFiles (final Variant <?> variant)
  {
    // This and shouldIncrementModificationCounter answer true for any variant; the variant is not
    // examined.
    return true;
  } // shouldRemoveResultFiles()

  @Override
  public boolean shouldIncrementModificationCounter (final Variant <?> variant)
  {
    return true;
  } // shouldIncrementModificationCounter()

  private boolean isRoleValidWithGeometry (final Geometry geometry)
  {
    // Null and validity checks come first so neither object is dereferenced when null. Then the
    // kinds must match, so a Punctual geometry with a PathRole gives false.
    if (geometry == null) return false;
    if (! geometry.isValid ()) return false;
    if (role == null) return false;
    if (! role.isValid ()) return false;
    return
    ((geometry instanceof Punctual) && (role instanceof PunctualRole)) ||
    ((geometry instanceof Path)     && (role instanceof PathRole)) ||
    ((geometry instanceof Surface)  && (role instanceof SurfaceRole));
  } // isRoleValidWithGeometry()

  @Override
  public Entity setParentModifiable (final Modifiable modifiable)
  {
    parentModifiable = modifiable;
    return this;
  } // setParentModifiable()

  @Override
  public Role getRole ()
  {
    return role;
  } // getRole()

  @Override
  public void setRole (final Role newRole)
  {
    role = newRole;
    // The entity itself is passed as the modification source.
    parentModifiable.setAsModified (this);
  } // setRole()

  @Override
  public Role computeRoleAt (final double x, final double y)
  {
    // Coordinates are ignored because one role covers the whole entity.
    return role;
  }

  @SuppressWarnings ("unused")
  private boolean isNok (final double d)
  {
    return Double.isInfinite (d) || Double.isNaN (d);
  } // isNok()

  // --- AbstractEntity

  protected abstract AbstractEntity getClone ();

  @Override
  public Entity cloneEntity ()
  {
    final AbstractEntity clone = getClone ();
    // The role must be set, since it is dereferenced here. Its copy is parented to the clone, so
    // changes to the clone's role notify the clone and not the original.
    clone.role = role.cloneRole ().setParentModifiable (clone);
    return clone;
  } // cloneEntity()

  public void exportRolesToXml (final SmartElement element)
  {
    final SmartElement vertexElement = new DefaultSmartElement ("vertex");
    // Always writes a single vertex named Vertex.UNIFORM_ROLE, holding the role as its role child.
    vertexElement.setAttribute2 ("name", Vertex.UNIFORM_ROLE);
    vertexElement.addContent2 (role, "role");
    element.addContent2 (vertexElement);
  }

  public void ImportRolesFromXml (final SmartElement element, final ReferenceContainer referenceContainer)
    throws ReferenceNotFoundException, Exception
  {
    // Each vertex element is imported in turn and overwrites the role, so when there are several,
    // the last one that imports wins.
    for (final SmartElement vertexElement : element.getChildren2 ("vertex"))
    {
      final String vertexName = vertexElement.getAttributeValue2 ("name");
      final Vertex vertex = XMLUtils.importEnumFromXML (Vertex.class, vertexName);
      if (vertex != null)
      {
        final SmartElement roleElement = vertexElement.getChild2 ("role");
        final String roleTypeName = roleElement.getAttributeValue2 ("type");
        // Registered before the role importer runs, so an importer reading the parentModifiable
        // reference gets this entity.
        referenceContainer.addReference ("parentModifiable", this);
        final Role role = XmlImporterProvider.getImporter (roleTypeName, Role.class).
                            importFromXML (roleElement, referenceContainer);
        // A null result leaves the previous role in place and only logs a warning, and an unknown
        // vertex name is logged the same way.
        if (role != null)
          this.role = role;
        else 
          Common.getLogger ().warn ("Unknown type of role found ("+roleTypeName+")");
      } 
      else 
        Common.getLogger ().warn ("Unknown type of vertex found ("+vertexName+")");
    }
  }
}
