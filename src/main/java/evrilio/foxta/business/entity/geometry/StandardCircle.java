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
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.Property;

/**
 * Encapsulates a basic circle.
 */
public class StandardCircle extends AbstractCircular implements Circle,
        XMLExportable<StandardCircle, StandardCircle.StandardCircleImporter> {
	/**
	 * Produces n nodes and n edges forming a closed polygon, or an empty result when the circle is
	 * invalid or too small for the maximal edge length.
	 */
	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// Initialize the returned value
		DefaultDiscretized result = new DefaultDiscretized(this);

		// How many sides ?
		int n = (int) Math.ceil(getPerimeter() / discretizationInfo.getMaximalEdgeLength(this));
		// n is computed before the validity check, so a zero or negative radius gives a perimeter
		// of 0 or less and no nodes are produced; fewer than 3 sides cannot enclose an area, so
		// small circles also yield an empty result.
		if (isValid() && (n >= 3)) {

			// Ensure the polygon (approximating the circle) has its area equal to that of the represented circle
			double adjustmentFactor = Math.sqrt(2 * Math.PI * radius.squared() / (n * Math.sin(2 * Math.PI / n))) / radius.get();

			// Determine the first Node and add it to the sequence
			Node previousNode = new DefaultNode(centerX.get() + radius.get() * adjustmentFactor, centerY.get());
			// The first node sits at angle 0 and the loop starts at i = 1, so this node must be
			// added before the loop and reused to close the polygon.
			result.addNode(previousNode);

			// Iterate through the circle edge from the second point and link to the previous Node (start Node included) with an Edge
			for (int i = 1; i < n; i++) {
				// Angles run from 2π/n up to 2π(n-1)/n; the angle 2π is left out because it would
				// duplicate the first node.
				double angle = ((double) i / n) * 2 * Math.PI;

				// Determine the current Node
				double x = centerX.get() + radius.get() * adjustmentFactor * Math.cos(angle);
				double y = centerY.get() + radius.get() * adjustmentFactor * Math.sin(angle);
				Node currentNode = new DefaultNode(x, y);

				// Add the current Node and a link to the previous one
				result.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));

				// Change the current Node to the previous one
				previousNode = currentNode;
			}

			// Close the polygon by returning to the first point
			result.addEdge(new DefaultEdge(previousNode, result.getFirstNode()));
		}

		// Return
		return result;
	}

	@Override
	public double getArea() {
		return Math.PI * radius.squared();
	}

	@Override
	public double getPerimeter() {
		return 2 * Math.PI * radius.get();
	}

	@Override
	public boolean isValid() {
		// Radius must be strictly greater than 0
		return (radius.get() > 0);
	}

	@Override
	public Geometry cloneGeometry() {
		// The copy gets only the geometric values; the parent modifiable is not carried over here.
		StandardCircle result = new StandardCircle();
		result.centerX.initialize(this.centerX.get());
		result.centerY.initialize(this.centerY.get());
		result.radius.initialize(this.radius.get());
		return result;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("rond");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(centerX).add2(centerY).add2(radius);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> result = new HashMap<Property, PropertyPresenter>();

		// Center X
		result.put(centerX, new DoublePropertyPresenter(centerX, Resource.getLabel("x_centre_m"), Resource.getLabel("x_centre_m_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_00));

		// Center Y
		result.put(centerY, new DoublePropertyPresenter(centerY, Resource.getLabel("y_centre_m"), Resource.getLabel("y_centre_m_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_00));

		// Radius
		result.put(radius, new DoublePropertyPresenter(radius, Resource.getLabel("rayon_m"), Resource.getLabel("rayon_m_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_00));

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
		// The simple class name is written so the reader of the document can pick the matching
		// importer.
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("centerX", centerX.get());
		result.setAttribute2("centerY", centerY.get());
		result.setAttribute2("radius", radius.get());
		return result;
	}

	/**
	 * This utility class provides a way to import StandardCircle instances in a XML document.
	 */
	public static class StandardCircleImporter implements XMLImporter<StandardCircle> {
		@Override
		public StandardCircle importFromXML(SmartElement from,
		        ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
		        Exception {
			// Result
			StandardCircle result = new StandardCircle();

			// Parent
			result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

			// Center X
			result.centerX.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));

			// Center Y
			result.centerY.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));

			// Radius
			result.radius.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));

			// Return
			return result;
		}
	}
}
