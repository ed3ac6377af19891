/*
 * Role that applies a lineic load density, starting at 0, to mesh edges lying on a discretized
 * segment. populateEdgeIfApplicable tests both ends of an edge against one segment of the
 * discretized geometry; on a match with a DefaultEdge, it passes the density to addLoad. The role
 * counts as valid only when the density is non-zero. The density is edited through
 * densityProperty, shown with the densite_knml labels, and round-trips through XML as the density
 * attribute; each change notifies parentModifiable.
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

public class StandardLineicLoad extends NonBlendableRole implements LineicLoad, 
        XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter> {

    /**
     * The single value of this role; the same object is returned by densityProperty, listed in
     * getProperties and used as the key in the presenter map.
     */
    private final InternalDoubleProperty density;

    public StandardLineicLoad() {
        super();
        this.density = new DefaultDoubleProperty("density", 0d);
        density.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }


    @Override
    public DoubleProperty densityProperty() {
        return density;
    }


    /**
     * Line2D.ptSegDist measures from a point to the closest point of the segment between the
     * discretized nodes at edgeIndex, so both edge ends must lie strictly closer than
     * X_Y_PRECISION to that segment. For a segment from (0,0) to (10,0) and precision 0.001, ends
     * at (2, 0.0005) and (5, 0) give distances 0.0005 and 0, so the edge matches; an end at (11,
     * 0) is 1 away and fails.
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

            // A geometric match on an edge of another Edge type still falls through to false,
            // since addLoad is called only on a DefaultEdge.
            if (edge instanceof DefaultEdge) {
                ((DefaultEdge) edge).addLoad(density.get());
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isValid() {
        // Exact comparison with 0: any non-zero density, however small, is valid, and -0.0
        // compares equal to 0, so it is invalid.
        return density.get() != 0d;
    }


    @Override
    public Role cloneRole() {
        StandardLineicLoad lineicLoad = new StandardLineicLoad();
        lineicLoad.density.initialize(this.density.get());
        return lineicLoad;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("surcharge_lineique");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList().add2(density);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        propertyPresenterMap.put(density,
                new DoublePropertyPresenter(
                        density,
                        Resource.getLabel("densite_knml"),
                        Resource.getLabel("densite_knml_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));

        return propertyPresenterMap;
    }


    @Override
    public void convertFrom(Role anotherRole) {

    }


    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", this.getClass().getSimpleName());
        element.setAttribute2("density", density.get());
        return element;
    }

    public static class StandardLineicLoadImporter implements XMLImporter<StandardLineicLoad> {

        @Override
        public StandardLineicLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardLineicLoad lineicLoad = new StandardLineicLoad();
            // The parent is attached before the density is set; the attribute is read as a double
            // through the DOUBLE prototype.
            lineicLoad.parentModifiable = referenceContainer.getReference("parentModifiable");
            lineicLoad.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
            return lineicLoad;
        }
    }
}
