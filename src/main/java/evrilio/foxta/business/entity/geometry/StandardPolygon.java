/*
 * Represents a closed polygon as an ordered vertex list whose last vertex joins back to the first.
 * Area and perimeter are computed on demand from that list, and the read-only pointCount and area
 * properties shown to the user recompute on every get. discretize turns the outline into mesh
 * nodes and edges no longer than the discretisation limit, but only when isValid finds at least
 * three distinct vertices. Export writes one point child per vertex in order, and
 * StandardPolygonImporter reads them back in document order.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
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
import evrilio.property.DefaultPointListProperty;
import evrilio.property.InternalPointListProperty;
import evrilio.property.ModificationListener;
import evrilio.property.ModificationType;
import evrilio.property.PointListProperty;
import evrilio.property.Property;
import evrilio.property.ReadOnlyDoubleProperty;
import evrilio.property.ReadOnlyIntegerProperty;

/**
 * Polygon class.
 */
public class StandardPolygon extends AbstractGeometry implements Polygon, XMLExportable<StandardPolygon, StandardPolygon.StandardPolygonImporter> {

	// *** Fields *** // 
	
	private final InternalPointListProperty points;

	private final ReadOnlyIntegerProperty pointCount;
	private final ReadOnlyDoubleProperty area;
	
	// *** Constructors *** //
	
	public StandardPolygon() {
		super();
		points = new DefaultPointListProperty("points");
		points.addModificationListener((ModificationType modificationLowerType) -> {
	        parentModifiable.setAsModified(this);});	
		// Computed view: each get re-runs getArea and nothing is cached; listener registration
		// does nothing, so observers are never told when the area changes, and the property name
		// is empty.
		this.area = new ReadOnlyDoubleProperty() {
			
			@Override
			public double get() {
				return StandardPolygon.this.getArea();
			}
			
			public String getPropertyName() {
				return "";
			}
			
			public void addModificationListener(ModificationListener modificationListener) {
			}
			
			public void removeModificationListener(ModificationListener modificationListener) {
			}
		};
		
		// Same pattern for the vertex count: always the live size of points, with no change
		// notifications.
		this.pointCount = new ReadOnlyIntegerProperty() {
			
			@Override
			public int get() {
				return StandardPolygon.this.points.count();
			}
			
			public String getPropertyName() {
				return "";
			}
			
			public void addModificationListener(ModificationListener modificationListener) {
			}
			
			public void removeModificationListener(ModificationListener modificationListener) {
			}
		};
	}
	
	// *** Methods *** // 

	@Override
  public PointListProperty pointsProperty() {
		return points;
	}

	@Override
	public VertexCoordinates getVertex(Vertex vertex) {
		// n/a
		return null;
	}

