/*
 * Holds an external load as a density in kPa and a level z in metres. Both values are written onto
 * mesh triangles and rectangles whose centre lies inside a given area. Unlike the distributed
 * roles, it extends NonBlendableRole, though it still names density as its most relevant blended
 * property. Changes to either property are reported to parentModifiable, and the nested importer
 * reads back the two attributes that exportToXML writes.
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

public class StandardExternalLoad extends NonBlendableRole implements ExternalLoad, XMLExportable<StandardExternalLoad, StandardExternalLoad.StandardExternalLoadImporter> {
    /**
     * Defaults to 0, which isValid treats as no load.
     */
    private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0); //kPa
    /**
     * Level of the load in metres, starting at 0; it plays no part in validity.
     */
    private final InternalDoubleProperty z;

    /**
     * Both listeners dereference parentModifiable, so an owner must be assigned before either
     * property is edited.
     */
    public StandardExternalLoad() {
        density.addModificationListener((type) -> {
            parentModifiable.setAsModified(StandardExternalLoad.this);
        });
        z = new DefaultDoubleProperty("z", 0); //m
        z.addModificationListener((type) -> {
            parentModifiable.setAsModified(StandardExternalLoad.this);
        });
    }

    @Override
    public DoubleProperty densityProperty() {
        return density;
    }

    @Override
    public DoubleProperty zProperty() {
        return this.z;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area shape) {
        // Only a DefaultTriangle whose centre lies in shape is updated. The chained setters write
        // density as the external load and z as its level, then call setNothing(true). The chain
        // relies on each setter returning an object that offers the next setter.
        if (shape.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
            ((DefaultTriangle) triangle).setExternalLoad(density.get()).setExternalLoadCotation(z.get()).setNothing(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area shape) {
        // Same rule for DefaultRectangle; any other Rectangle type is left as it is and gives
        // false.
        if (shape.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
            ((DefaultRectangle) rectangle).setExternalLoad(density.get()).setExternalLoadCotation(z.get()).setNothing(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Validity depends on density only, so a load of 0 kPa is invalid at any z.
        return density.get() != 0;
    }

    @Override
    public Role cloneRole() {
        // Both values are copied; the copy gets no owner here.
        StandardExternalLoad load =  new StandardExternalLoad();
        load.density.initialize(density.get());
        load.z.initialize(z.get());
        return load;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("surcharge_exterieure");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>().add2(this.density).add2(this.z);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> result = new HashMap<Property, PropertyPresenter>();
        // A HashMap keeps no insertion order, so putting z first does not by itself make it come
        // first when the map is iterated.
        result.put(this.z, new DoublePropertyPresenter(this.z, //
                Resource.getLabel("cote_m_tasplaq"), //
                Resource.getLabel("cote_m_tasplaq_tooltip"), //
                GUIFactory.DECIMAL_FORMATTER_00));
        result.put(this.density, new DoublePropertyPresenter(this.density, //
                Resource.getLabel("densite_kpa"), //
                Resource.getLabel("densite_kpa_tooltip"), //
                GUIFactory.DECIMAL_FORMATTER_00));
        return result;
    }

    @Override
    public void convertFrom(Role role) {
    }

    /**
     * Returns density even though this role is not blendable.
     */
    public DoubleProperty getMoreRelevantBlendedProperty() {
        return densityProperty();
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement result = new DefaultSmartElement(nodeName);
        result.setAttribute2("type", this.getClass().getSimpleName());

        // Density and z are stored as separate attributes named like their properties.
        result.setAttribute2("density", this.density.get());
        result.setAttribute2("z", this.z.get());

        return result;
    }

    public static class StandardExternalLoadImporter implements XMLImporter<StandardExternalLoad> {
        @Override
        public StandardExternalLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardExternalLoad result = new StandardExternalLoad();
            result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            // Both attributes are read without a fallback value, unlike the optional attributes in
            // the stiffness importer.
            result.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
            result.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));

            return result;
        }
    }
}
