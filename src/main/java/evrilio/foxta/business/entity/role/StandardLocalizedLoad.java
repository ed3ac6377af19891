/*
 * Role carrying a vertical force and two moments, all starting at 0, which it adds to a mesh node
 * sitting at its point. populateNodeIfApplicable passes the point's coordinates through
 * Tools.truncateValue with DECIMAL_FORMATTER_000 and requires exact equality with the node's
 * coordinates. On a match with a DefaultNode, the three values are passed on through chained
 * calls. The role is valid when any of the three is non-zero. Each value has its own presenter and
 * XML attribute, and any change notifies parentModifiable.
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
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardLocalizedLoad extends NonBlendableRole implements LocalizedLoad, 
        XMLExportable<StandardLocalizedLoad, StandardLocalizedLoad.StandardLocalizedLoadImporter> {

    /**
     * These three values are always handled together: they are listed in getProperties in the
     * order zForce, xMoment, yMoment, and are presented, cloned, exported and imported as a set.
     */
    private final InternalDoubleProperty zForce;
    private final InternalDoubleProperty xMoment;
    private final InternalDoubleProperty yMoment;


    public StandardLocalizedLoad() {
        super();
        this.zForce = new DefaultDoubleProperty("zForce", 0d);
        zForce.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        this.xMoment = new DefaultDoubleProperty("xMoment", 0d);
        xMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
        this.yMoment = new DefaultDoubleProperty("yMoment", 0d);
        yMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }


    @Override
    public DoubleProperty zForceProperty() {
        return zForce;
    }

    @Override
    public DoubleProperty xMomentProperty() {
        return xMoment;
    }

    @Override
    public DoubleProperty yMomentProperty() {
        return yMoment;
    }


    /**
     * Matching uses == on doubles with no tolerance, unlike the edge roles that use X_Y_PRECISION,
     * so the node coordinates must equal the truncated point coordinates exactly; only the point's
     * coordinates are truncated, not the node's.
     */
    @Override
    public boolean populateNodeIfApplicable(Node node, Punctual point) {

        // if position of node and element match, populate values
        if (node.getX() == Tools.truncateValue(point.getX(), GUIFactory.DECIMAL_FORMATTER_000) &&
                node.getY() == Tools.truncateValue(point.getY(), GUIFactory.DECIMAL_FORMATTER_000)) {

            // Values are applied in the order zForce, xMoment, yMoment through the objects
            // returned by each add call; a matching node of another Node type is left unchanged
            // and false is returned.
            if (node instanceof DefaultNode) {
                ((DefaultNode) node).addZForce(zForce.get()).addXMoment(xMoment.get()).addYMoment(yMoment.get());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Valid if at least one of the three is non-zero: a load with only xMoment 2 passes, and
        // all zeros fail.
        return zForce.get() != 0d || xMoment.get() != 0d || yMoment.get() != 0d;
    }

    @Override
    public Role cloneRole() {
        // Only the values are copied; the copy gets fresh properties and listeners from the
        // constructor.
        StandardLocalizedLoad localizedLoad = new StandardLocalizedLoad();
        localizedLoad.xMoment.initialize(this.xMoment.get());
        localizedLoad.yMoment.initialize(this.yMoment.get());
        localizedLoad.zForce.initialize(this.zForce.get());
        return localizedLoad;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("surcharge_ponctuelle");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList().add2(zForce).add2(xMoment).add2(yMoment);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        // A new map is built on every call, keyed by the property objects themselves; each entry
        // pairs the property with its label, tooltip and formatter.
        propertyPresenterMap.put(zForce,
                new DoublePropertyPresenter(
                        zForce,
                        Resource.getLabel("densite_z_kn"),
                        Resource.getLabel("densite_z_kn_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));

        propertyPresenterMap.put(xMoment,
                new DoublePropertyPresenter(
                        xMoment,
                        Resource.getLabel("moment_x_knm"),
                        Resource.getLabel("moment_x_knm_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));

        propertyPresenterMap.put(yMoment,
                new DoublePropertyPresenter(
                        yMoment,
                        Resource.getLabel("moment_y_knm"),
                        Resource.getLabel("moment_y_knm_tooltip"),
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
        // Each value is written under its own property name, the same keys the importer reads
        // back.
        element.setAttribute2("zForce", zForce.get());
        element.setAttribute2("xMoment", xMoment.get());
        element.setAttribute2("yMoment", yMoment.get());
        return element;
    }


    public static class StandardLocalizedLoadImporter implements XMLImporter<StandardLocalizedLoad> {

        @Override
        public StandardLocalizedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardLocalizedLoad localizedLoad = new StandardLocalizedLoad();
            localizedLoad.parentModifiable = referenceContainer.getReference("parentModifiable");
            // All three attributes are read without a fallback value, unlike rotationalStiffness
            // in the stiffness importer.
            localizedLoad.zForce.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zForce"));
            localizedLoad.xMoment.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMoment"));
            localizedLoad.yMoment.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yMoment"));
            return localizedLoad;
        }
    }
}
