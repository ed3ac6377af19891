/*
 * Models a general four-sided shape as eight double coordinate properties, one x and one y per
 * vertex, and derives every geometric value from them on each call rather than caching it. Every
 * coordinate change is forwarded to the inherited parentModifiable. isValid gates discretize,
 * which walks the boundary from vertex 1 through 2, 3 and 4 back to 1 into a closed chain of nodes
 * and edges sized by the maximal edge length; area and perimeter use the same vertex order.
 * Coordinates round-trip through XML attributes named after the properties, and the nested
 * importer wires parentModifiable from the reference container before filling in the values.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Line2D;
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
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardQuadrilateral extends AbstractQuadrangle implements Quadrilateral, XMLExportable<StandardQuadrilateral, StandardQuadrilateral.StandardQuadrilateralImporter> {

    /** Properties */
    private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0.0);
    /**
     * The remaining seven coordinates are created in the constructor, each just before its
     * listener is attached; all eight start at 0.0.
     */
    private final InternalDoubleProperty y1;
    private final InternalDoubleProperty x2;
    private final InternalDoubleProperty y2;
    private final InternalDoubleProperty x3;
    private final InternalDoubleProperty y3;
    private final InternalDoubleProperty x4;
    private final InternalDoubleProperty y4;

    /**
     * Constructor
     */
    public StandardQuadrilateral() {
        // Attach modification listeners
        x1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        // Each listener ignores the modification type and reports this geometry to
        // parentModifiable, so a null parentModifiable at the moment a listener fires would throw
        // NullPointerException.
        y1 = new DefaultDoubleProperty("y1", 0.0);
        y1.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        x2 = new DefaultDoubleProperty("x2", 0.0);
        x2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        y2 = new DefaultDoubleProperty("y2", 0.0);
        y2.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        x3 = new DefaultDoubleProperty("x3", 0.0);
        x3.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        y3 = new DefaultDoubleProperty("y3", 0.0);
        y3.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        x4 = new DefaultDoubleProperty("x4", 0.0);
        x4.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        y4 = new DefaultDoubleProperty("y4", 0.0);
        y4.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }

    /**
     * The accessors hand out the same property objects held in the fields, not copies.
     */
    @Override
    public DoubleProperty x1Property() {
        return x1;
    }

    @Override
    public DoubleProperty y1Property() {
        return y1;
    }

    @Override
    public DoubleProperty x2Property() {
        return x2;
    }

    @Override
    public DoubleProperty y2Property() {
        return y2;
    }

    @Override
    public DoubleProperty x3Property() {
        return x3;
    }

    @Override
    public DoubleProperty y3Property() {
        return y3;
    }

    @Override
    public DoubleProperty x4Property() {
        return x4;
    }

    @Override
    public DoubleProperty y4Property() {
        return y4;
    }

    /**
     * Returns a live view whose getters read the coordinate properties on every call, so later
     * edits show through; any other Vertex value, including null, yields null.
     */
    @Override
    public VertexCoordinates getVertex(Vertex vertex) {
        if(vertex == Vertex.VERTEX_1) {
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
        else if(vertex == Vertex.VERTEX_2) {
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
        else if(vertex == Vertex.VERTEX_3) {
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
        else if(vertex == Vertex.VERTEX_4) {
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return x4.get();
                }
                @Override
                public double getY() {
                    return y4.get();
                }
            };
        }
        return null;
    }

    /**
     * Splits each side into ceil(length / maximal edge length) equal segments by linear
     * interpolation between its end vertices. Example: a side from (0,0) to (2.5,0) with maximal
     * length 1 gives 3 segments and nodes at x ≈ 0.833, 1.667 and 2.5.
     */
    @Override
    public Discretized discretize(DiscretizationInfo discretizationInfo) {
        DefaultDiscretized discretized = new DefaultDiscretized(this);
        double xs12 = x2.get() - x1.get();
        double xs23 = x3.get() - x2.get();
        double xs34 = x4.get() - x3.get();
        double xs41 = x1.get() - x4.get();
        double ys12 = y2.get() - y1.get();
        double ys23 = y3.get() - y2.get();
        double ys34 = y4.get() - y3.get();
        double ys41 = y1.get() - y4.get();
        // A zero-length side gives 0 here, and a 0/0 NaN quotient also casts to 0, so both cases
        // fall into the empty result below.
        int numberOfEdges12 = (int) Math.ceil(Math.sqrt(xs12*xs12 + ys12*ys12) / discretizationInfo.getMaximalEdgeLength(this));
        int numberOfEdges23 = (int) Math.ceil(Math.sqrt(xs23*xs23 + ys23*ys23) / discretizationInfo.getMaximalEdgeLength(this));
        int numberOfEdges34 = (int) Math.ceil(Math.sqrt(xs34*xs34 + ys34*ys34) / discretizationInfo.getMaximalEdgeLength(this));
        int numberOfEdges41 = (int) Math.ceil(Math.sqrt(xs41*xs41 + ys41*ys41) / discretizationInfo.getMaximalEdgeLength(this));

        // If the quadrilateral is non-valid, return an empty discretized
        if(!isValid() || numberOfEdges12 < 1 || numberOfEdges23 < 1 || numberOfEdges34 < 1 || numberOfEdges41 < 1) {
            // Returned with no nodes when the shape fails isValid or any side would get no
            // segment, so callers get an object rather than null.
            return discretized;
        }

        // Add nodes to the discretized
        // - First, add nodes for first edge (12)
        Node previousNode = new DefaultNode(x1.get(), y1.get());
        // The start vertex is added once here; each loop after this adds only the far end of every
        // segment, so shared corners are not duplicated.
        discretized.addNode(previousNode);
        for(int i = 1; i <= numberOfEdges12; i++) {
            double ratio = ((double) i) / ((double) numberOfEdges12);
            double x = (1.0 - ratio) * x1.get() + ratio * x2.get();
            double y = (1.0 - ratio) * y1.get() + ratio * y2.get();
            Node currentNode = new DefaultNode(x, y);
            // Each new node is joined to the one before it, keeping the chain in boundary order.
            discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
            previousNode = currentNode;
        }
        // - Then, add nodes for second edge (23)
        for(int i = 1; i <= numberOfEdges23; i++) {
            double ratio = ((double) i) / ((double) numberOfEdges23);
            double x = (1.0 - ratio) * x2.get() + ratio * x3.get();
            double y = (1.0 - ratio) * y2.get() + ratio * y3.get();
            Node currentNode = new DefaultNode(x, y);
            discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
            previousNode = currentNode;
        }
        // - Then, add nodes for third edge (34)
        for(int i = 1; i <= numberOfEdges34; i++) {
            double ratio = ((double) i) / ((double) numberOfEdges34);
            double x = (1.0 - ratio) * x3.get() + ratio * x4.get();
            double y = (1.0 - ratio) * y3.get() + ratio * y4.get();
            Node currentNode = new DefaultNode(x, y);
            discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
            previousNode = currentNode;
        }
        // - At last add nodes for fourth edge (41)
        for(int i = 1; i < numberOfEdges41; i++) {
            // This loop stops one step short (i < numberOfEdges41) because ratio 1 would recreate
            // vertex 1, which already exists; the closing edge below supplies the last segment.
            // Example: a unit square with maximal length 0.5 gives 2+2+2+1 = 7 interpolated nodes
            // plus the start, so 8 nodes and, with the closing edge, 8 edges.
            double ratio = ((double) i) / ((double) numberOfEdges41);
            double x = (1.0 - ratio) * x4.get() + ratio * x1.get();
            double y = (1.0 - ratio) * y4.get() + ratio * y1.get();
            Node currentNode = new DefaultNode(x, y);
            discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
            previousNode = currentNode;
        }
        // Add an edge between first and last point
        discretized.addEdge(new DefaultEdge(previousNode, discretized.getFirstNode()));

        return discretized;
    }

    /**
     * Uses the diagonals p = |13| and q = |24| and the sides a, b, c, d in boundary order: area =
     * sqrt(4p²q² − (a² − b² + c² − d²)²) / 4. Unit square: p² = q² = 2, so 4·2·2 = 16, the side
     * term is 0, the square root is 4 and the area is 1.
     */
    @Override
    public double getArea() {
        double X13 = Point2D.distance(x1.get(), y1.get(), x3.get(), y3.get());
        double X24 = Point2D.distance(x2.get(), y2.get(), x4.get(), y4.get());
        double a = Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get());
        double b = Point2D.distance(x2.get(), y2.get(), x3.get(), y3.get());
        double c = Point2D.distance(x3.get(), y3.get(), x4.get(), y4.get());
        double d = Point2D.distance(x4.get(), y4.get(), x1.get(), y1.get());
        return 0.25 * Math.sqrt(4 * (X13*X13) * (X24*X24) - Math.pow((a*a) - (b*b) + (c*c) - (d*d), 2));
   }
    
    @Override
    public double getPerimeter() {
        // Sums the four sides in boundary order, closing from vertex 4 back to vertex 1.
        return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get())
             + Point2D.distance(x2.get(), y2.get(), x3.get(), y3.get())
             + Point2D.distance(x3.get(), y3.get(), x4.get(), y4.get())
             + Point2D.distance(x4.get(), y4.get(), x1.get(), y1.get());
    }

    /**
     * Vertices are compared with exact double equality, so two vertices a tiny distance apart
     * still pass. Only the two pairs of opposite sides are tested for crossing, since adjacent
     * sides share a vertex and would always touch. Example: (0,0), (1,1), (1,0), (0,1) fails
     * because side 1-2 and side 3-4 cross at (0.5,0.5).
     */
    @Override
    public boolean isValid() {
        // Check if QUAD is valid.. It means that:
        //    - None of its vertices lie on top of one another; and...
        return (x1.get() != x2.get() || y1.get() != y2.get())
            && (x1.get() != x3.get() || y1.get() != y3.get())
            && (x1.get() != x4.get() || y1.get() != y4.get())
            && (x2.get() != x3.get() || y2.get() != y3.get())
            && (x2.get() != x4.get() || y2.get() != y4.get())
            && (x3.get() != x4.get() || y3.get() != y4.get())
            //    - None of its sides intersects (the other side)
            && !Line2D.linesIntersect(x1.get(), y1.get(), x2.get(), y2.get(), x3.get(), y3.get(), x4.get(), y4.get())
            && !Line2D.linesIntersect(x2.get(), y2.get(), x3.get(), y3.get(), x4.get(), y4.get(), x1.get(), y1.get());
    }

    /**
     * Produces a new instance holding the same eight coordinates, written with initialize;
     * parentModifiable is not assigned here.
     */
    @Override
    public Geometry cloneGeometry() {
        StandardQuadrilateral quadrilateral = new StandardQuadrilateral();
        quadrilateral.x1.initialize(x1.get());
        quadrilateral.y1.initialize(y1.get());
        quadrilateral.x2.initialize(x2.get());
        quadrilateral.y2.initialize(y2.get());
        quadrilateral.x3.initialize(x3.get());
        quadrilateral.y3.initialize(y3.get());
        quadrilateral.x4.initialize(x4.get());
        quadrilateral.y4.initialize(y4.get());
        return quadrilateral;
    }

    @Override
    public String getTypeName() {
        // The display name comes from a resource label key, not from the class name.
        return Resource.getLabel("quadrilatere2");
    }

    @Override
    public Sequence<Property> getProperties() {
        // Lists the coordinates vertex by vertex, x before y, in a new list on each call.
        SmartList prop = new SmartList();
        prop.add2(x1);
        prop.add2(y1);
        prop.add2(x2);
        prop.add2(y2);
        prop.add2(x3);
        prop.add2(y3);
        prop.add2(x4);
        prop.add2(y4);
        return prop;
    }

    @Override
    public void moveTo(double x, double y, double orientationInDeg) {
        throw new IllegalStateException("This method is not yet implemented.");
    }

    /**
     * Gets the PropertyClothings
     */
    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // Builds a fresh map on each call, keyed by the property objects themselves; every
        // coordinate gets its own label and tooltip resource key and the same number formatter.
        Map<Property, PropertyPresenter> propertyClothings = new HashMap<>();
        propertyClothings.put(x1, new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(y1, new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(x2, new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(y2, new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(x3, new DoublePropertyPresenter(x3, Resource.getLabel("x3_m"), Resource.getLabel("x3_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(y3, new DoublePropertyPresenter(y3, Resource.getLabel("y3_m"), Resource.getLabel("y3_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(x4, new DoublePropertyPresenter(x4, Resource.getLabel("x4_m"), Resource.getLabel("x4_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(y4, new DoublePropertyPresenter(y4, Resource.getLabel("y4_m"), Resource.getLabel("y4_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        return propertyClothings;
    }

    @Override
    public void convertFrom(Geometry anotherGeometry) {
    }

    // XMLExportable
    @Override
    public SmartElement exportToXML(String elementName) {
        // Writes the simple class name as "type" plus one attribute per coordinate; the coordinate
        // attribute names are the ones the importer reads back.
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", getClass().getSimpleName());
        element.setAttribute2("x1", x1.get());
        element.setAttribute2("y1", y1.get());
        element.setAttribute2("x2", x2.get());
        element.setAttribute2("y2", y2.get());
        element.setAttribute2("x3", x3.get());
        element.setAttribute2("y3", y3.get());
        element.setAttribute2("x4", x4.get());
        element.setAttribute2("y4", y4.get());
        return element;
    }

    /**
     * Rebuilds a quadrilateral from an element written by exportToXML.
     */
    public static class StandardQuadrilateralImporter implements XMLImporter<StandardQuadrilateral> {

        @Override
        public StandardQuadrilateral importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardQuadrilateral quadrilateral = new StandardQuadrilateral();
            // parentModifiable is looked up by name and cast ahead of the coordinate writes; the
            // listeners attached in the constructor dereference this field.
            quadrilateral.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            quadrilateral.x1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
            quadrilateral.y1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
            quadrilateral.x2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
            quadrilateral.y2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
            quadrilateral.x3.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x3"));
            quadrilateral.y3.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y3"));
            quadrilateral.x4.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x4"));
            quadrilateral.y4.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y4"));
            return quadrilateral;
        }
    }
}
