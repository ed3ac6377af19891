/*
 * Role holding one editable double z, starting at 0, exposed through zProperty, listed by
 * getProperties and shown with the cote_m_tasplaq label and tooltip. Every change to z calls
 * setAsModified on parentModifiable with this role. exportToXML writes the class's simple name and
 * z as attributes. The nested importer reverses this by constructing a fresh role, attaching
 * parentModifiable from the reference container and loading z. Applying the role to a node and
 * validating it both succeed unconditionally.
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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardImposedNode extends NonBlendableRole implements ImposedNode,
        XMLExportable<StandardImposedNode, StandardImposedNode.StandardImposedNodeImporter> {

    private final InternalDoubleProperty z;

    public StandardImposedNode() {
        this.z = new DefaultDoubleProperty("z", 0d);
        // The listener reads parentModifiable at the moment of change, which lets the importer set
        // the parent only after the constructor has run.
        z.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty zProperty() {
        return z;
    }

    @Override
    public boolean populateNodeIfApplicable(Node node, Punctual point) {
        // Returns true for every node and point; the node itself is not modified here.
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Role cloneRole() {
        StandardImposedNode imposedNode = new StandardImposedNode();
        // Only z is carried over to the copy, which receives its own listener from the
        // constructor.
        imposedNode.z.initialize(this.z.get());
        return imposedNode;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("noeuds_imposes");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList().add2(z);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
        propertyPresenters.put(z,
                new DoublePropertyPresenter(
                        z,
                        Resource.getLabel("cote_m_tasplaq"),
                        Resource.getLabel("cote_m_tasplaq_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));

        return propertyPresenters;
    }

    @Override
    public void convertFrom(Role anotherRole) {

    }

    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", this.getClass().getSimpleName());
        // Stored under the key z, matching the attribute name the importer reads.
        element.setAttribute2("z", z.get());

        return element;
    }

    public static class StandardImposedNodeImporter implements XMLImporter<StandardImposedNode> {

        @Override
        public StandardImposedNode importFromXML(SmartElement element, ReferenceContainer referenceContainer)
                throws ReferenceNotFoundException, Exception {

            StandardImposedNode imposedNode = new StandardImposedNode();
            // Set before z is loaded, so the role is attached to its parent by the time its value
            // is in place.
            imposedNode.parentModifiable = referenceContainer.getReference("parentModifiable");
            imposedNode.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
            return imposedNode;
        }
    }
}
