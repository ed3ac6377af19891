/*
 * Holds one double property g, starting at 0.0, as a point role that copies g into a DefaultNode
 * placed exactly at a given punctual. A listener registered in the constructor marks
 * parentModifiable as modified whenever g changes. The role is valid only when g is nonzero.
 * Export writes the type and g as attributes, and the nested importer rebuilds the role: it takes
 * parentModifiable from the reference container, then initializes g from the attribute.
 */
package evrilio.foxta.business.entity.role;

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
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardSoilFreeDisplacement extends NonBlendableRole implements
		SoilFreeDisplacement,
		XMLExportable<StandardSoilFreeDisplacement, StandardSoilFreeDisplacement.StandardSoilFreeDisplacementImporter> {
	
	private final InternalDoubleProperty g = new DefaultDoubleProperty("g", 0.0);
	
	public StandardSoilFreeDisplacement() {
		// The listener reads parentModifiable when g changes, not when it is registered, so a
		// parent assigned after construction, as the importer does, is the one marked.
		g.addModificationListener(modificationType -> {
			parentModifiable.setAsModified(this);
		});
	}

	@Override
	public DoubleProperty gProperty() {
		return g;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		// Coordinates are compared with exact double equality, so a node off by any rounding
		// difference is not populated. Nodes of other Node types return false even when they
		// match.
		if((node.getX() == punctual.getX()) && (node.getY() == punctual.getY()) && (node instanceof DefaultNode)) {
			((DefaultNode)node).setG(g.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// For example g = 0.0 fails and g = -0.01 passes.
		return g.get()!=0;
	}

	@Override
	public Role cloneRole() {
		StandardSoilFreeDisplacement soilFreeDisplacement = new StandardSoilFreeDisplacement();
		// Only g is copied; parentModifiable is not set on the clone here.
		soilFreeDisplacement.g.initialize(this.g.get());
		return soilFreeDisplacement;
	}
	
	@Override
	public String getTypeName() {
		return Resource.getLabel("deformee_libre_sol");
	}
	
	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(g);
	}
	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(
				g,
				new DoublePropertyPresenter(g, Resource.getLabel("deformee_m"), Resource.getLabel("deformee_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_0000));
		return propertyPresenters;
	}

	@Override
	public void convertFrom(Role anotherRole) {
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		// The simple class name is written next to g so the element records which role type it
		// holds.
		element.setAttribute2("type", this.getClass().getSimpleName());
		element.setAttribute2("g", g.get());
		return element;
	}

	public static class StandardSoilFreeDisplacementImporter implements XMLImporter<StandardSoilFreeDisplacement> {
		@Override
		public StandardSoilFreeDisplacement importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardSoilFreeDisplacement soilFreeDisplacement = new StandardSoilFreeDisplacement();
			// The cast fails if the reference stored under "parentModifiable" is not a Modifiable.
			soilFreeDisplacement.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			soilFreeDisplacement.g.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "g"));
			return soilFreeDisplacement;
		}
	}
}
