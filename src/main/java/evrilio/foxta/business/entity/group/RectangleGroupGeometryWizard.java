/*
 * Lays out an n-by-m grid of geometries over a rectangle whose corner is at (x, y), rotated by
 * orientation degrees about that corner. The seven parameters are observable properties, and each
 * edit is reported to parentModifiable. The XML importer sets parentModifiable from the reference
 * container. generateGeometries depends on isValid holding, since it divides by n-1 and m-1.
 * exportToXML and the importer use the same attribute names, so a wizard survives a save-and-load
 * cycle.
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

public class RectangleGroupGeometryWizard extends AbstractGroupGeometryWizard implements GroupGeometryWizard,
      XMLExportable<RectangleGroupGeometryWizard, RectangleGroupGeometryWizard.RectangleGroupPropertyImporter> {

  /**
   * The defaults give a zero-size rectangle with zero points, which isValid rejects.
   */
  private final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0);
  private final InternalDoubleProperty y = new DefaultDoubleProperty("y", 0);
  private final InternalDoubleProperty width = new DefaultDoubleProperty("width", 0);
  private final InternalDoubleProperty height = new DefaultDoubleProperty("height", 0);
  private final InternalDoubleProperty orientation = new DefaultDoubleProperty("orientation", 0);
  private final InternalIntegerProperty n = new DefaultIntegerProperty("n", 0);
  private final InternalIntegerProperty m = new DefaultIntegerProperty("m", 0);

  /**
   * Each listener calls parentModifiable.setAsModified(this) on every edit, so parentModifiable
   * must be set before any property changes through set.
   */
  public RectangleGroupGeometryWizard() {
    x.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    width.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    height.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    orientation.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    n.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    m.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  public DoubleProperty xProperty() {
    return x;
  }

  public DoubleProperty yProperty() {
    return y;
  }

  public DoubleProperty widthProperty() {
    return width;
  }

  public DoubleProperty heightProperty() {
    return height;
  }

  public DoubleProperty orientationProperty() {
    return orientation;
  }

  public IntegerProperty nProperty() {
    return n;
  }

  public IntegerProperty mProperty() {
    return m;
  }

  /**
   * Requiring at least 2 points per side keeps the divisors n-1 and m-1 in generateGeometries at 1
   * or more.
   */
  @Override
  public boolean isValid() {
    return width.get() > 0 && height.get() > 0 && n.get() >= 2 && m.get() >= 2;
  }

  @Override
  public GroupGeometryWizard cloneGroupGeometryWizard() {
    // Values are copied with initialize, the same call the importer uses, rather than through the
    // edit path.
    RectangleGroupGeometryWizard rectangleGroupProperty = new RectangleGroupGeometryWizard();
    rectangleGroupProperty.x.initialize(x.get());
    rectangleGroupProperty.y.initialize(y.get());
    rectangleGroupProperty.width.initialize(width.get());
    rectangleGroupProperty.height.initialize(height.get());
    rectangleGroupProperty.orientation.initialize(orientation.get());
    rectangleGroupProperty.n.initialize(n.get());
    rectangleGroupProperty.m.initialize(m.get());
    return rectangleGroupProperty;
  }

  @Override
  public String getTypeName() {
    return Resource.getLabel("points_sur_rectangle");
  }

  @Override
  public Sequence<Property> getProperties() {
    return new SmartList<Property>().add2(x).add2(y).add2(width).add2(height).add2(orientation).add2(n).add2(m);
  }

  @Override
  public Map<Property, PropertyPresenter> getPropertyPresenters() {
    Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
    propertyPresenters.put(x, new DoublePropertyPresenter(x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"),
          GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(y, new DoublePropertyPresenter(y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"),
          GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(width,
          new DoublePropertyPresenter(width, Resource.getLabel("largeur_m"), Resource.getLabel("largeur_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(height,
          new DoublePropertyPresenter(height, Resource.getLabel("hauteur_m"), Resource.getLabel("hauteur_m_tooltip"),
                GUIFactory.DECIMAL_FORMATTER_00));
    propertyPresenters.put(orientation,
          new DoublePropertyPresenter(orientation, Resource.getLabel("orientation_deg"),
                Resource.getLabel("orientation_deg_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
    propertyPresenters.put(n, new IntegerPropertyPresenter(n, "nl", Resource.getLabel("nombre_points_largeur")));
    propertyPresenters.put(m, new IntegerPropertyPresenter(m, "nh", Resource.getLabel("nombre_points_hauteur")));
    return propertyPresenters;
  }

  @Override
  public List<Geometry> generateGeometries(Supplier<Geometry> newGeometrySupplier) {
    List<Geometry> geometries = new SmartList<>();
    for (int index = 0; index < n.get() * m.get(); index++) {
      Geometry geometry = newGeometrySupplier.get();
      // Example with n = 3 and m = 2: index 4 gives indexN = 4 % 3 = 1 and indexM = 4 / 3 = 1.
      int indexN = index % n.get();
      int indexM = index / n.get();
      // Continuing the example, factorN = 1 / 2 = 0.5 and factorM = 1 / 1 = 1.
      double factorN = (double) indexN / (n.get() - 1);
      double factorM = (double) indexM / (m.get() - 1);
      // Rotates the offset (width * factorN, height * factorM) by orientation degrees about (x,
      // y). Example with x = y = 0, width 10, height 4 and orientation 0: index 4 gives (5, 4). At
      // 90 degrees it gives (-4, 5).
      double xCoord = x.get() + width.get() * factorN * Math.cos(orientation.get() * Math.PI / 180)
            - height.get() * factorM * Math.sin(orientation.get() * Math.PI / 180);
      double yCoord = y.get() + height.get() * factorM * Math.cos(orientation.get() * Math.PI / 180)
            + width.get() * factorN * Math.sin(orientation.get() * Math.PI / 180);
      // Each generated geometry also takes the grid's orientation as its own angle.
      geometry.moveTo(xCoord, yCoord, orientation.get());
      geometries.add(geometry);
    }
    return geometries;
  }

  @Override
  public SmartElement exportToXML(String elementName) {
    SmartElement element = new DefaultSmartElement(elementName);
    element.setAttribute2("type", getClass().getSimpleName());
    element.setAttribute2("x", x.get());
    element.setAttribute2("y", y.get());
    element.setAttribute2("width", width.get());
    element.setAttribute2("height", height.get());
    element.setAttribute2("orientation", orientation.get());
    element.setAttribute2("n", n.get());
    element.setAttribute2("m", m.get());
    return element;
  }

  public static class RectangleGroupPropertyImporter implements XMLImporter<RectangleGroupGeometryWizard> {

    @Override
    public RectangleGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer)
          throws ReferenceNotFoundException, Exception {
      // parentModifiable is taken from the container. When called from the GroupEntity importer,
      // this is the group being built.
      RectangleGroupGeometryWizard rectangleGroupProperty = new RectangleGroupGeometryWizard();
      rectangleGroupProperty.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
      rectangleGroupProperty.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
      rectangleGroupProperty.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
      rectangleGroupProperty.width.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width"));
      rectangleGroupProperty.height.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "height"));
      rectangleGroupProperty.orientation
            .initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
      rectangleGroupProperty.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
      rectangleGroupProperty.m.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "m"));
      return rectangleGroupProperty;
    }
  }

}