	@Override
	public VertexCount getVertexCount() {
		return VertexCount.NON_COMPATIBLE;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		DefaultDiscretized discretized = new DefaultDiscretized(this);
		if (isValid()) {
			Node node = new DefaultNode(points.getX(0), points.getY(0));
			Node previousNode = node;
			discretized.addNode(node);
			// i runs up to count inclusive so the last pass covers the closing segment from the
			// final vertex back to vertex 0; each pass splits its segment into n = ceil(length /
			// maximal edge length) equal pieces. For (0,0),(4,0),(4,3) with limit 2, the segments
			// of length 4, 3 and 5 get 2, 2 and 3 pieces.
			for (int i = 1; i <= points.count(); i++) {
			  double dx = points.getX(i == points.count() ? 0 : i) - points.getX(i - 1);
        double dy = points.getY(i == points.count() ? 0 : i) - points.getY(i - 1);
				int n = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / discretizationInfo.getMaximalEdgeLength(this));
				// a segment without any edge makes the whole discretization fail
				if (n < 1) {
					return new DefaultDiscretized(this);
				}
				for (int j = 1; j <= n; j++) {
					// Skipping the last interpolated point of the closing segment avoids
					// duplicating the first node; in the example this leaves 7 nodes.
					if (i == points.count() && j == n) {// polygon is closed, no need to add last node.
						break;
					}
					double t = (double) j / n;
					double x = (1 - t) * points.getX(i - 1) + t * points.getX(i == points.count() ? 0 : i);
					double y = (1 - t) * points.getY(i - 1) + t * points.getY(i == points.count() ? 0 : i);
					Node newNode = new DefaultNode(x, y);
					// With t = j / n, the node for j = n lands exactly on the segment's end
					// vertex, which then starts the next segment, so shared vertices are added
					// once.
					discretized.addNode(newNode).addEdge(new DefaultEdge(previousNode, newNode));
					previousNode = newNode;
				}
			}
			// Closes the ring from the last interpolated node to the first node, giving as many
			// edges as nodes, 7 in the example.
			discretized.addEdge(new DefaultEdge(previousNode, discretized.getFirstNode()));
		}
		return discretized;
	}

	@Override
	public double getArea() {
		// Uses the shoelace formula with wrap-around to vertex 0; abs makes the result independent
		// of winding direction. For (0,0),(4,0),(4,3) the sum is 0 + 12 + 0 = 12, giving an area
		// of 6. Fewer than three vertices give 0 without any further validity check.
		if (points.count() < 3) {
			return 0.0; 
		}
		double a = 0;
		for (int i = 0; i < points.count(); i++) {
			a += points.getX(i) * points.getY(i == points.count() - 1 ? 0 : i + 1) - points.getX(i == points.count() - 1 ? 0 : i + 1) * points.getY(i);
		}
		return 0.5 * Math.abs(a);
	}

	@Override
	public double getPerimeter() {
		if (points.count() < 3) {
			return 0.0; 
		}
		double p = 0;
		for (int i = 0; i < points.count(); i++) {
			// Each vertex is joined to its predecessor, with vertex 0 paired to the last one, so
			// the closing side is included; the example triangle gives 4 + 3 + 5 = 12.
			p += Point2D.distance(points.getX(i == 0 ? points.count() - 1 : i - 1)
			    , points.getY(i == 0 ? points.count() - 1 : i - 1)
			    , points.getX(i)
			    , points.getY(i));
		}
		return p;
	}

	@Override
	public boolean isValid() {
		if (points.count() < 3) {
			return false; 
		}
		// Compares every pair once with exact double equality, so vertices that differ only by
		// rounding are accepted; the cost grows with the square of the vertex count.
		for (int i = 0; i < points.count(); i++) {
			for (int j = i + 1; j < points.count(); j++) {
				if (points.getX(i) == points.getX(j) && points.getY(i) == points.getY(j)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Geometry cloneGeometry() {
		StandardPolygon clone = new StandardPolygon();
		// cloning all coordinates so clone gets no reference to given polygon points
		List2<Point2D> clonePoints = new SmartList(points.count());
		for (Point2D point : points) {
			clonePoints.add(new Point2D.Double(point.getX(), point.getY()));
		}
		clone.points.initialize(clonePoints);
		return clone;
	}

	@Override
  public void moveTo(double xCoord, double yCoord, double orientation) {
		throw new IllegalStateException("This method is not yet implemented.");
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("polygone");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList()
			.add2(pointCount)
			.add2(area);
	}
	
	@Override
  public Map<Property, PropertyPresenter> getPropertyPresenters() {
      Map<Property, PropertyPresenter> propertyClothings = new HashMap<>();
      propertyClothings.put(pointCount, new IntegerPropertyPresenter(pointCount
          , "n", Resource.getLabel("n_points")));
      propertyClothings.put(area, new DoublePropertyPresenter(area
          , Resource.getLabel("surface_symbole"), Resource.getLabel("surface")
          , GUIFactory.DECIMAL_FORMATTER_00));
      return propertyClothings;
	}

	@Override
	public void convertFrom(Geometry anotherGeometry) {
		// n/a
	}
	
    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", this.getClass().getSimpleName());
        // Vertices are written in list order, which the importer relies on to rebuild the same
        // outline.
        for (Point2D point : points) {
            element.addContent2(XMLUtils.exportToXML(point, "point"));
        }
        return element;
    }

    public static class StandardPolygonImporter implements XMLImporter<StandardPolygon> {
        @Override
        public StandardPolygon importFromXML(SmartElement element
            , ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardPolygon newObject = new StandardPolygon();
            // parentModifiable is taken from the container under that key and is in place before
            // the vertices are initialised.
            newObject.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            List2<Point2D> points = new SmartList();
            for (SmartElement pointSelect : element.getChildren2("point")) {
                points.add(XMLUtils.importPointFromXML(pointSelect));
            }
            newObject.points.initialize(points);
            return newObject;
        }
    }


}
