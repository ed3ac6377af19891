/*
 * Marks mesh elements as having no plate. The role holds no values. Its populate methods set the
 * nothing flag on a DefaultTriangle or DefaultRectangle whose center lies in the area, isValid
 * always holds, and the XML form carries only the type name.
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

public class StandardNothing
	extends NonBlendableRole implements Nothing, XMLExportable<StandardNothing, StandardNothing.StandardNothingImporter> {

	/**
	 * Returns false and leaves the triangle unchanged unless the area contains its computed center
	 * and it is a DefaultTriangle.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {

		final boolean populated;
		// If StandardMaterial populates the same element later, setNothing(false) clears this flag
		// again.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle)triangle).setNothing(true);
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}


	/**
	 * Same test and effect as for triangles, applied to a DefaultRectangle.
	 */
	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area area) {
		final boolean populated;
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle)rectangle).setNothing(true);
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}


	@Override
	public boolean isValid() {
		return true;
	}

	
	@Override
	public Role cloneRole() {
		return new StandardNothing();
	}


	@Override
	public String getTypeName() {
		return Resource.getLabel("sans_plaque");
	}

	
	/**
	 * The property list and presenter map are both empty, so this role has nothing to edit or
	 * display.
	 */
	@Override
	public Sequence<Property> getProperties() {
		return new SmartList(0);
	}

	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		return new HashMap<>();
	}

	
	@Override
	public void convertFrom(Role anotherRole) {
		// Nothing to do
	}

	
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		return element;
	}

	
	/**
	 * Only parentModifiable is restored, from the reference container, since the element holds
	 * nothing else.
	 */
	public static class StandardNothingImporter implements XMLImporter<StandardNothing> {
		
		@Override
		public StandardNothing importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			
			var nothing = new StandardNothing();
			nothing.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return nothing;
		}
	}
}
