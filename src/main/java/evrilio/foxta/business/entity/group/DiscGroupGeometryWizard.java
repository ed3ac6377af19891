/*
 * Places geometries on concentric rings inside a disc: one at the centre, then n evenly spaced
 * ones on each ring at equal radial steps of radius/m. The centre, radius, point count n and
 * division count m are editable properties that notify the parent Modifiable on change. They are
 * exposed for editing, and exportToXML and the nested importer write them to XML and read them
 * back.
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

public class DiscGroupGeometryWizard extends AbstractGroupGeometryWizard
		implements GroupGeometryWizard,
			XMLExportable<DiscGroupGeometryWizard, DiscGroupGeometryWizard.DiscGroupGeometryWizardImporter> {
	
	private final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0d);
	private final InternalDoubleProperty y;
	private final InternalDoubleProperty radius;
	private final InternalIntegerProperty n;
	private final InternalIntegerProperty m;
	
	public DiscGroupGeometryWizard() {
		// Each listener reads parentModifiable when it fires, so a parent assigned later is still
		// notified.
		x.addModificationListener(type -> parentModifiable.setAsModified(this));
		y = new DefaultDoubleProperty("y", 0d);
		y.addModificationListener(type -> parentModifiable.setAsModified(this));
		radius = new DefaultDoubleProperty("radius", 0d);
		radius.addModificationListener(type -> parentModifiable.setAsModified(this));
		n = new DefaultIntegerProperty("n", 0);
		n.addModificationListener(type -> parentModifiable.setAsModified(this));
		m = new DefaultIntegerProperty("m", 0);
		m.addModificationListener(type -> parentModifiable.setAsModified(this));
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
	
	public IntegerProperty mProperty() {
		return m;
	}

	/**
	 * The radius, n and m are checked. m must be at least 1, as the positions divide by it.
	 */
	@Override
	public boolean isValid() {
		return
			radius.get() > 0
			&&
			n.get() >= 2
			&&
			m.get() >= 1;
	}

	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard() {
		// Copies the five values into a fresh instance; the parent Modifiable is not copied.
		DiscGroupGeometryWizard clone = new DiscGroupGeometryWizard();
		clone.x.initialize(x.get());
		clone.y.initialize(y.get());
		clone.radius.initialize(radius.get());
		clone.n.initialize(n.get());
		clone.m.initialize(m.get());
		return clone;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("points_sur_disque");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>()
			.add2(x)
			.add2(y)
			.add2(radius)
			.add2(n)
			.add2(m);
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
				"<html>N<sub>r</sub></html>",
				Resource.getLabel("n_disque")));
		propertyPresenters.put(m, new IntegerPropertyPresenter(
				m,
				"<html>N<sub>>&theta;</sub></html>",
				Resource.getLabel("theta_assistant_tasseldo")));
		return propertyPresenters;
	}

	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> newGeometrySupplier) {
		List<Geometry> geometries = new SmartList<>();
		// L'index n-1 place une seule géométrie au centre (iCircle = 0),
		// puis un cercle de n géométries par valeur de iCircle
		for (int index = n.get()-1; index<n.get()*m.get(); index++) {
			Geometry geometry = newGeometrySupplier.get();
			// iPoint picks the angle on a ring and iCircle picks the ring; index / n.get() is
			// already integer division, so Math.ceil leaves it unchanged.
			int iPoint = index % n.get();
			int iCircle = (int) Math.ceil(index / n.get());
			// The centre geometry gets iPoint = n-1 and therefore the angle (n-1)/n·2π, not 0.
			double angle = iPoint/(double)n.get()*Math.PI*2d;
			// The ring distance is iCircle/m of the radius, and iCircle reaches at most m-1, so
			// the outermost ring sits at (m-1)/m of the radius, for example 0.75 of it when m = 4.
			double x = this.x.get() + iCircle/(double)m.get() * radius.get() * Math.cos(angle);
			double y = this.y.get() + iCircle/(double)m.get() * radius.get() * Math.sin(angle);
			// The angle is passed to moveTo as well, so geometries at the same iPoint on different
			// rings get the same angle value.
			geometry.moveTo(x, y, angle);
			geometries.add(geometry);
		}
		return geometries;
	}
	
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		// The simple class name is written as type, and these attribute names must match those the
		// importer below reads.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("x", x.get());
		element.setAttribute2("y", y.get());
		element.setAttribute2("radius", radius.get());
		element.setAttribute2("n", n.get());
		element.setAttribute2("m", m.get());
		return element;
	}

	

	public static class DiscGroupGeometryWizardImporter implements XMLImporter<DiscGroupGeometryWizard> {

		@Override
		public DiscGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			DiscGroupGeometryWizard discGroupProperty = new DiscGroupGeometryWizard();
			// The parent is looked up in the reference container under the key parentModifiable
			// and assigned straight to the private field.
			discGroupProperty.parentModifiable = referenceContainer.getReference("parentModifiable");
			discGroupProperty.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			discGroupProperty.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			discGroupProperty.radius.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			discGroupProperty.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			discGroupProperty.m.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "m"));
			return discGroupProperty;
		}
		
	}

}
