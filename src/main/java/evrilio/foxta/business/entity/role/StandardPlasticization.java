/*
 * Marks mesh elements as plasticized. Like StandardNothing, it holds no values. Each populate
 * method sets the plasticized flag on a DefaultTriangle or DefaultRectangle whose center lies
 * inside the area, and isValid always holds. Export and import carry only the type name and the
 * parent reference.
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

public class StandardPlasticization
	extends NonBlendableRole implements Plasticization, XMLExportable<StandardPlasticization, StandardPlasticization.StandardPlasticizationImporter> {

	/**
	 * Returns true only when the area contains the triangle's computed center and the triangle is
	 * a DefaultTriangle; otherwise nothing changes.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
		
		final boolean populated;
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle)triangle).setPlasticized(true);
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}


	/**
	 * Same test and effect for a DefaultRectangle.
	 */
	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area area) {
		
		final boolean populated;
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle)rectangle).setPlasticized(true);
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}

	
	/**
	 * Always valid, since there is no value that could fall out of range.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	
	@Override
	public Role cloneRole() {
		return new StandardPlasticization();
	}


	@Override
	public String getTypeName() {
		return Resource.getLabel("plastification");
	}

	
	/**
	 * No properties and, below, no presenters, so this role exposes nothing to edit.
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

	
	/**
	 * Only the type attribute is written, and that is all the importer needs.
	 */
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		return element;
	}

	
	/**
	 * Rebuilds the role and attaches the parentModifiable found in the reference container.
	 */
	public static class StandardPlasticizationImporter implements XMLImporter<StandardPlasticization> {
		
		@Override
		public StandardPlasticization importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			
			var plasticization = new StandardPlasticization();
			plasticization.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return plasticization;
		}
	}

}
