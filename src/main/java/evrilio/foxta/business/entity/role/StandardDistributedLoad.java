/*
 * Represents a uniform surface load held as a single density in kPa. It applies that density to
 * mesh triangles and rectangles whose centre falls inside a given area. It can also be blended
 * with other loads, copied, shown in an editor and written to or read from XML. A listener on
 * density reports each modification to the inherited parentModifiable, so that owner has to be
 * assigned before density is edited. The nested importer rebuilds an instance from the attributes
 * that exportToXML writes.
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

public class StandardDistributedLoad extends BlendableRole implements DistributedLoad, XMLExportable<StandardDistributedLoad, StandardDistributedLoad.StandardDistributedLoadImporter> {
    /**
     * Defaults to 0, which isValid treats as no load at all.
     */
    private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0); //kPa

    public StandardDistributedLoad() {
        // The listener dereferences parentModifiable on every modification, so an owner must be
        // assigned before the density property is edited through densityProperty.
        this.density.addModificationListener((type) -> {
            parentModifiable.setAsModified(StandardDistributedLoad.this);
        });
    }

    @Override
    public DoubleProperty densityProperty() {
        return density;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area shape) {
        // Only a DefaultTriangle whose computed centre lies inside shape receives the density
        // through addLoad. A triangle straddling the boundary is judged by its centre alone, and
        // any other Triangle type is skipped. The result tells the caller whether the element was
        // loaded.
        if (shape.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
            ((DefaultTriangle) triangle).addLoad(this.density.get());
            return true;
        }
        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area shape) {
        // Same centre-in-shape rule as for triangles, applied to DefaultRectangle; any other
        // Rectangle type is left untouched and gives false.
        if (shape.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
            ((DefaultRectangle) rectangle).addLoad(this.density.get());
            return true;
        }
        return false;
    }

    @Override
    public Role appendBlended(double coefficient, Role role) {
        // When role is already a BlendedDistributedLoad, this load and its coefficient are
        // combined into it. Any other role, or null, is not passed on, and a new blend starts from
        // this load alone.
        if (role != null && role instanceof BlendedDistributedLoad)
            return new BlendedDistributedLoad(this, coefficient, ((BlendedDistributedLoad) role));
        else
            return new BlendedDistributedLoad(this, coefficient);
    }

    @Override
    public boolean isValid() {
        // Any non-zero density is valid, negative values included: 0 kPa is rejected, while -5 kPa
        // is accepted.
        return this.density.get() != 0;
    }

    @Override
    public Role cloneRole() {
        // Only the density value is carried over; the copy gets no parentModifiable here.
        StandardDistributedLoad load = new StandardDistributedLoad();
        load.density.initialize(this.density.get());
        return load;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("surcharge_repartie");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>().add2(this.density);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> result = new HashMap<Property, PropertyPresenter>();
        // A new map is built on each call and holds a single entry, which binds density to an
        // editor with its label, tooltip and the DECIMAL_FORMATTER_00 format.
        result.put(this.density, new DoublePropertyPresenter(this.density, //
                Resource.getLabel("densite_kpa"), //
                Resource.getLabel("densite_kpa_tooltip"), //
                GUIFactory.DECIMAL_FORMATTER_00));
        return result;
    }

    @Override
    public void convertFrom(Role role) {
    }

    @Override
    public DoubleProperty getMoreRelevantBlendedProperty() {
        return densityProperty();
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement result = new DefaultSmartElement(nodeName);
        // The simple class name stored under type is what names the role kind in the node, and
        // density is the only value saved alongside it.
        result.setAttribute2("type", this.getClass().getSimpleName());

        result.setAttribute2("density", this.density.get());

        return result;
    }

    public static class StandardDistributedLoadImporter implements XMLImporter<StandardDistributedLoad> {
        @Override
        public StandardDistributedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardDistributedLoad result = new StandardDistributedLoad();
            // The owner is taken from the container under the key parentModifiable and attached
            // before density is filled in.
            result.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            result.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));

            return result;
        }
    }
}
