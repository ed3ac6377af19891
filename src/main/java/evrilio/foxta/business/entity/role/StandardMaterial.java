/*
 * Describes a plate material through four values: Young modulus, Poisson coefficient, thickness
 * and base cotation. It writes them onto mesh elements. The populate methods copy all four onto a
 * DefaultTriangle or DefaultRectangle whose center lies in the given area and clear that element's
 * nothing flag. appendBlended wraps this material in a BlendedMaterial, chaining onto an existing
 * one when it is given. A change to any value marks parentModifiable as modified, and exportToXML
 * with the nested importer round-trips the four values by attribute name.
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
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardMaterial extends BlendableRole implements Material, XMLExportable<StandardMaterial, StandardMaterial.StandardMaterialImporter> {
	
	/**
	 * All four values start at 0.0, so a new material fails isValid until Young modulus and
	 * thickness are set above zero.
	 */
	private final InternalDoubleProperty youngModulus = new DefaultDoubleProperty("youngModulus", 0.0);
	private final InternalDoubleProperty poissonCoefficient;
	private final InternalDoubleProperty thickness;
	private final InternalDoubleProperty baseCotation;
	
	/**
	 * The listeners read parentModifiable when they fire, so the instance the importer assigns
	 * after construction is the one notified.
	 */
	public StandardMaterial() {
		youngModulus.addModificationListener(modification -> parentModifiable.setAsModified(this));
		poissonCoefficient = new DefaultDoubleProperty("poissonCoefficient", 0.0);
		poissonCoefficient.addModificationListener(modification -> parentModifiable.setAsModified(this));
		thickness = new DefaultDoubleProperty("thickness", 0.0);
		thickness.addModificationListener(modification -> parentModifiable.setAsModified(this));
		baseCotation = new DefaultDoubleProperty("baseCotation", 0.0);
		baseCotation.addModificationListener(modification -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty youngModulusProperty() {
		return youngModulus;
	}

	@Override
	public DoubleProperty poissonCoefficientProperty() {
		return poissonCoefficient;
	}

	@Override
	public DoubleProperty thicknessProperty() {
		return thickness;
	}

	@Override
	public DoubleProperty baseCotationProperty() {
		return baseCotation;
	}


	/**
	 * An element is populated only if the area contains its computed center and it is a
	 * DefaultTriangle; an element crossing the area's border is decided by its center alone.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
		
		final boolean populated;
		// The final setNothing(false) clears a mark left by StandardNothing, so whichever of the
		// two roles populates the element last decides its flag.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle)triangle)
				.setYoungModulus(youngModulus.get())
				.setPoissonCoefficient(poissonCoefficient.get())
				.setThickness(thickness.get())
				.setBaseCotation(baseCotation.get())
				.setNothing(false);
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
			((DefaultRectangle)rectangle)
				.setYoungModulus(youngModulus.get())
				.setPoissonCoefficient(poissonCoefficient.get())
				.setThickness(thickness.get())
				.setBaseCotation(baseCotation.get())
				.setNothing(false);
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}


	/**
	 * When role is already a BlendedMaterial, the new blend is built on it with this material and
	 * factor; any other role, or null, starts a new blend from this material alone.
	 */
	@Override
	public Role appendBlended(double factor, Role role) {
		return role != null && role instanceof BlendedMaterial ?
				new BlendedMaterial(this, factor, (BlendedMaterial)role) :
				new BlendedMaterial(this, factor);
	}

	
	/**
	 * The Poisson coefficient must lie in [0, 0.5): 0.3 passes, 0.5 fails. Young modulus and
	 * thickness must be strictly positive, and base cotation is not checked.
	 */
	@Override
	public boolean isValid() {
		return youngModulus.get() > 0.0 &&
				poissonCoefficient.get() >= 0.0 && poissonCoefficient.get() < 0.5 &&
				thickness.get() > 0.0;
	}

	
	/**
	 * Copies the four values into a new instance; parentModifiable is not assigned here.
	 */
	@Override
	public Role cloneRole() {
		var material = new StandardMaterial();
		material.baseCotation.initialize(baseCotation.get());
		material.poissonCoefficient.initialize(poissonCoefficient.get());
		material.thickness.initialize(thickness.get());
		material.youngModulus.initialize(youngModulus.get());
		return material;
	}


	@Override
	public String getTypeName() {
		return Resource.getLabel("plaque");
	}

	
	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(youngModulus).add2(poissonCoefficient)
				.add2(thickness).add2(baseCotation);
	}

	
	/**
	 * Young modulus uses the scientific formatter and the other three use
	 * GUIFactory.DECIMAL_FORMATTER_00; the HashMap does not keep the order of getProperties.
	 */
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(youngModulus, new DoublePropertyPresenter(
				youngModulus,
				Resource.getLabel("module_young_kpa"),
				Resource.getLabel("module_young_kpa_tooltip"),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		propertyPresenters.put(poissonCoefficient, new DoublePropertyPresenter(
				poissonCoefficient,
				Resource.getLabel("coefficient_poisson_sans_unite"),
				Resource.getLabel("coefficient_poisson_sans_unite_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(thickness, new DoublePropertyPresenter(
				thickness,
				Resource.getLabel("epaisseur_m"),
				Resource.getLabel("epaisseur_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(baseCotation, new DoublePropertyPresenter(
				baseCotation,
				Resource.getLabel("cote_base_m"),
				Resource.getLabel("cote_base_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		return propertyPresenters;
	}

	
	@Override
	public void convertFrom(Role anotherRole) {
		// Nothing to do
	}

	
	/**
	 * Base cotation is the value this material reports as most relevant once blended.
	 */
	@Override
	public DoubleProperty getMoreRelevantBlendedProperty() {
		return baseCotationProperty();
	}

	/**
	 * The attribute names written here must match those read by the importer.
	 */
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("youngModulus", youngModulus.get());
		element.setAttribute2("poissonCoefficient", poissonCoefficient.get());
		element.setAttribute2("thickness", thickness.get());
		element.setAttribute2("baseCotation", baseCotation.get());
		return element;
	}

	
	public static class StandardMaterialImporter implements XMLImporter<StandardMaterial> {
		
		@Override
		public StandardMaterial importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			
			var material = new StandardMaterial();
			// The parent reference is set before the values are initialized, so it is in place if
			// a listener runs.
			material.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			material.youngModulus.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "youngModulus"));
			material.poissonCoefficient.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "poissonCoefficient"));
			material.thickness.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "thickness"));
			material.baseCotation.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation"));
			return material;
		}
	}
}
