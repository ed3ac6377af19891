/*
 * Holds a 2D point as two observable double properties, x and y, each starting at 0.0 and wired so
 * that any change reports this geometry to parentModifiable. Readers use the property accessors,
 * and edits go through moveTo or the properties themselves. The point is saved as a single element
 * carrying type, x and y attributes. StandardPointImporter rebuilds it from such an element,
 * taking parentModifiable from the reference container before the coordinates are initialised.
 */
package evrilio.foxta.business.entity.geometry;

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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.ModificationType;
import evrilio.property.Property;

/**
 * 2D point.
 */ 
public class StandardPoint extends AbstractGeometry implements Point, XMLExportable<StandardPoint, StandardPoint.StandardPointImporter> {

	// *** Fields *** // 
	
	private final InternalDoubleProperty x;
	private final InternalDoubleProperty y;

	
	// *** Constructors *** // 
	
	public StandardPoint() {
		super();
		x = new DefaultDoubleProperty("x", 0.0);
		// The listener reads parentModifiable when a change fires, not when it is registered, so
		// the value the importer assigns later is the one notified; the modification type passed
		// in is not used.
		x.addModificationListener((ModificationType modifiableLowerType) -> {
	        parentModifiable.setAsModified(this);});	
		y = new DefaultDoubleProperty("y", 0.0);
		y.addModificationListener((ModificationType modifiableLowerType) -> {
	        parentModifiable.setAsModified(this);});	
	}
	
	
	// *** Methods *** // 

	@Override
	public DoubleProperty xProperty() {
		return x;
	}
	
	@Override
	public double getX() {
		return xProperty().get();
	}

    @Override
    public DoubleProperty yProperty() {
        return y;
    }
	
	@Override
	public double getY() {
		return yProperty().get();
	}	
	
	@Override
	public boolean isValid() {
		// A point has no shape constraint, so every coordinate pair, including the default origin,
		// counts as valid.
		return true;
	}

	@Override
	public Geometry cloneGeometry() {
		StandardPoint clone = new StandardPoint();
		// The clone gets fresh properties with their own listeners; only the coordinate values are
		// carried over, and parentModifiable is not assigned here.
		clone.x.initialize(x.get());
		clone.y.initialize(y.get());
		return clone;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("point");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Lists x then y, the same property objects that getPropertyPresenters uses as map keys.
		return new SmartList()
			.add2(x)
      .add2(y);
	}
	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
  		Map<Property, PropertyPresenter> propertyClothings = new HashMap<>();
  		propertyClothings.put(x, new DoublePropertyPresenter(x
  			, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip")
  			, GUIFactory.DECIMAL_FORMATTER_00));
        propertyClothings.put(y, new DoublePropertyPresenter(y
            , Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip")
            , GUIFactory.DECIMAL_FORMATTER_00));
  		return propertyClothings;
	}

	@Override
	public void convertFrom(Geometry anotherGeometry) {
		// n/a
	}

	@Override
	public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        // The type attribute is the runtime simple class name, so a subclass exports under its own
        // name; x and y are written as Double attribute values.
        element.setAttribute2("type", this.getClass().getSimpleName());
        element.setAttribute2("x", Double.valueOf(x.get()));
        element.setAttribute2("y", Double.valueOf(y.get()));
        return element;
	}
	
    public static class StandardPointImporter implements XMLImporter<StandardPoint> {
        @Override
        public StandardPoint importFromXML(SmartElement element
            , ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardPoint newObject = new StandardPoint();
            // The cast throws ClassCastException if the stored reference is not Modifiable; the
            // assignment comes before the coordinates are initialised.
            newObject.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            newObject.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
            newObject.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
            return newObject;
        }
    }
	
    @Override
    public void moveTo(double xCoord, double yCoord, double orientation) {
        this.x.set(xCoord);
        this.y.set(yCoord);
    }

    
}
