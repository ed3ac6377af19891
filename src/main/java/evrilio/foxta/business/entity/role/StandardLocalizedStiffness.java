/*
 * Holds three stiffness values for a single point and applies them to mesh nodes. A caller passes
 * a node and a point to populateNodeIfApplicable, which copies the values onto the node when the
 * node sits at that point. isValid tells whether the role carries any stiffness at all. Each value
 * is an observable property whose changes mark parentModifiable as modified, and exportToXML with
 * the nested importer writes and restores the three values under matching attribute names.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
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

/**
 * Simply hold with few methods that allow to treat three
 * double properties as a single unit: zStiffness which
 * denote stiffness along the Z axis, xStiffness which
 * denote rotational stiffness around X axis, and yStiffness.
 *
 */

public class StandardLocalizedStiffness
	extends NonBlendableRole implements LocalizedStiffness, XMLExportable<StandardLocalizedStiffness, StandardLocalizedStiffness.StandardLocalizedStiffnessImporter> {

	/**
	 * All three values start at 0.0, which isValid treats as no stiffness at all.
	 */
	private final InternalDoubleProperty zStiffness = new DefaultDoubleProperty("zStiffness", 0.0);
	private final InternalDoubleProperty xStiffness;
	private final InternalDoubleProperty yStiffness;

	/**
	 * Each listener reads parentModifiable when a change fires, not when it is registered, so a
	 * value assigned to that field after construction, as the importer does, is the one notified.
	 */
	public StandardLocalizedStiffness() {
		zStiffness.addModificationListener(
				modificationType -> parentModifiable.setAsModified(this));
		xStiffness = new DefaultDoubleProperty("xStiffness", 0.0);
		xStiffness.addModificationListener(
				modificationType -> parentModifiable.setAsModified(this));
		yStiffness = new DefaultDoubleProperty("yStiffness", 0.0);
		yStiffness.addModificationListener(
				modificationType -> parentModifiable.setAsModified(this));
	}

	
	@Override
	public DoubleProperty zStiffnessProperty() {
		return zStiffness;
	}
	
	@Override
	public DoubleProperty xStiffnessProperty() {
		return xStiffness;
	}
	
	@Override
	public DoubleProperty yStiffnessProperty() {
		return yStiffness;
	}


	/**
	 * Returns true only for a DefaultNode located at the point; any other node is left untouched
	 * and false is returned.
	 */
	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		final boolean populated;
		// The point's coordinates are truncated with GUIFactory.DECIMAL_FORMATTER_000 and then
		// compared with == to the node's, so a node matches only if its coordinates equal the
		// truncated values exactly; the instanceof test guards the cast below.
		if (node.getX() == Tools.truncateValue(punctual.getX(), GUIFactory.DECIMAL_FORMATTER_000) &&
				node.getY() == Tools.truncateValue(punctual.getY(), GUIFactory.DECIMAL_FORMATTER_000) &&
				node instanceof DefaultNode) {
			((DefaultNode)node)
				.addZStiffness(zStiffness.get())
				.addXStiffness(xStiffness.get())
				.addYStiffness(yStiffness.get());
			populated = true;
		} else {
			populated = false;
		}
		return populated;
	}

	
	/**
	 * Valid as soon as any one value differs from 0.0, negatives included: (0, 0, 0) is invalid,
	 * (0, -5, 0) is valid.
	 */
	@Override
	public boolean isValid() {
		return zStiffness.get() != 0.0 || xStiffness.get() != 0.0 || yStiffness.get() != 0.0;
	}

	
	/**
	 * Only the three values are copied into a fresh instance; parentModifiable is not assigned
	 * here.
	 */
	@Override
	public Role cloneRole() {
		var localizedStiffness = new StandardLocalizedStiffness();
		localizedStiffness.xStiffness.initialize(xStiffness.get());
		localizedStiffness.yStiffness.initialize(yStiffness.get());
		localizedStiffness.zStiffness.initialize(zStiffness.get());
		return localizedStiffness;
	}


	@Override
	public String getTypeName() {
		return Resource.getLabel("raideur_ponctuelle");
	}

	
	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(zStiffness).add2(xStiffness).add2(yStiffness);
	}

	
	/**
	 * Keys are the property objects themselves; a HashMap does not keep the z, x, y order that
	 * getProperties returns.
	 */
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(zStiffness, new DoublePropertyPresenter(
				zStiffness,
				Resource.getLabel("raideur_z_knm"),
				Resource.getLabel("raideur_z_knm_tooltip"),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		propertyPresenters.put(xStiffness, new DoublePropertyPresenter(
				xStiffness,
				Resource.getLabel("raideur_x_knmrad"),
				Resource.getLabel("raideur_x_knmrad_tooltip"),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		propertyPresenters.put(yStiffness, new DoublePropertyPresenter(
				yStiffness,
				Resource.getLabel("raideur_y_knmrad"),
				Resource.getLabel("raideur_y_knmrad_tooltip"),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		return propertyPresenters;
	}


	@Override
	public void convertFrom(Role anotherRole) {
		// Nothing to do
	}

	
	/**
	 * The type attribute holds the simple class name, and the three attribute names must match
	 * those the importer reads.
	 */
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("zStiffness", zStiffness.get());
		element.setAttribute2("xStiffness", xStiffness.get());
		element.setAttribute2("yStiffness", yStiffness.get());
		return element;
	}


	public static class StandardLocalizedStiffnessImporter implements XMLImporter<StandardLocalizedStiffness> {

		@Override
		public StandardLocalizedStiffness importFromXML(
				SmartElement element,
				ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			var localizedStiffness = new StandardLocalizedStiffness();
			// parentModifiable comes from the reference container and is set before the values are
			// initialized, so it is already in place if a listener runs during initialization.
			localizedStiffness.parentModifiable =
					(Modifiable) referenceContainer.getReference("parentModifiable");
			localizedStiffness.zStiffness.initialize(
					element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "zStiffness"));
			localizedStiffness.xStiffness.initialize(
					element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "xStiffness"));
			localizedStiffness.yStiffness.initialize(
					element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "yStiffness"));
			return localizedStiffness;
		}
	}
}
