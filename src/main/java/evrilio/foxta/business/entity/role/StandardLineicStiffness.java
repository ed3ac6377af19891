/*
 * Role carrying a lineic stiffness and a rotational stiffness, both starting at 0, which it
 * applies to mesh edges lying on a discretized segment. The edge test matches the lineic load
 * role: both edge ends must be within X_Y_PRECISION of the segment at edgeIndex, and only a
 * DefaultEdge is updated, receiving both values through chained calls. The role is valid when at
 * least one stiffness is non-zero. Both values are shown with scientific formatters, and a change
 * to either notifies parentModifiable. In XML the lineic value uses the attribute density, while
 * the rotational one has its own name and falls back to 0 when read.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Line2D;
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
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardLineicStiffness extends NonBlendableRole implements LineicStiffness, 
        XMLExportable<StandardLineicStiffness, StandardLineicStiffness.StandardLineicStiffnessImporter> {

    private final InternalDoubleProperty lineicStiffness;
    /**
     * Second value alongside lineicStiffness; it is listed, presented, cloned, exported and
     * imported together with it.
     */
    private final InternalDoubleProperty rotationalStiffness;

    public StandardLineicStiffness() {
        super();
        this.lineicStiffness = new DefaultDoubleProperty("lineicStiffness", 0d);
        lineicStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        this.rotationalStiffness = new DefaultDoubleProperty("rotationalStiffness", 0d);
        // Each property gets its own listener, so a change to either one marks the parent as
        // modified.
        rotationalStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }


    @Override
    public DoubleProperty lineicStiffnessProperty() {
        return lineicStiffness;
    }

    @Override
    public DoubleProperty rotationalStiffnessProperty() {
        return rotationalStiffness;
    }


    /**
     * Both ptSegDist calls use the same segment, between the discretized nodes at edgeIndex.
     * Example: segment (0,0) to (0,4), precision 0.01, edge ends (0,1) and (0.02,3): the second
     * end is 0.02 away, which is not below 0.01, so nothing is applied and false is returned.
     */
    @Override
    public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int edgeIndex, double X_Y_PRECISION) {

        // if both nodes of the edge lie on the discretized segment, populate edge
        if (Line2D.ptSegDist(
                discretized.getX(discretized.getNode1Index(edgeIndex)),
                discretized.getY(discretized.getNode1Index(edgeIndex)),
                discretized.getX(discretized.getNode2Index(edgeIndex)),
                discretized.getY(discretized.getNode2Index(edgeIndex)),
                edge.getNode1().getX(),
                edge.getNode1().getY()) < X_Y_PRECISION &&
                Line2D.ptSegDist(
                        discretized.getX(discretized.getNode1Index(edgeIndex)),
                        discretized.getY(discretized.getNode1Index(edgeIndex)),
                        discretized.getX(discretized.getNode2Index(edgeIndex)),
                        discretized.getY(discretized.getNode2Index(edgeIndex)),
                        edge.getNode2().getX(),
                        edge.getNode2().getY()) < X_Y_PRECISION) {

            // The rotational value is applied through the object returned by addLineicStiffness.
            // Other Edge types fall through to false even when aligned.
            if (edge instanceof DefaultEdge) {
                ((DefaultEdge) edge).addLineicStiffness(this.lineicStiffness.get()).addRotationalStiffness(this.rotationalStiffness.get());
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isValid() {
        // Valid if either value is non-zero: lineic 0 with rotational 5 passes, and both 0 fails.
        return lineicStiffness.get() != 0d || rotationalStiffness.get() != 0d;
    }


    @Override
    public Role cloneRole() {
        StandardLineicStiffness lineicStiffness = new StandardLineicStiffness();
        // The local variable shadows the field name, so lineicStiffness.lineicStiffness is the
        // copy's property, filled from this role's value.
        lineicStiffness.lineicStiffness.initialize(this.lineicStiffness.get());
        lineicStiffness.rotationalStiffness.initialize(this.rotationalStiffness.get());
        return lineicStiffness;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("raideur_lineique");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList().add2(lineicStiffness).add2(rotationalStiffness);
    }


    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();

        propertyPresenterMap.put(lineicStiffness,
                new DoublePropertyPresenter(
                        lineicStiffness,
                        Resource.getLabel("raideur_kn_m_ml"),
                        Resource.getLabel("raideur_kn_m_ml_tooltip"),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));

        propertyPresenterMap.put(rotationalStiffness,
                new DoublePropertyPresenter(
                        rotationalStiffness,
                        Resource.getLabel("raideur_rotation_knm_rad_ml"),
                        Resource.getLabel("raideur_rotation_knm_rad_ml_tooltip"),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        return propertyPresenterMap;
    }


    @Override
    public void convertFrom(Role anotherRole) {

    }


    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", this.getClass().getSimpleName());
        // The lineic value is written under density, the key the importer reads it from, so both
        // sides must change together if the name changes.
        element.setAttribute2("density", lineicStiffness.get());
        element.setAttribute2("rotationalStiffness", rotationalStiffness.get());

        return element;
    }


    public static class StandardLineicStiffnessImporter implements XMLImporter<StandardLineicStiffness> {

        @Override
        public StandardLineicStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardLineicStiffness lineicStiffness = new StandardLineicStiffness();
            lineicStiffness.parentModifiable = referenceContainer.getReference("parentModifiable");
            lineicStiffness.lineicStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
            // Passes 0 as the fallback, so an element without rotationalStiffness imports with
            // that stiffness at 0.
            lineicStiffness.rotationalStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationalStiffness", 0d));
            return lineicStiffness;
        }
    }

}
