/*
 * Models a triangle through six observable coordinate properties, which back every other
 * calculation. Each property reports edits to the parent modifiable object. Vertex views, area,
 * perimeter and the validity check all read the current property values on each call.
 * Discretization walks the three edges in order 1→2→3→1 and builds one closed chain of nodes and
 * edges. XML export writes the six coordinates as attributes, and the nested importer reads the
 * same attribute names back into a new instance.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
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
import evrilio.foxta.business.entity.VertexCount;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.ModificationType;
import evrilio.property.Property;

/**
 * TODO <span style="color:red">implement move method.</span>
 */
public class StandardTriangle extends AbstractGeometry
        implements Triangle, XMLExportable<StandardTriangle, StandardTriangle.StandardTriangleImporter> {
    
    

//                                  -------------------
//                                      Attributes
//                                  -------------------

    private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0);

    /**
     * The six coordinate fields start at 0, so a fresh triangle has three identical vertices and
     * isValid returns false until they are set; x1 is created at its declaration and the other
     * five in the constructor.
     */
    private final InternalDoubleProperty y1;

    private final InternalDoubleProperty x2;

    private final InternalDoubleProperty y2;

    private final InternalDoubleProperty x3;

    private final InternalDoubleProperty y3;
    
    

//                                  -------------------
//                                      Constructors
//                                  -------------------
    
    public StandardTriangle() {
        // Each listener reads parentModifiable when it fires, not when it is registered, so a
        // parent assigned after construction (as the importer does) is the one notified.
        this.x1.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
        this.y1 = new DefaultDoubleProperty("y1", 0);
        this.y1.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
        this.x2 = new DefaultDoubleProperty("x2", 0);
        this.x2.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
        this.y2 = new DefaultDoubleProperty("y2", 0);
        this.y2.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
        this.x3 = new DefaultDoubleProperty("x3", 0);
        this.x3.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
        this.y3 = new DefaultDoubleProperty("y3", 0);
        this.y3.addModificationListener((ModificationType mt) -> parentModifiable.setAsModified(this));
    }
    
    

