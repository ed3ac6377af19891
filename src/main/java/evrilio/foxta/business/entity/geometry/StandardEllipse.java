package evrilio.foxta.business.entity.geometry;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.RombergIntegrator;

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
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * This class encapsulates an ellipse.
 */
public class StandardEllipse extends AbstractConic implements Ellipse,
        XMLExportable<StandardEllipse, StandardEllipse.StandardEllipseImporter> {
	/**
	 * The major radius of the ellipse.
	 */
	private final InternalDoubleProperty majorRadius;

	/**
	 * The minor radius of the ellipse.
	 */
	private final InternalDoubleProperty minorRadius;

	/**
	 * The orientation of the ellipse.<br/>
	 * <br/>
	 * WARNING. By definition, the orientation is expressed in degrees. Whenever an orientation value is used, it should be converted to
	 * radians first.
	 */
	private final InternalDoubleProperty orientation;

	/**
	 * Constructor.
	 */
	public StandardEllipse() {
		// Major radius
		majorRadius = new DefaultDoubleProperty("majorRadius", 0);
		// Every change to a radius or the orientation marks this ellipse as modified in its
		// parent, so parentModifiable must be set before any of these properties is changed
		// through a listening path.
		majorRadius.addModificationListener(modificationType -> parentModifiable.setAsModified(StandardEllipse.this));

		// Minor radius
		minorRadius = new DefaultDoubleProperty("minorRadius", 0);
		minorRadius.addModificationListener(modificationType -> parentModifiable.setAsModified(StandardEllipse.this));

		// Orientation
		orientation = new DefaultDoubleProperty("orientation", 0);
		orientation.addModificationListener(modificationType -> parentModifiable.setAsModified(StandardEllipse.this));
	}

	@Override
	public DoubleProperty majorRadiusProperty() {
		// Return
		return majorRadius;
	}

	@Override
	public DoubleProperty minorRadiusProperty() {
		// Return
		return minorRadius;
	}

	@Override
	public DoubleProperty orientationProperty() {
		// Return
		return orientation;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// TODO . Look for a more intelligent way to fill an ellipse (the current way leads to very unbalanced Node density)

		// Initialize the returned value
		DefaultDiscretized result = new DefaultDiscretized(this);

		// How many sides ?
		int n = (int) Math.ceil(getPerimeter() / discretizationInfo.getMaximalEdgeLength(this));
		// n is computed from the Romberg perimeter before validity is checked; with the major
		// radius smaller than the minor one the perimeter is 0, n is 0 and the result stays empty.
		if (isValid() && (n >= 3)) {

			// Ensure the polygon (approximating the ellipse) has its area equal to that of the represented ellipse
			double adjustmentFactor = Math
			        .sqrt(2 * Math.PI * majorRadius.get() * minorRadius.get() / (n * Math.sin(2 * Math.PI / n))) / Math.sqrt(majorRadius.get() * minorRadius.get());

			// Determine the first Node and add it to the sequence
			double localX = majorRadius.get() * adjustmentFactor;
			// At angle 0 the local point is (a*factor, 0), so only the rotation by the
			// orientation, converted from degrees to radians, is needed.
			Node previousNode = new DefaultNode(centerX.get() + localX * Math.cos(orientation.get() * Math.PI / 180),
			        centerY.get() + localX * Math.sin(orientation.get() * Math.PI / 180));
			result.addNode(previousNode);

			// Iterate through the ellipse edge from the second point and link to the previous Node (start Node included) with an Edge
			for (int i = 1; i < n; i++) {
				// Nodes are spaced by equal parameter angle, not equal arc length, so edges are
				// shorter near the ends of the major axis than near the minor axis.
				double angle = ((double) i / n) * 2 * Math.PI;

				// Determine the current Node
				localX = majorRadius.get() * adjustmentFactor * Math.cos(angle);
				double localY = minorRadius.get() * adjustmentFactor * Math.sin(angle);
				// Standard rotation of the local point (localX, localY) by the orientation angle
				// around the centre; the orientation is stored in degrees.
				double x = centerX.get() + localX * Math.cos(orientation.get() * Math.PI / 180) - localY * Math.sin(orientation.get() * Math.PI / 180);
				double y = centerY.get() + localX * Math.sin(orientation.get() * Math.PI / 180) + localY * Math.cos(orientation.get() * Math.PI / 180);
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
		return Math.PI * majorRadius.get() * minorRadius.get();
	}

	@Override
	public double getPerimeter() {
		// Parameters are in a non-acceptable combination
		if (majorRadius.get() < minorRadius.get()) {
			return 0;
		}

		// Initialize the method for computation
		RombergIntegrator integrator = new RombergIntegrator();

		// Set up that method in order to compute the ellipse perimeter
		return 4 * majorRadius.get() * integrator.integrate(1000, new UnivariateFunction() {
			// Ellipse eccentricity
			private final double e = Math.sqrt(majorRadius.squared() - minorRadius.squared()) / majorRadius.get();

			public double value(double x) {
				// Return
				double sin = Math.sin(x);
				return Math.sqrt(1 - e * e * sin * sin);
			}
		}, 0, Math.PI / 2);
	}

	@Override
	public boolean isValid() {
		// Both radii must be strictly positive; the ordering of the radii is not checked here,
		// only by getPerimeter.
		return (majorRadius.get() > 0) && (minorRadius.get() > 0);
	}

	@Override
	public Geometry cloneGeometry() {
		StandardEllipse result = new StandardEllipse();
		result.centerX.initialize(this.centerX.get());
		result.centerY.initialize(this.centerY.get());
		// The copy gets the geometric values only; its parent modifiable is left unset.
		result.majorRadius.initialize(this.majorRadius.get());
		result.minorRadius.initialize(this.minorRadius.get());
		result.orientation.initialize(this.orientation.get());
		return result;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("ellipse");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(centerX).add2(centerY).add2(majorRadius).add2(minorRadius).add2(orientation);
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

		// Major radius
		result.put(majorRadius, new DoublePropertyPresenter(majorRadius, Resource.getLabel("grand_rayon_m"), Resource.getLabel("grand_rayon_m_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_00));

		// Minor radius
		result.put(minorRadius, new DoublePropertyPresenter(minorRadius, Resource.getLabel("petit_rayon_m"), Resource.getLabel("petit_rayon_m_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_00));

		// Orientation
		result.put(orientation, new DoublePropertyPresenter(orientation, Resource.getLabel("orientation_deg"), Resource.getLabel("orientation_deg_tooltip"),
		        GUIFactory.DECIMAL_FORMATTER_0));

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
		result.setAttribute2("centerX", centerX.get());
		result.setAttribute2("centerY", centerY.get());
		result.setAttribute2("majorRadius", majorRadius.get());
		result.setAttribute2("minorRadius", minorRadius.get());
		result.setAttribute2("orientation", orientation.get());
		return result;
	}

	/**
	 * This utility class provides a way to import StandardEllipse instance in a XML document.
	 */
	public static class StandardEllipseImporter implements XMLImporter<StandardEllipse> {
		@Override
		public StandardEllipse importFromXML(SmartElement from,
		        ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
		        Exception {
			// Result
			StandardEllipse result = new StandardEllipse();

			// Parent
			result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

			// Center X
			result.centerX.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));

			// Center Y
			result.centerY.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));

			// Major radius
			result.majorRadius.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "majorRadius"));

			// Minor radius
			result.minorRadius.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minorRadius"));

			// Orientation
			result.orientation.initialize(from.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));

			// Return
			return result;
		}
	}
}
