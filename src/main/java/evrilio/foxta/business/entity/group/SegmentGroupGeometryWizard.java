/*
 * Places n geometries evenly along the straight segment from (x1, y1) to (x2, y2), with both
 * endpoints included. The five parameters are observable properties that report each edit to
 * parentModifiable. isValid checks that the segment has length and at least two points before
 * generateGeometries divides by n-1. The XML export and importer use matching attribute names, and
 * the importer sets parentModifiable from the reference container.
 */
package evrilio.foxta.business.entity.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.Property;

public class SegmentGroupGeometryWizard extends AbstractGroupGeometryWizard implements GroupGeometryWizard,
      XMLExportable<SegmentGroupGeometryWizard, SegmentGroupGeometryWizard.SegmentGroupPropertyImporter> {

  private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0);
  private final InternalDoubleProperty y1 = new DefaultDoubleProperty("y1", 0);
  private final InternalDoubleProperty x2 = new DefaultDoubleProperty("x2", 0);
  private final InternalDoubleProperty y2 = new DefaultDoubleProperty("y2", 0);
  private final InternalIntegerProperty n = new DefaultIntegerProperty("n", 0);

  /**
   * Forwards every property edit to parentModifiable, so that field must be set before any value
   * changes through set.
   */
  public SegmentGroupGeometryWizard() {
    x1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    x2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    n.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  public DoubleProperty x1Property() {
    return x1;
  }

  public DoubleProperty y1Property() {
    return y1;
  }

  public DoubleProperty x2Property() {
    return x2;
  }

  public DoubleProperty y2Property() {
    return y2;
  }

  public IntegerProperty nProperty() {
    return n;
  }

  @Override
  public boolean isValid() {
    return (x1.get() != x2.get() || y1.get() != y2.get()) && n.get() >= 2;
  }

  @Override
  public GroupGeometryWizard cloneGroupGeometryWizard() {
    SegmentGroupGeometryWizard clone = new SegmentGroupGeometryWizard();
    clone.x1.initialize(x1.get());
    clone.y1.initialize(y1.get());
    clone.x2.initialize(x2.get());
    clone.y2.initialize(y2.get());
    clone.n.initialize(n.get());
    return clone;
  }

  @Override
  public String getTypeName() {
    return Resource.getLabel("points_sur_segment");
  }

  @Override
  public Sequence<Property> getProperties() {
    return new SmartList<Property>().add2(x1).add2(y1).add2(x2).add2(y2).add2(n);
  }

  @Override
  public Map<Property, PropertyPresenter> getPropertyPresenters() {
    Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
    propertyPresenters.put(x1,
          new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(y1,
          new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(x2,
          new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(y2,
          new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(n, new IntegerPropertyPresenter(n, "nl", Resource.getLabel("nombre_points_largeur")));
    return propertyPresenters;
  }

  @Override
  public List<Geometry> generateGeometries(Supplier<Geometry> newGeometrySupplier) {
    List<Geometry> geometries = new SmartList<>();
    for (int index = 0; index < n.get(); index++) {
      Geometry geometry = newGeometrySupplier.get();
      double factor = (double) index / (n.get() - 1);
      double xCoord = x1.get() * (1 - factor) + x2.get() * factor;
      double yCoord = y1.get() * (1 - factor) + y2.get() * factor;
      // Segment points always get angle 0, whatever the direction of the segment.
      geometry.moveTo(xCoord, yCoord, 0);
      geometries.add(geometry);
    }
    return geometries;
  }

  @Override
  public SmartElement exportToXML(String elementName) {
    SmartElement element = new DefaultSmartElement(elementName);
    element.setAttribute2("type", getClass().getSimpleName());
    element.setAttribute2("x1", x1.get());
    element.setAttribute2("y1", y1.get());
    element.setAttribute2("x2", x2.get());
    element.setAttribute2("y2", y2.get());
    element.setAttribute2("n", n.get());
    return element;
  }

  public static class SegmentGroupPropertyImporter implements XMLImporter<SegmentGroupGeometryWizard> {

    @Override
    public SegmentGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer)
          throws ReferenceNotFoundException, Exception {
      // When called from the GroupEntity importer, the parent taken from the container is the
      // group being loaded.
      SegmentGroupGeometryWizard segmentGroupProperty = new SegmentGroupGeometryWizard();
      segmentGroupProperty.parentModifiable = (Modifiable) referenceContainer
            .getReference("parentModifiable");
      segmentGroupProperty.x1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
      segmentGroupProperty.y1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
      segmentGroupProperty.x2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
      segmentGroupProperty.y2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
      segmentGroupProperty.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
      return segmentGroupProperty;
    }
  }

}
