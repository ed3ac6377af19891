/*
 * An entity made of exactly one geometry, which notifies its parent when replaced and is
 * deep-copied when the entity is cloned. exportToXML writes the type, the producible set serial,
 * the geometry and the role. The nested importer reads them back and passes the new entity to
 * child importers through the reference container's parentModifiable entry.
 */
package evrilio.foxta.business.entity;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.gui.XmlImporterProvider;

/**
 * This implementation represents an entity made of a single {@link Geometry}.
 */
public class AloneEntity extends AbstractEntity implements XMLExportable <AloneEntity, AloneEntity.AloneEntityImporter>
{
  /**
   * Null until set or imported; getClone needs it set, since it is dereferenced there.
   */
  private Geometry geometry = null;

  // --- AloneEntity

  public AloneEntity ()
  {
  }

  public void setGeometry (final Geometry newGeometry)
  {
    geometry = newGeometry;
    // Replacing the geometry counts as a modification of this entity.
    parentModifiable.setAsModified (this);
  } // setGeometry()

  public Geometry getGeometry ()
  {
    return geometry;
  } // getGeometry()

  // --- Entity

  @Override
  public Geometry getGeometryAt (final double x, final double y)
  {
    return geometry;
  } // getGeometryAt

  @Override
  public Sequence <Geometry> getGeometries ()
  {
    // A new one-element list is built on each call, so changing it does not touch the entity.
    return new SmartList (1).add2 (geometry);
  } // getGeometries()

  @Override
  protected AbstractEntity getClone ()
  {
    final AloneEntity clone = new AloneEntity ();
    // The copy's parent is the clone, and cloneEntity then adds the role copy.
    clone.geometry = geometry.cloneGeometry ().setParentModifiable (clone);
    return clone;
  } // getClone()

  // --- XMLExportable

  @Override
  public SmartElement exportToXML (final String id)
  {
    final SmartElement element = new DefaultSmartElement (id);
    // The simple class name goes into type, the same attribute the importer reads on geometry and
    // role children to pick their importers.
    element.setAttribute2 ("type", this.getClass ().getSimpleName ());
    element.setAttribute2 ("producibleSetSerial", Long.valueOf (producibleSetSerialProperty ().get ()));
    element.addContent2 (geometry, "geometry");
    exportRolesToXml (element);
    return element;
  } // exportToXML()

  // --- AloneEntityImporter

  public static class AloneEntityImporter implements XMLImporter <AloneEntity>
  {
    @Override
    public AloneEntity importFromXML (final SmartElement element, final ReferenceContainer referenceContainer)
      throws ReferenceNotFoundException, Exception
    {
      final AloneEntity entity = new AloneEntity ();

      // The container's parentModifiable entry at call time becomes the parent. It must be a
      // Modifiable, or the cast throws ClassCastException.
      entity.parentModifiable = (Modifiable)referenceContainer.getReference ("parentModifiable");

      final SmartElement geometryElement = element.getChild2 ("geometry");
      final String geometryTypeName = geometryElement.getAttributeValue2 ("type");
      // the serial may have been stored as a double, read back its numeric value in that case
      try
      { entity.producibleSetSerialProperty.set (
          element.getAttributeValue2 (XMLExportablePrototype.LONG, "producibleSetSerial", (long)0)
        );
      }
      catch (NumberFormatException e)
      { entity.producibleSetSerialProperty.set (
          (long) (double)
            element.getAttributeValue2 (XMLExportablePrototype.DOUBLE, "producibleSetSerial", (double)0)
        );
      }

      // Registered before the geometry and roles are imported, so their importers can attach to
      // this new entity instead of to its parent.
      referenceContainer.addReference ("parentModifiable", entity);
      final Geometry geometry = XmlImporterProvider.getImporter (geometryTypeName, Geometry.class).
                                  importFromXML (geometryElement, referenceContainer);
      // A null geometry leaves the field null and only logs a warning.
      if (geometry != null)
        entity.geometry = geometry;
      else 
        Common.getLogger ().warn ("Unknown type of geometry found ("+geometryTypeName+")");

      // Roles are read after the geometry, and ImportRolesFromXml registers this entity again
      // before each role.
      entity.ImportRolesFromXml (element, referenceContainer);

      return entity;
    } // importFromXML()
  }
}
