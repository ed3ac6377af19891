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
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.Property;

/**
 * This class encapsulates a line.
 */
public class StandardLine extends AbstractSimplePath implements Line,
        XMLExportable<StandardLine, StandardLine.StandardLineImporter> {
	/**
	 * Produces n + 1 nodes from the origin to the end point joined by n edges, or an empty result
	 * for coinciding points.
	 */
	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// Initialize the returned value
		DefaultDiscretized result = new DefaultDiscretized(this);

		// How many segments ?
		int n = (int) Math.ceil(getLength() / discretizationInfo.getMaximalEdgeLength(this));
		// A degenerate line has length 0, so n is 0 and nothing is produced; any valid line gets
		// at least one segment, as ceil of a positive ratio is at least 1.
		if (isValid() && (n >= 1)) {
			// Determine the first Node and add it to the sequence
			Node previousNode = new DefaultNode(x1.get(), y1.get());
			result.addNode(previousNode);

			// Iterate through the line until you reach its end and link to the previous Node (start Node included) with an Edge
			for (int i = 1; i <= n; i++) {
				// With n = 4, t takes 0.25, 0.5, 0.75 and 1, giving 5 nodes and 4 edges of equal
				// length.
				double t = (double) i / n;

				// Determine the current Node
				double x = (1.0 - t) * x1.get() + t * x2.get();
				double y = (1.0 - t) * y1.get() + t * y2.get();
				Node currentNode = new DefaultNode(x, y);

				// Add the current Node and a link to the previous one
				result.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));

				// Change the current Node to the previous one
				previousNode = currentNode;
			}
		}

		// Return
		return result;
	}

	@Override
	public double getLength() {
		return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get());
	}

	@Override
	public boolean isValid() {
		// Both points may not coincide
		return ((x1.get() != x2.get()) || (y1.get() != y2.get()));
	}

	@Override
	public Geometry cloneGeometry() {
		// The copy gets the end point coordinates only; the parent modifiable is not copied.
		StandardLine result = new StandardLine();
		result.x1.initialize(this.x1.get());
		result.y1.initialize(this.y1.get());
		result.x2.initialize(this.x2.get());
		result.y2.initialize(this.y2.get());
		return result;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("ligne");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(x1).add2(y1).add2(x2).add2(y2);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> result = new HashMap<Property, PropertyPresenter>();

		// Origin X
		result.put(x1, new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));

		// Origin Y
		result.put(y1, new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));

		// End X
		result.put(x2, new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));

		// End Y
		result.put(y2, new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));

		// Return
		return result;
	}

	@Override
	public void convertFrom(Geometry anotherGeometry) {
		// Nothing to do
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("x1", x1.get());
		result.setAttribute2("y1", y1.get());
		result.setAttribute2("x2", x2.get());
		result.setAttribute2("y2", y2.get());
		return result;
	}

	/**
	 * This utility class provides a way to import StandardLine instance in a XML document.
	 */
	public static class StandardLineImporter implements XMLImporter<StandardLine> {
		@Override
		public StandardLine importFromXML(SmartElement from,
		        ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
		        Exception {
			// Result
			StandardLine result = new StandardLine();

			// Parent
			result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

			// Origin X
			result.x1.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));

			// Origin Y
			result.y1.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));

			// End X
			result.x2.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));

			// End Y
			result.y2.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));

			// Return
			return result;
		}
	}
}
