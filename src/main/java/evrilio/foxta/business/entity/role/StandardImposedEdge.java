/*
 * Marks edges as imposed. The role carries no values, accepts every edge it is asked about without
 * altering it, and is always valid. Its export holds only the type attribute, and the nested
 * importer recreates a blank instance linked to its parentModifiable.
 */
package evrilio.foxta.business.entity.role;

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
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.Property;

public class StandardImposedEdge extends NonBlendableRole implements ImposedEdge, XMLExportable<StandardImposedEdge, StandardImposedEdge.StandardImposedEdgeImporter> {

    /**
     * Returns true for every call without reading or modifying edge, discretized, index or
     * surrogateSize.
     */
    @Override
    public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int index, double surrogateSize) {
        return true;
    }

    @Override
    public boolean isValid() {
        // There are no values to check, so an imposed edge is always valid.
        return true;
    }

    @Override
    public Role cloneRole() {
        // With no state to carry over, a clone is just a new instance, and its owner is not set.
        return new StandardImposedEdge();
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("segments_imposes");
    }

    @Override
    public Sequence<Property> getProperties() {
        // There are no editable properties, so the sequence is empty and no presenters are needed.
        return new SmartList<Property>(0);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // A fresh empty map is returned on each call.
        return new HashMap<Property, PropertyPresenter>();
    }

    @Override
    public void convertFrom(Role role) {
    }


    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement result = new DefaultSmartElement(nodeName);
        // Only the type attribute is written, since the role holds no values.
        result.setAttribute2("type", this.getClass().getSimpleName());
        return result;
    }

    public static class StandardImposedEdgeImporter implements XMLImporter<StandardImposedEdge> {
        @Override
        public StandardImposedEdge importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardImposedEdge result = new StandardImposedEdge();
            // The owner reference is the only state restored.
            result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            return result;
        }
    }

}
