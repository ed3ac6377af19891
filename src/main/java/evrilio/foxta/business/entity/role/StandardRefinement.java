/*
 * Raises the refinement ratio of mesh triangles inside an area. Its single ratio property, default
 * 1.0, is written onto a DefaultTriangle whose center lies in the area, but only when it is larger
 * than that triangle's current ratio. Overlapping refinements therefore leave each triangle with
 * the largest of their ratios. Rectangles are reported as populated without being changed, and
 * changes to the ratio mark parentModifiable as modified.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;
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
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardRefinement
	extends NonBlendableRole implements Refinement, XMLExportable<StandardRefinement, StandardRefinement.StandardRefinementImporter> {

	/**
	 * Starts at 1.0, which passes isValid.
	 */
	private final InternalDoubleProperty ratio = new DefaultDoubleProperty("ratio", 1.0);
	
	public StandardRefinement() {
		ratio.addModificationListener(modification -> parentModifiable.setAsModified(this));
	}
	
	@Override
	public DoubleProperty ratioProperty() {
		return ratio;
	}


	/**
	 * Example: with ratio 2.0, a triangle at 1.5 inside the area is set to 2.0 and true is
	 * returned. A triangle already at 3.0, or at exactly 2.0, keeps its ratio and false is
	 * returned.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
		final boolean populated;
		if (ratio.get() > triangle.getRatio() &&
				area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle)triangle).setRatio(ratio.get());
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}
	
	
	/**
	 * Returns true for every rectangle and leaves it unchanged.
	 */
	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area area) {
		return true;
	}

	
	/**
	 * Any strictly positive ratio is valid; 0.0 and negative values are not.
	 */
	@Override
	public boolean isValid() {
		return ratio.get() > 0.0;
	}

	
	/**
	 * Copies the ratio only; parentModifiable is not assigned here.
	 */
	@Override
	public Role cloneRole() {
		var refinement = new StandardRefinement();
		refinement.ratio.initialize(ratio.get());
		return refinement;
	}


	@Override
	public String getTypeName() {
		return Resource.getLabel("maillage_raffine");
	}

	
	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(ratio);
	}

	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(ratio, new DoublePropertyPresenter(
				ratio,
				Resource.getLabel("ratio_symbole"),
				Resource.getLabel("ratio"),
				GUIFactory.DECIMAL_FORMATTER_00));
		return propertyPresenters;
	}
	
	
	@Override
	public void convertFrom(Role anotherRole) {
		// Nothing to do
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("ratio", ratio.get());
		return element;
	}

	
	public static class StandardRefinementImporter implements XMLImporter<StandardRefinement> {
		
		@Override
		public StandardRefinement importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			
			var refinement = new StandardRefinement();
			// parentModifiable is set before the ratio is initialized, so it is in place if the
			// listener runs.
			refinement.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			refinement.ratio.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
			return refinement;
		}
	}

}
