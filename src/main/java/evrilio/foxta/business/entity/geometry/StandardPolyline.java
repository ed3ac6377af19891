/*
 * Represents an open line as an ordered vertex list, valid once it has two points. Any change to
 * the list reports this polyline to parentModifiable. discretize walks consecutive vertex pairs
 * and splits each segment into mesh nodes and edges no longer than the discretisation limit, with
 * no closing edge; getLength sums the same segments. The vertex list is the only exposed property,
 * and export writes one point child per vertex, which StandardPolylineImporter reads back in
 * order.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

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
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultPointListProperty;
import evrilio.property.InternalPointListProperty;
import evrilio.property.ModificationType;
import evrilio.property.PointListProperty;
import evrilio.property.Property;

/**
 * Polyline class. This is an open line composed of at least two points. A
 * Polyline with fewer than two points is not valid.
 */
public class StandardPolyline extends AbstractGeometry implements Polyline, XMLExportable<StandardPolyline, StandardPolyline.StandardPolylineImporter> {

	// *** Fields *** // 

	private final InternalPointListProperty points;

	// *** Constructors *** // 

	public StandardPolyline() {
		super();
		points = new DefaultPointListProperty("points");
		points.addModificationListener((ModificationType modificationLowerType) -> {
	        parentModifiable.setAsModified(this);});	
	}

	// *** Methods *** // 

	@Override
  public PointListProperty pointsProperty() {
		return points;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		DefaultDiscretized discretized = new DefaultDiscretized(this);
		if (isValid()) {
			Node node = new DefaultNode(points.getX(0), points.getY(0));
			Node previousNode = node;
			discretized.addNode(node);
			// Each segment is split into n = ceil(length / maximal edge length) equal pieces. For
			// (0,0),(3,0),(3,4) with limit 2, lengths 3 and 4 give 2 pieces each: 5 nodes and 4
			// edges, with the last node landing on (3,4).
			for (int i = 1; i < points.count(); i++) {
			  double dx = points.getX(i) - points.getX(i - 1);
			  double dy = points.getY(i) - points.getY(i - 1);
				int n = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / discretizationInfo.getMaximalEdgeLength(this));
				// a segment without any edge makes the whole discretization fail
				if (n < 1) {
					return new DefaultDiscretized(this);
				}
				for (int j = 1; j <= n; j++) {
					double t = (double) j / n;
					// With t = j / n, the node for j = n lands exactly on vertex i, which becomes
					// the start of the next segment, so no vertex is added twice.
					double x = (1 - t) * points.getX(i - 1) + t * points.getX(i);
					double y = (1 - t) * points.getY(i - 1) + t * points.getY(i);
					Node newNode = new DefaultNode(x, y);
					discretized.addNode(newNode).addEdge(new DefaultEdge(previousNode, newNode));
					previousNode = newNode;
				}
			}
		}
		return discretized;
	}

	@Override
	public double getLength() {
		double l = 0;
		// Sums distances between consecutive vertices only, with no closing segment; an empty or
		// single-point list gives 0, and the example above gives 3 + 4 = 7.
		for (int i = 1; i < points.count(); i++) {
			l += Point2D.distance(points.getX(i - 1), points.getY(i - 1), points.getX(i), points.getY(i));
		}
		return l;
	}

	@Override
	public boolean isValid() {
		return points.count() >= 2;
	}

	@Override
	public Geometry cloneGeometry() {
		StandardPolyline clone = new StandardPolyline();
		// Copies each point into a new Point2D.Double so the clone shares no point objects with
		// this polyline; parentModifiable is not assigned on the clone.
		List2<Point2D> clonePoints = new SmartList(points.count());
		for (Point2D point : points) {
			clonePoints.add(new Point2D.Double(point.getX(), point.getY()));
		}
		clone.points.initialize(clonePoints);
		return clone;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("polyligne");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Unlike the polygon, this exposes the editable vertex list itself, and
		// getPropertyPresenters supplies no presenter for it.
		return new SmartList()
			.add2(points);
	}
	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		return new HashMap<>();
	}

	@Override
	public void convertFrom(Geometry anotherGeometry) {
		// n/a
	}
	
    @Override
    public SmartElement exportToXML(String elementName) { 
        SmartElement element = new DefaultSmartElement(elementName);  
        element.setAttribute2("type", this.getClass().getSimpleName());
        for (Point2D point : points) {
            element.addContent2(XMLUtils.exportToXML(point, "point"));
        }
        return element;
    }
	
    public static class StandardPolylineImporter implements XMLImporter<StandardPolyline> {
        @Override
        public StandardPolyline importFromXML(SmartElement element, ReferenceContainer referenceContainer)
            throws ReferenceNotFoundException, Exception {
            StandardPolyline newObject = new StandardPolyline();
            // parentModifiable comes from the container under that key and is set before the
            // vertices are initialised.
            newObject.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
        
            List2<Point2D> points = new SmartList();
            for (SmartElement pointSelect : element.getChildren2("point")) {
                points.add(XMLUtils.importPointFromXML(pointSelect));
            }
            newObject.points.initialize(points);
            return newObject;
        }
    }
    
    @Override
    public void moveTo(double xCoord, double yCoord, double orientation) {
        throw new IllegalStateException("This method is not yet implemented.");
    }
  
}
