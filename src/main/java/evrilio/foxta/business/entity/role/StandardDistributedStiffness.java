/*
 * Represents a surface stiffness made of a stiffness value, a linear-behaviour flag and two
 * thresholds in kPa. All four are applied to mesh triangles and rectangles whose centre lies
 * inside a given area. Each property reports its modifications to the inherited parentModifiable
 * through its own listener. Blending goes through BlendedDistributedStiffness and acts on
 * stiffness. The editor presenters depend on linearBehavior at the moment they are requested, and
 * the nested importer restores the exported attributes, supplying defaults when older files lack
 * some of them.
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
import evrilio.foxta.business.entity.EmptyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.BooleanProperty;
import evrilio.property.DefaultBooleanProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalBooleanProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardDistributedStiffness extends BlendableRole implements DistributedStiffness, XMLExportable<StandardDistributedStiffness, StandardDistributedStiffness.StandardDistributedStiffnessImporter> {
    /**
     * Defaults to 0, which isValid treats as no stiffness, whatever the other three properties
     * hold.
     */
    private final InternalDoubleProperty stiffness = new DefaultDoubleProperty("stiffness", 0); //kPa/m
    /**
     * True by default; while it is true, the two thresholds are presented without an editor.
     */
    private final InternalBooleanProperty linearBehavior;
    private final InternalDoubleProperty unstickingThreshold;
    private final InternalDoubleProperty plasticizationThreshold;

    /**
     * All four listeners dereference parentModifiable, so an owner must be assigned before any of
     * the properties is edited.
     */
    public StandardDistributedStiffness() {
        this.stiffness.addModificationListener((type) -> parentModifiable.setAsModified(StandardDistributedStiffness.this));
        this.linearBehavior = new DefaultBooleanProperty("linearBehavior", true);
        this.linearBehavior.addModificationListener((type) -> parentModifiable.setAsModified(StandardDistributedStiffness.this));
        this.unstickingThreshold = new DefaultDoubleProperty("unstickingThreshold", 0); //kPa
        this.unstickingThreshold.addModificationListener((type) -> parentModifiable.setAsModified(StandardDistributedStiffness.this));
        // A newly constructed instance starts at 10 000 kPa for this threshold, while
        // unstickingThreshold starts at 0.
        this.plasticizationThreshold = new DefaultDoubleProperty("plasticizationThreshold", 10_000); //kPa
        this.plasticizationThreshold.addModificationListener((type) -> parentModifiable.setAsModified(StandardDistributedStiffness.this));
    }

    @Override
    public DoubleProperty stiffnessProperty() {
        return this.stiffness;
    }

    @Override
    public BooleanProperty linearBehaviorProperty() {
        return this.linearBehavior;
    }

    @Override
    public DoubleProperty unstickingThresholdProperty() {
        return this.unstickingThreshold;
    }

    @Override
    public DoubleProperty plasticizationThresholdProperty() {
        return this.plasticizationThreshold;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area shape) {
        // Only a DefaultTriangle whose centre lies in shape is updated. Stiffness is passed to
        // addStiffness, and the flag and both thresholds go through their setters. The result
        // tells whether the element was updated.
        if (shape.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
            ((DefaultTriangle) triangle).addStiffness(this.stiffness.get());
            ((DefaultTriangle) triangle).setLinearBehavior(this.linearBehavior.get());
            ((DefaultTriangle) triangle).setUnstickingThreshold(this.unstickingThreshold.get());
            ((DefaultTriangle) triangle).setPlasticizationThreshold(this.plasticizationThreshold.get());
            return true;
        }
        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area shape) {
        // Same rule as for triangles, applied to DefaultRectangle; other Rectangle types are left
        // untouched and give false.
        if (shape.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
            ((DefaultRectangle) rectangle).addStiffness(this.stiffness.get());
            ((DefaultRectangle) rectangle).setLinearBehavior(this.linearBehavior.get());
            ((DefaultRectangle) rectangle).setUnstickingThreshold(this.unstickingThreshold.get());
            ((DefaultRectangle) rectangle).setPlasticizationThreshold(this.plasticizationThreshold.get());
            return true;
        }
        return false;
    }

    @Override
    public Role appendBlended(double coefficient, Role role) {
        // An existing BlendedDistributedStiffness is extended with this role and its coefficient.
        // Anything else, including null, yields a new blend of this role alone.
        if (role != null && role instanceof BlendedDistributedStiffness)
            return new BlendedDistributedStiffness(this, coefficient, ((BlendedDistributedStiffness) role));
        else
            return new BlendedDistributedStiffness(this, coefficient);
    }

    @Override
    public boolean isValid() {
        // Only stiffness decides validity: a stiffness of 0 kPa/m is invalid even with the flag
        // off and non-zero thresholds.
        return this.stiffness.get() != 0;
    }

    @Override
    public Role cloneRole() {
        // All four values are copied, but the copy gets no parentModifiable here.
        StandardDistributedStiffness load = new StandardDistributedStiffness();
        load.stiffness.initialize(this.stiffness.get());
        load.linearBehavior.initialize(this.linearBehavior.get());
        load.unstickingThreshold.initialize(this.unstickingThreshold.get());
        load.plasticizationThreshold.initialize(this.plasticizationThreshold.get());
        return load;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("raideur_surfacique");
    }

    @Override
    public Sequence<Property> getProperties() {
        // Properties are listed in the fixed order stiffness, linearBehavior, unstickingThreshold,
        // plasticizationThreshold.
        Sequence<Property> result = new SmartList<Property>()
                .add2(this.stiffness)
                .add2(this.linearBehavior)
                .add2(this.unstickingThreshold)
                .add2(this.plasticizationThreshold);
        return result;
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> result = new HashMap<Property, PropertyPresenter>();
        result.put(this.stiffness, new DoublePropertyPresenter(this.stiffness, //
                Resource.getLabel("kz_kpam_header"), //
                Resource.getLabel("kz_kpam_header_tooltip"), //
                GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        // The same label key is used both as the header and as the tooltip of the flag.
        result.put(this.linearBehavior, new BooleanPropertyPresenter(this.linearBehavior, Resource.getLabel("lineaire_header"), Resource.getLabel("lineaire_header")));
        // The presenters are chosen while this method runs, so a map obtained before
        // linearBehavior changes keeps the old presenters and has to be requested again. With
        // linear behaviour, each threshold gets an EmptyPresenter that carries only a label and a
        // tooltip and has no property bound to it.
        if (this.linearBehavior.get()) {
            result.put(this.unstickingThreshold, new EmptyPresenter(Resource.getLabel("sdk_kpa_header"), Resource.getLabel("sdk_kpa_header_tooltip")));
            result.put(this.plasticizationThreshold, new EmptyPresenter(Resource.getLabel("spk_kpa_header"), Resource.getLabel("spk_kpa_header_tooltip")));
        } else {
            // With non-linear behaviour, both thresholds become editable doubles shown in the same
            // scientific format as stiffness.
            result.put(this.unstickingThreshold, new DoublePropertyPresenter(this.unstickingThreshold, Resource.getLabel("sdk_kpa_header"), Resource.getLabel("sdk_kpa_header_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            result.put(this.plasticizationThreshold, new DoublePropertyPresenter(this.plasticizationThreshold, Resource.getLabel("spk_kpa_header"), Resource.getLabel("spk_kpa_header_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        return result;
    }

    @Override
    public void convertFrom(Role role) {
    }

    @Override
    public DoubleProperty getMoreRelevantBlendedProperty() {
        // Blending acts on stiffness, not on the thresholds or the flag.
        return stiffnessProperty();
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement result = new DefaultSmartElement(nodeName);
        result.setAttribute2("type", this.getClass().getSimpleName());

        // Each of the four values is written under an attribute named like its property, which is
        // the name the importer reads back.
        result.setAttribute2("stiffness", this.stiffness.get());
        result.setAttribute2("linearBehavior", this.linearBehavior.get());
        result.setAttribute2("unstickingThreshold", this.unstickingThreshold.get());
        result.setAttribute2("plasticizationThreshold", this.plasticizationThreshold.get());

        return result;
    }

    public static class StandardDistributedStiffnessImporter implements XMLImporter<StandardDistributedStiffness> {
        @Override
        public StandardDistributedStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // The owner reference is attached first, and then each value is initialized from its
            // attribute.
            StandardDistributedStiffness result = new StandardDistributedStiffness();
            result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            // When stiffness is absent, the value of an attribute named density is used instead.
            // The fallback is read even when stiffness is present, because Java evaluates the
            // argument before the call.
            result.stiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "stiffness", //
                    //BACKWARD COMPATIBILITY
                    element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density")));

            // Files without the flag load as linear.
            result.linearBehavior.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "linearBehavior", //
                    //BACKWARD COMPATIBILITY
                    true));

            // A missing unstickingThreshold loads as 0.0, the same value the constructor sets.
            result.unstickingThreshold.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "unstickingThreshold", //
                    //BACKWARD COMPATIBILITY
                    0.0));

            // A missing plasticizationThreshold loads as 0.0, which replaces the 10 000 kPa the
            // constructor set.
            result.plasticizationThreshold.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "plasticizationThreshold", //
                    //BACKWARD COMPATIBILITY
                    0.0));

            return result;
        }
    }

}
