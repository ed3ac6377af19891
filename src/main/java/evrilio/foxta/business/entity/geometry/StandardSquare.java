/*
 * Models a square anchored at corner (x, y), rotated by an orientation in degrees, with one
 * side-length property whose changes notify parentModifiable. getVertex derives the four corners
 * from those values, and area, perimeter and validity depend on side alone. cloneGeometry and the
 * XML export/import pair copy x, y, orientation and side.
 */
package evrilio.foxta.business.entity.geometry;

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

/**
 * x, y, orientation and parentModifiable are inherited; this class adds only side.
 */
public class StandardSquare extends AbstractRectangular implements Square, XMLExportable<StandardSquare, StandardSquare.StandardSquareImporter> {
    private final InternalDoubleProperty side = new DefaultDoubleProperty("side", 0.0);

    /**
     * The listener reads parentModifiable when side changes, so that field must be set before any
     * edit, as the importer does.
     */
    public StandardSquare(){
        side.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );
    }

    @Override
    public DoubleProperty sideProperty() {
        return side;
    }

    /**
     * Returns corners counterclockwise in a y-up frame, with orientation converted from degrees to
     * radians. V2 is one side along direction θ, V4 is one side along the perpendicular (-sin θ,
     * cos θ), and V3 is their sum. For side 2 and orientation 90 at (0, 0): V2 = (0, 2), V3 = (-2,
     * 2), V4 = (-2, 0), up to rounding. Each returned object reads the properties on every call,
     * so it follows later edits; any other vertex value gives null.
     */
    @Override
    public VertexCoordinates getVertex(final Vertex vertex){
        if( vertex == Vertex.VERTEX_1 ){
            return new VertexCoordinates(){
                @Override public double getX(){
                    return x.get();
                }
                @Override public double getY(){
                    return y.get();
                }
            };
        }else if( vertex == Vertex.VERTEX_2 ){
            return new VertexCoordinates(){
                @Override public double getX(){
                    return x.get() + side.get() * Math.cos( orientation.get() * Math.PI/180);
                }
                @Override public double getY(){
                    return y.get() + side.get() * Math.sin( orientation.get() * Math.PI/180);
                }
            };
        }else if( vertex == Vertex.VERTEX_3 ){
            return new VertexCoordinates(){
                @Override public double getX(){
                    return x.get() + side.get() * Math.cos( orientation.get() * Math.PI/180) -
                            side.get() * Math.sin( orientation.get() * Math.PI/180);
                }
                @Override public double getY(){
                    return y.get() + side.get() * Math.sin( orientation.get() * Math.PI/180) +
                            side.get() * Math.cos( orientation.get() * Math.PI/180);
                }
            };
        }else if( vertex == Vertex.VERTEX_4 ){
            return new VertexCoordinates(){
                @Override public double getX(){
                    return x.get() - side.get() * Math.sin( orientation.get() * Math.PI/180);
                }
                @Override public double getY(){
                    return y.get() + side.get() * Math.cos( orientation.get() * Math.PI/180);
                }
            };
        }
        return null;
    }

    @Override public double getArea(){
        return side.squared();
    }

    @Override public double getPerimeter(){
        return 4 * side.get();
    }

    /**
     * A zero or negative side makes the square invalid.
     */
    @Override public boolean isValid(){
        return side.get() > 0.0;
    }

    /**
     * Copies the four values into a new square with initialize; parentModifiable is not copied.
     */
    @Override public Geometry cloneGeometry(){
        final StandardSquare square = new StandardSquare();
        square.orientation.initialize( orientation.get() );
        square.side.initialize( side.get() );
        square.x.initialize( x.get() );
        square.y.initialize( y.get() );
        return square;
    }

    /**
     * Moves the anchor corner to (x, y) and replaces the orientation through set; side is kept.
     */
    @Override public void moveTo(final double x, final double y, final double orientation){
        this.x.set(x);
        this.y.set(y);
        this.orientation.set(orientation);
    }

    @Override public String getTypeName(){
        return Resource.getLabel("carre");
    }

    /**
     * Editable properties in display order: x, y, side, orientation.
     */
    @Override public Sequence<Property> getProperties(){
        return new SmartList().
                add2(x).add2(y).add2(side).
                add2(orientation);
    }

    /**
     * Orientation gets degree labels and DECIMAL_FORMATTER_0, while the three lengths use
     * DECIMAL_FORMATTER_00.
     */
    @Override public Map<Property, PropertyPresenter> getPropertyPresenters(){
        final Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
        propertyPresenters.put(x, new DoublePropertyPresenter(x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenters.put(y, new DoublePropertyPresenter(y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenters.put(side, new DoublePropertyPresenter(side, Resource.getLabel("cote2_m"), Resource.getLabel("cote2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenters.put(orientation, new DoublePropertyPresenter(orientation, Resource.getLabel("orientation_deg"), Resource.getLabel("orientation_deg_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
        return propertyPresenters;
    }

    @Override
    public void convertFrom(Geometry anotherGeometry) {
    }

    /**
     * Writes the simple class name under "type" and one attribute per value; these names must
     * match the ones StandardSquareImporter reads.
     */
    @Override public SmartElement exportToXML(final String elementName ){
        final SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute("type", this.getClass().getSimpleName());
        element.setAttribute2("x", x.get());
        element.setAttribute2("y", y.get());
        element.setAttribute2("orientation", orientation.get());
        element.setAttribute2("side", side.get());
        return element;
    }
    public static class StandardSquareImporter implements XMLImporter<StandardSquare>{
        @Override
        public StandardSquare importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)throws ReferenceNotFoundException, Exception{
            final StandardSquare square = new StandardSquare();
            square.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            square.x.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x") );
            square.y.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y") );
            square.orientation.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation") );
            square.side.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "side") );
            return square;
        }
    }
}