//                                  -------------------
//                                        Methods
//                                  -------------------

    @Override
    public DoubleProperty x1Property() {
        return this.x1;
    }

    
    @Override
    public DoubleProperty y1Property() {
        return this.y1;
    }

    
    @Override
    public DoubleProperty x2Property() {
        return this.x2;
    }

    
    @Override
    public DoubleProperty y2Property() {
        return this.y2;
    }

    
    @Override
    public DoubleProperty x3Property() {
        return this.x3;
    }

    
    @Override
    public DoubleProperty y3Property() {
        return this.y3;
    }

    @Override
    public VertexCoordinates getVertex(Vertex vertex) {
        // Identity comparison against the three constants; any other value, including null, falls
        // through to return null.
        if (vertex == Vertex.VERTEX_1) {
            // The anonymous view reads the properties on every call instead of copying them, so
            // later coordinate edits show through an already returned VertexCoordinates.
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x1.get();
                }
                
                
                @Override
                public double getY() {
                    return y1.get();
                }
            };
        }
        
        if (vertex == Vertex.VERTEX_2) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x2.get();
                }
                
                
                @Override
                public double getY() {
                    return y2.get();
                }
            };
        }

        if (vertex == Vertex.VERTEX_3) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x3.get();
                }
                
                
                @Override
                public double getY() {
                    return y3.get();
                }
            };
        }
        
        return null;
    }
    
    
    @Override
    public VertexCount getVertexCount() {
        return VertexCount.THREE;
    }


    @Override
    public Discretized discretize(DiscretizationInfo discretizationInfo) {
        DefaultDiscretized discretized = new DefaultDiscretized(this);

        // Edge vectors for 1→2, 2→3 and 3→1; only their lengths are used, to size each edge's
        // segment count.
        double dx12 = this.x2.get() - this.x1.get();
        double dy12 = this.y2.get() - this.y1.get();
        double dx23 = this.x3.get() - this.x2.get();
        double dy23 = this.y3.get() - this.y2.get();
        double dx31 = this.x1.get() - this.x3.get();
        double dy31 = this.y1.get() - this.y3.get();

        // Segment count is the edge length divided by the maximal edge length, rounded up; e.g.
        // vertices (0,0), (3,0), (0,4) with maximum 1 give 3, 5 and 4 segments.
        int numberOfSegments12 = (int) Math.ceil(Math.sqrt(dx12 * dx12 + dy12 * dy12)
                / discretizationInfo.getMaximalEdgeLength(this));
        int numberOfSegments23 = (int) Math.ceil(Math.sqrt(dx23 * dx23 + dy23 * dy23)
                / discretizationInfo.getMaximalEdgeLength(this));
        int numberOfSegments31 = (int) Math.ceil(Math.sqrt(dx31 * dx31 + dy31 * dy31)
                / discretizationInfo.getMaximalEdgeLength(this));

        // A zero-length edge or a zero ratio gives a count of 0, and a NaN ratio casts to 0 as
        // well. Both cases return the discretized object before any node or edge is added here.
        if (!this.isValid() || numberOfSegments12 < 1 || numberOfSegments23 < 1 || numberOfSegments31 < 1) {
            return discretized;
        }

        double x, y;
        Node node;
        Node previousNode;
        
        // The chain starts at vertex 1; this node is later the target of the closing edge.
        previousNode = new DefaultNode(this.x1.get(), this.y1.get());
        discretized.addNode(previousNode);
        // i runs from 1, because i = 0 would duplicate previousNode; i = numberOfSegments12 lands
        // exactly on vertex 2.
        for (int i = 1; i <= numberOfSegments12; i++) {
            double a = (double) i / numberOfSegments12;
            x = (1 - a) * this.x1.get() + a * this.x2.get();
            y = (1 - a) * this.y1.get() + a * this.y2.get();

            node = new DefaultNode(x, y);

            discretized.addNode(node).addEdge(new DefaultEdge(previousNode, node));

            previousNode = node;
        }

        // Continues from vertex 2, already added as the last node of the first loop, and ends
        // exactly on vertex 3.
        for (int i = 1; i <= numberOfSegments23; i++) {
            double a = (double) i / numberOfSegments23;
            x = (1 - a) * this.x2.get() + a * this.x3.get();
            y = (1 - a) * this.y2.get() + a * this.y3.get();

            node = new DefaultNode(x, y);

            discretized.addNode(node).addEdge(new DefaultEdge(previousNode, node));

            previousNode = node;
        }

        // The last node of this edge would be the first node, which is closed separately below.
        for (int i = 1; i < numberOfSegments31; i++) {
            double a = (double) i / numberOfSegments31;
            x = (1 - a) * this.x3.get() + a * this.x1.get();
            y = (1 - a) * this.y3.get() + a * this.y1.get();

            node = new DefaultNode(x, y);

            discretized.addNode(node).addEdge(new DefaultEdge(previousNode, node));

            previousNode = node;
        }

        // Closes the loop; for the 3/5/4 example this gives 1 + 3 + 5 + 3 = 12 nodes and 12 edges.
        discretized.addEdge(new DefaultEdge(previousNode, discretized.getFirstNode()));

        return discretized;
    }


    @Override
    public double getArea() {
        // Half the absolute cross product of two edge vectors; for (0,0), (3,0), (0,4): 0·0 −
        // (−3)·4 = 12, so the area is 6. The absolute value makes the result independent of vertex
        // order.
        return Math.abs(0.5 * ((this.x1.get() - this.x3.get()) * (this.y2.get() - this.y1.get()) -
                (this.x1.get() - this.x2.get()) * (this.y3.get() - this.y1.get())));
    }


    @Override
    public double getPerimeter() {
        // Sum of the three side lengths; the (0,0), (3,0), (0,4) example gives 3 + 5 + 4 = 12.
        return Point2D.distance(this.x1.get(), this.y1.get(), this.x2.get(), this.y2.get()) +
                Point2D.distance(this.x2.get(), this.y2.get(), this.x3.get(), this.y3.get()) +
                Point2D.distance(this.x3.get(), this.y3.get(), this.x1.get(), this.y1.get());
    }


    @Override
    public boolean isValid() {
        // Requires the three vertices to be pairwise distinct, using exact double comparison;
        // three distinct collinear points pass even though their area is 0.
        return (this.x1.get() != this.x2.get() || this.y1.get() != this.y2.get()) &&
               (this.x2.get() != this.x3.get() || this.y2.get() != this.y3.get()) &&
               (this.x3.get() != this.x1.get() || this.y3.get() != this.y1.get());
    }


    @Override
    public Geometry cloneGeometry() {
        // Only the six coordinates are copied; parentModifiable is not assigned on the copy here.
        StandardTriangle triangle = new StandardTriangle();
        triangle.x1.initialize(this.x1.get());
        triangle.y1.initialize(this.y1.get());
        triangle.x2.initialize(this.x2.get());
        triangle.y2.initialize(this.y2.get());
        triangle.x3.initialize(this.x3.get());
        triangle.y3.initialize(this.y3.get());
        return triangle;
    }


    @Override
    public void moveTo(double x, double y, double alfa) {
        throw new IllegalStateException("This method is not yet implemented.");
    }


    @Override
    public String getTypeName() {
        // Localized display name looked up under the key "triangle".
        return Resource.getLabel("triangle");
    }


    @Override
    public Sequence<Property> getProperties() {
        // Properties are listed in vertex order, x before y, each as the same instance the
        // accessors return.
        return new SmartList<Property>()
                .add2(x1)
                .add2(y1)
                .add2(x2)
                .add2(y2)
                .add2(x3)
                .add2(y3);
    }


    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // The map is keyed by the property instances themselves, so lookups must use the objects
        // returned by getProperties or the accessors.
        Map<Property, PropertyPresenter> propertyPresenters = new HashMap<Property, PropertyPresenter>();
        
        // Each presenter pairs a property with a localized label, a tooltip and the shared
        // two-decimal formatter constant.
        propertyPresenters.put(this.x1, new DoublePropertyPresenter(this.x1, Resource.getLabel("x1_m"),
                Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        propertyPresenters.put(this.y1, new DoublePropertyPresenter(this.y1, Resource.getLabel("y1_m"),
                Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        propertyPresenters.put(this.x2, new DoublePropertyPresenter(this.x2, Resource.getLabel("x2_m"),
                Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        propertyPresenters.put(this.y2, new DoublePropertyPresenter(this.y2, Resource.getLabel("y2_m"),
                Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        propertyPresenters.put(this.x3, new DoublePropertyPresenter(this.x3, Resource.getLabel("x3_m"),
                Resource.getLabel("x3_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        propertyPresenters.put(this.y3, new DoublePropertyPresenter(this.y3, Resource.getLabel("y3_m"),
                Resource.getLabel("y3_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        
        return propertyPresenters;
    }


    @Override
    public void convertFrom(Geometry geometry) {
        // TODO implement this method
    }

    
    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        
        // The "type" attribute holds the simple class name, here StandardTriangle.
        element.setAttribute2("type", this.getClass().getSimpleName());
        // Coordinates are stored under the names x1…y3, the same names the importer reads.
        element.setAttribute2("x1", Double.valueOf(x1.get()));
        element.setAttribute2("y1", Double.valueOf(y1.get()));
        element.setAttribute2("x2", Double.valueOf(x2.get()));
        element.setAttribute2("y2", Double.valueOf(y2.get()));
        element.setAttribute2("x3", Double.valueOf(x3.get()));
        element.setAttribute2("y3", Double.valueOf(y3.get()));

        return element;
    }

    
    
//                                  -------------------
//                                         Inner
//                                      Importer
//                                         class
//                                  -------------------
    
    public static class StandardTriangleImporter implements XMLImporter<StandardTriangle> {

        @Override
        public StandardTriangle importFromXML(SmartElement element, ReferenceContainer referenceContainer)
                throws ReferenceNotFoundException, Exception {
            // A new instance is built first so its listeners exist before the parent and the
            // coordinates are set.
            StandardTriangle triangle = new StandardTriangle();
            
            // The parent comes from the reference container under "parentModifiable"; a stored
            // object of another type makes this cast throw ClassCastException.
            triangle.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            // Each attribute is read as a double by name; this mirrors exportToXML attribute for
            // attribute.
            triangle.x1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
            triangle.y1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
            triangle.x2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
            triangle.y2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
            triangle.x3.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x3"));
            triangle.y3.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y3"));
            
            return triangle;
        }
        
    }

}
