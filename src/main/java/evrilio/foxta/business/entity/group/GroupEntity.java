/*
 * Holds a group of geometries that act as one entity, together with the GroupGeometryWizard that
 * describes them, and builds one AloneEntity per geometry so that each member can carry an
 * InGroupRole pointing back to the group. Geometries are added one at a time or loaded from XML.
 * The entities list is rebuilt only by resetAloneEntities, so it must be called after the
 * geometries or the role change. Export writes the wizard, the geometries and the roles, and the
 * nested importer reads the same element names back in that order.
 */
package evrilio.foxta.business.entity.group;

import java.util.List;

import evrilio.common.Common;
import evrilio.common.List2;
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
import evrilio.foxta.business.entity.AbstractEntity;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.gui.XmlImporterProvider;

public class GroupEntity<T extends Geometry> extends AbstractEntity
      implements XMLExportable<GroupEntity<T>, GroupEntity.GroupEntityImporter<T>> {

  private GroupGeometryWizard groupGeometryWizard;
  /**
   * Kept in insertion order. Export writes this order and import restores it, and
   * resetAloneEntities builds entities in the same order.
   */
  private final List2<Geometry> geometries = new SmartList<>();
  /**
   * Holds one wrapper per geometry, and only resetAloneEntities fills it. addGeometry and
   * clearGeometries leave it as it is, so the two lists can differ until a reset.
   */
  private final List2<AloneEntity> entities = new SmartList<>();

  @Override
  public Geometry getGeometryAt(double x, double y) {
    if (geometries.isEmpty()) {
      return null;
    }
    if (geometries.get(0) instanceof Point) {
      return getPointGeometryAt(x, y);
    }
    return null;
  }

  public void clearGeometries() {
    this.geometries.clear();
  }

  /**
   * Casts every element to Point, so the group must contain points only. Coordinates must match
   * exactly: a point at (2.0, 3.0) is found only by getGeometryAt(2.0, 3.0).
   */
  private Geometry getPointGeometryAt(double x, double y) {
    for (Geometry geom : geometries) {
      Point point = (Point) geom;
      if (point.xProperty().get() == x && point.yProperty().get() == y) {
        return point;
      }
    }
    return null;
  }

  @Override
  public Sequence<Geometry> getGeometries() {
    return this.geometries.cloneSequence();
  }

  @Override
  protected AbstractEntity getClone() {
    GroupEntity<T> clone = new GroupEntity<>();
    clone.groupGeometryWizard = groupGeometryWizard.cloneGroupGeometryWizard();
    for (Geometry geom : geometries) {
      clone.addGeometry(geom.cloneGeometry());
    }
    return clone;
  }

  public void addGeometry(Geometry geometry) {
    geometries.add(geometry);
  }

  public List<AloneEntity> getAloneEntities() {
    return new SmartList<>(entities);
  }

  /**
   * Also drops the entity's geometry from geometries, so the member disappears from export and
   * from later resets.
   */
  public void removeEntity(AloneEntity entity) {
    entities.remove(entity);
    geometries.remove(entity.getGeometry());
  }

  @Override
  public SmartElement exportToXML(String elementName) {
    var element = new DefaultSmartElement(elementName);
    element.setAttribute2("type", getClass().getSimpleName());
    element.setAttribute2("producibleSetSerial", producibleSetSerialProperty().get());
    element.addContent2(this.groupGeometryWizard, "groupProperty");
    for (Geometry geom : geometries) {
      element.addContent2(geom, "geometry");
    }
    exportRolesToXml(element);
    return element;
  }

  public GroupGeometryWizard getGroupGeometryWizard() {
    return groupGeometryWizard;
  }

  public void setGroupGeometryWizard(GroupGeometryWizard groupGeometryWizard) {
    this.groupGeometryWizard = groupGeometryWizard;
  }

  /**
   * Clears and rebuilds the wrappers. Each one gets an InGroupRole made from this group's current
   * role and the group itself, plus one geometry, so the group's role must be set before this
   * runs.
   */
  public void resetAloneEntities() {
    entities.clear();
    for (Geometry geom : geometries) {
      AloneEntity tmpEntity = new AloneEntity();
      tmpEntity.setRole(new InGroupRole<>(this.getRole(), this));
      tmpEntity.setGeometry(geom);
      entities.add(tmpEntity);
    }
  }

  /**
   * Rebuilds a GroupEntity from an element written by exportToXML. Child importers are chosen by
   * their "type" attribute, and children whose type yields no object are logged and skipped.
   */
  static public class GroupEntityImporter<T2 extends Geometry> implements XMLImporter<GroupEntity<T2>> {

    @Override
    @SuppressWarnings("unchecked")
    public GroupEntity<T2> importFromXML(SmartElement element, ReferenceContainer referenceContainer)
          throws ReferenceNotFoundException, Exception {
      GroupEntity<T2> entity = new GroupEntity<>();
      // The enclosing parent is read before the next line replaces it under the same key. Swapping
      // the two lines would make the entity its own parent.
      entity.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
      // From here on, the wizard and geometry importers read "parentModifiable" and get this
      // entity as their parent.
      referenceContainer.addReference("parentModifiable", entity);
      {
        SmartElement groupPropertyElement = element.getChild2("groupProperty");
        String propertyType = groupPropertyElement.getAttributeValue2("type");
        try {
          // The serial is read as a long first; if that fails to parse, it is read as a double and
          // its numeric value is stored as the long. A missing attribute gives 0.
          entity.producibleSetSerialProperty
                .set(element.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", 0L));
        } catch (NumberFormatException e) {
          // older files stored the serial as a double
          entity.producibleSetSerialProperty.set(
                (long) (double)
                      element
                            .getAttributeValue2(XMLExportablePrototype.DOUBLE, "producibleSetSerial", 0.0));
        }
        GroupGeometryWizard groupGeometryWizard = XmlImporterProvider
              .getImporter(propertyType, GroupGeometryWizard.class)
              .importFromXML(groupPropertyElement, referenceContainer);
        // When the importer returns null, a warning is logged and the wizard stays null.
        if (groupGeometryWizard != null) {
          entity.groupGeometryWizard = groupGeometryWizard;
        } else {
          Common.getLogger().warn("Unknown type of group property found (" + propertyType + ")");
        }
      }
      // Geometries are added in document order, and unreadable ones are dropped, so the count can
      // be lower than in the file.
      for (SmartElement geometryElement : element.getChildren2("geometry")) {
        String geomType = geometryElement.getAttributeValue2("type");
        Geometry geometry = XmlImporterProvider.getImporter(geomType, Geometry.class).importFromXML(geometryElement,
              referenceContainer);
        if (geometry != null) {
          entity.geometries.add(geometry);
        } else {
          Common.getLogger().warn("Unknown type of geometry found (" + geomType + ")");
        }
      }
      // Roles must be loaded before resetAloneEntities, which copies getRole() into each member's
      // InGroupRole.
      entity.ImportRolesFromXml(element, referenceContainer);
      entity.resetAloneEntities();
      return entity;
    }
  }

}
