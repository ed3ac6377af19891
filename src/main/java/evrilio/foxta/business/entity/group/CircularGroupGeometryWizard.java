/*
 * Places a chosen number of geometries at even angles around a circle of given centre and radius.
 * Four editable properties (centre x and y, radius, count n) each notify the parent Modifiable
 * when changed. getProperties and getPropertyPresenters expose them for editing, and
 * generateGeometries turns them into positioned geometries. exportToXML and the nested importer
 * write and read the same four attributes.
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

public class CircularGroupGeometryWizard extends AbstractGroupGeometryWizard
		implements GroupGeometryWizard,
			XMLExportable<CircularGroupGeometryWizard, CircularGroupGeometryWizard.CircularGroupPropertyImporter> {
	
	private final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0d);
	private final InternalDoubleProperty y;
	private final InternalDoubleProperty radius;
	private final InternalIntegerProperty n;
	
	public CircularGroupGeometryWizard() {
		// Each listener reads parentModifiable when it fires, not when it is registered, so a
		// parent set later through setParentModifiable or the importer still receives the
		// notification.
		x.addModificationListener(type -> parentModifiable.setAsModified(this));
		y = new DefaultDoubleProperty("y", 0d);
		y.addModificationListener(type -> parentModifiable.setAsModified(this));
		radius = new DefaultDoubleProperty("radius", 0d);
		radius.addModificationListener(type -> parentModifiable.setAsModified(this));
		n = new DefaultIntegerProperty("n", 0);
		n.addModificationListener(type -> parentModifiable.setAsModified(this));
	}
	
	public DoubleProperty xProperty() {
		return x;
	}
	
	public DoubleProperty yProperty() {
		return y;
	}
	
	public DoubleProperty radiusProperty() {
		return radius;
	}
	
	public IntegerProperty nProperty() {
		return n;
	}

	@Override
	public boolean isValid() {
		// Requires at least two points on a circle of positive radius; generateGeometries does not
		// check this itself.
		return
			radius.get() > 0
			&&
			n.get() >= 2;
	}

	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard() {
		// A fresh instance with the four values copied; the clone keeps the default parent
		// Modifiable rather than this one's.
		CircularGroupGeometryWizard clone = new CircularGroupGeometryWizard();
		clone.x.initialize(x.get());
		clone.y.initialize(y.get());
		clone.radius.initialize(radius.get());
		clone.n.initialize(n.get());
		return clone;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("points_sur_cercle");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>()
			.add2(x)
			.add2(y)
			.add2(radius)
			.add2(n);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(x, new DoublePropertyPresenter(
				x,
				Resource.getLabel("x_m"),
				Resource.getLabel("x_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(y, new DoublePropertyPresenter(
				y,
				Resource.getLabel("y_m"),
				Resource.getLabel("y_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(radius, new DoublePropertyPresenter(
				radius,
				Resource.getLabel("rayon_m"),
				Resource.getLabel("rayon_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(n, new IntegerPropertyPresenter(
				n,
				"nl",
				Resource.getLabel("nombre_points")));
		return propertyPresenters;
	}

	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> newGeometrySupplier) {
		List<Geometry> geometries = new SmartList<>();
		// A count of zero or less yields an empty list.
		for (int index=0; index<n.get(); index++) {
			Geometry geometry = newGeometrySupplier.get();
			// Angles step by 2π/n starting at 0; with centre (1, 0), radius 2 and n = 4 the points
			// are (3, 0), (1, 2), (-1, 0) and (1, -2), up to rounding.
			double angle = index/(double)n.get()*Math.PI*2d;
			// Local x and y shadow the fields, hence this.x and this.y for the centre.
			double x = this.x.get() + radius.get() * Math.cos(angle);
			double y = this.y.get() + radius.get() * Math.sin(angle);
			// The placement angle is also handed to moveTo as its third argument.
			geometry.moveTo(x, y, angle);
			geometries.add(geometry);
		}
		return geometries;
	}
	
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		// The simple class name is written as type, and the attribute names must match those the
		// importer reads.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("x", x.get());
		element.setAttribute2("y", y.get());
		element.setAttribute2("radius", radius.get());
		element.setAttribute2("n", n.get());
		return element;
	}

	

	public static class CircularGroupPropertyImporter implements XMLImporter<CircularGroupGeometryWizard> {

		@Override
		public CircularGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			CircularGroupGeometryWizard circularGroupProperty = new CircularGroupGeometryWizard();
			// The parent comes from the reference container under the key parentModifiable and is
			// assigned straight to the private field, which the nested class can reach.
			circularGroupProperty.parentModifiable = referenceContainer.getReference("parentModifiable");
			circularGroupProperty.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			circularGroupProperty.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			circularGroupProperty.radius.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			circularGroupProperty.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			return circularGroupProperty;
		}
		
	}

}
