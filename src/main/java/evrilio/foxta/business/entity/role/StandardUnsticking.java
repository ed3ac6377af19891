/*
 * Surface role with no properties that flags a DefaultTriangle or DefaultRectangle as unstuck when
 * the element's computed center lies inside the given Area. It is always valid and clones to a
 * fresh instance. It exports only its type attribute. The importer restores parentModifiable from
 * the reference container.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.Property;

public class StandardUnsticking extends NonBlendableRole implements Unsticking, XMLExportable<StandardUnsticking, StandardUnsticking.StandardUnstickingImporter> {

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area polygon) {
		// Only the center is tested, so an element partly outside the polygon is still flagged
		// when its center is inside. Triangles of other types return false.
		if(polygon.contains(triangle.computeCenter()) && (triangle instanceof DefaultTriangle)) {
			((DefaultTriangle)triangle).setUnstuck(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area polygon) {
		// Same center rule as for triangles. Rectangles that are not DefaultRectangle are left
		// unchanged and reported as not populated.
		if(polygon.contains(rectangle.computeCenter()) && (rectangle instanceof DefaultRectangle)) {
			((DefaultRectangle) rectangle).setUnstuck(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// With no parameters there is nothing that could make the role invalid.
		return true;
	}

	@Override
	public Role cloneRole() {
		return new StandardUnsticking();
	}
	
	@Override
	public String getTypeName() {
		return Resource.getLabel("decollement");
	}
	
	@Override
	public Sequence<Property> getProperties() {
		// No properties are exposed, which matches the empty presenter map below.
		return new SmartList(0);
	}
	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		return new HashMap<>();
	}

	@Override
	public void convertFrom(Role anotherRole) {
	}
	
	@Override
	public SmartElement exportToXML(String elementName) {
		// With no state to save, the element carries only the type name.
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", this.getClass().getSimpleName());
		return element;
	}

	public static class StandardUnstickingImporter implements XMLImporter<StandardUnsticking> {
		@Override
		public StandardUnsticking importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardUnsticking unsticking = new StandardUnsticking();
			unsticking.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return unsticking;
		}
	}
}
