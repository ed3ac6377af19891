/*
 * Models a rectangle by its anchor corner (x, y), width, height and an orientation in degrees;
 * position and orientation are inherited fields, while width and height are declared here. Corners
 * are computed on demand by laying the width along the orientation and the height at a right angle
 * to it, so nothing is cached. Width and height changes are reported to parentModifiable. The five
 * values round-trip through XML attributes, and the nested importer sets parentModifiable before
 * filling them in.
 */
package evrilio.foxta.business.entity.geometry;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import java.util.HashMap;
import java.util.Map;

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
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardRectangle extends AbstractRectangular implements Rectangle, XMLExportable<StandardRectangle, StandardRectangle.StandardRectangleImporter> {

    /** Properties */
    private final InternalDoubleProperty width = new DefaultDoubleProperty("width", 0.0);
    /**
     * Created in the constructor; like width it starts at 0.0, which isValid rejects until a
     * positive value is set.
     */
    private final InternalDoubleProperty height;

    /**
     * Constructor
     */
    public StandardRectangle() {
        // Listen on property modifications
        width.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        // Both listeners ignore the modification type and report this geometry to
        // parentModifiable, which must be non-null by the time they fire.
        height = new DefaultDoubleProperty("height", 0.0);
        height.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty widthProperty() {
        return width;
    }

    @Override
    public DoubleProperty heightProperty() {
        return height;
    }

    /**
     * With positive sizes the corners run counterclockwise (y up) from the anchor: vertex 2 adds
     * width along angle θ, vertex 4 adds height along θ + 90°, and vertex 3 adds both. Example:
     * anchor (0,0), width 2, height 1, θ = 90 gives vertex 2 ≈ (0,2), vertex 3 ≈ (−1,2), vertex 4
     * ≈ (−1,0). Getters read the properties on each call; other Vertex values give null.
     */
    @Override
    public VertexCoordinates getVertex(Vertex vertex) {
        if(vertex == Vertex.VERTEX_1) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x.get();
                }
                @Override
                public double getY() {
                    return y.get();
                }
            };
        }
        else if(vertex == Vertex.VERTEX_2) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    // Degrees are converted to radians inline with PI / 180.0.
                    return x.get() + width.get() * cos(orientation.get() * PI / 180.0);                
                }
                @Override
                public double getY() {
                    return y.get() + width.get() * sin(orientation.get() * PI / 180.0);
                }
            };
        }
        else if(vertex == Vertex.VERTEX_3) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x.get() + width.get() * cos(orientation.get() * PI / 180.0) - height.get() * sin(orientation.get() * PI / 180.0);
                }
                @Override
                public double getY() {
                    return y.get() + width.get() * sin(orientation.get() * PI / 180.0) + height.get() * cos(orientation.get() * PI / 180.0);
                }
            };
        }
        else if(vertex == Vertex.VERTEX_4) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x.get() - height.get() * sin(orientation.get() * PI / 180.0);
                }
                @Override
                public double getY() {
                    return y.get() + height.get() * cos(orientation.get() * PI / 180.0);

                }
            };
        }
        return null;
    }

    @Override
    public double getArea() {
        // Orientation affects neither area nor perimeter.
        return width.get() * height.get();
    }

    @Override
    public double getPerimeter() {
        return 2 * width.get() + 2 * height.get();
    }

    @Override
    public boolean isValid() {
        // Only the sizes are checked, and zero or negative values are rejected; any x, y or
        // orientation is accepted.
        return (width.get() > 0) && (height.get() > 0);
    }

    @Override
    public Geometry cloneGeometry() {
        // Copies all five values with initialize; parentModifiable is not carried over.
        StandardRectangle rectangle = new StandardRectangle();
        rectangle.height.initialize(height.get());
        rectangle.orientation.initialize(orientation.get());
        rectangle.width.initialize(width.get());
        rectangle.x.initialize(x.get());
        rectangle.y.initialize(y.get());
        return rectangle;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("rectangle2");
    }

    @Override
    public Sequence<Property> getProperties() {
        // Order is anchor x and y, then width, height and orientation, in a new list on each call.
        SmartList prop = new SmartList();
        prop.add2(x);
        prop.add2(y);
        prop.add2(width);
        prop.add2(height);
        prop.add2(orientation);
        return prop;
    }

    /**
     * Gets the PropertyPresenters
     * @return the presenters, by property
     */
    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // Builds a fresh map on each call; the orientation presenter uses a different formatter
        // from the four length properties.
        Map<Property, PropertyPresenter> propertyPresenter = new HashMap<>();
        propertyPresenter.put(x, new DoublePropertyPresenter(x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenter.put(y, new DoublePropertyPresenter(y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenter.put(width, new DoublePropertyPresenter(width, Resource.getLabel("largeur_m"), Resource.getLabel("largeur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenter.put(height, new DoublePropertyPresenter(height, Resource.getLabel("hauteur_m"), Resource.getLabel("hauteur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenter.put(orientation, new DoublePropertyPresenter(orientation, Resource.getLabel("orientation_deg"), Resource.getLabel("orientation_deg_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
        return propertyPresenter;
    }

    @Override
    public void convertFrom(Geometry anotherGeometry) {
    }

    @Override
    public void moveTo(double x, double y, double orientationInDeg) {
        // Repositions the anchor and turns the rectangle while keeping width and height, writing
        // with set rather than initialize.
        this.x.set(x);
        this.y.set(y);
        this.orientation.set(orientationInDeg);
    }

    ///////////////////////////
    // XMLExportable methods //
    ///////////////////////////
    @Override
    public SmartElement exportToXML(String elementName) {
        // Attribute names match those read by the importer; the "type" attribute carries the
        // simple class name.
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", getClass().getSimpleName());
        element.setAttribute2("x", x.get());
        element.setAttribute2("y", y.get());
        element.setAttribute2("orientation", orientation.get());
        element.setAttribute2("width", width.get());
        element.setAttribute2("height", height.get());
        return element;
    }

    /**
     * Rebuilds a rectangle from an element produced by exportToXML.
     */
    public static class StandardRectangleImporter implements XMLImporter<StandardRectangle> {

        @Override
        public StandardRectangle importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardRectangle rectangle = new StandardRectangle();
            // Looked up by name and assigned before the five values are written; the width and
            // height listeners dereference this field.
            rectangle.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            rectangle.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
            rectangle.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
            rectangle.orientation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
            rectangle.width.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width"));
            rectangle.height.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "height"));
            return rectangle;
        }
    }
}
