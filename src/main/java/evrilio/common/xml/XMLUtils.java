package evrilio.common.xml;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jdom.Content;
import org.jdom.Element;

public final class XMLUtils {
	private XMLUtils() {
		
	}
	
	/**
	 * Finds the importer through the generic declaration of XMLExportable<E, I> on classToImport
	 * itself; the interface must be implemented directly, because inherited or indirect
	 * implementations are not seen and cause IllegalStateException.
	 */
	@SuppressWarnings("unchecked")
	public static <E extends XMLExportable<E, I>, I extends XMLImporter<E>> E importFromXML(
												Class<E> classToImport,
												SmartElement element,
												ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
		
		ParameterizedType parameterizedInterface = null;
		// If XMLExportable were listed more than once, the last match wins; the loop does not stop
		// early.
		for (Type type : classToImport.getGenericInterfaces()) {
			if (type instanceof ParameterizedType) {
				if (((ParameterizedType) type).getRawType().equals(XMLExportable.class)) {
					parameterizedInterface = (ParameterizedType) type;
				}
			}
		}

		if (parameterizedInterface == null) {
			throw new IllegalStateException("Unable to find the associated XMLImporter class");
		}else {
			// the second type argument of XMLExportable is the importer class
			Type importerType = parameterizedInterface.getActualTypeArguments()[1];
			if (importerType instanceof Class) {
				// The importer class needs an accessible no-argument constructor, as newInstance
				// creates a fresh importer for every call.
				return ((Class<I>) importerType).newInstance().importFromXML(element, referenceContainer);
			}else {
				// When the importer type is itself generic, its raw class is instantiated and the
				// type arguments are dropped.
				return((Class<I>) ((ParameterizedType) importerType).getRawType()).newInstance().importFromXML(element, referenceContainer);
			}
		}
	}
	
	public static <E extends XMLExportable<E, I>, I extends XMLImporter<E>> E importFromXML(
												Class<E> classToImport,
												SmartElement element,
												ReferenceContainer referenceContainer,
												E defaultObject) throws ReferenceNotFoundException, Exception {
		
		// A missing element and an importer returning null (unsupported format) both fall back to
		// defaultObject, which may itself be null.
		if (element == null) {
			return defaultObject;
		}else {
			E object = importFromXML(classToImport, element, referenceContainer);
			if (object == null) {
				return defaultObject;
			}else {
				return object;
			}
		}
		
	}
	
	/**
	 * Converts an xml attribute representing an enum to the corresponding enum
	 * @param enumClass
	 * 		The class of the enum, not null
	 * @param xmlRepresentation
	 * 		The string representation of a constant in the enum or null
	 * @return
	 * 		i) The corresponding constant if one with the specified name is found
	 * 		((e: Enum -> e.name().equals(string representation)))
	 * 		ii) null otherwise
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Enum<E> & XMLExportableEnum<E>> E importEnumFromXML(Class<E> enumClass, String xmlRepresentation) {
		// Any reflection failure is mapped to null, so a caller cannot tell an unknown name from a
		// broken enum class.
		try {
			for (Enum<?> enumeration : (Enum<?>[]) enumClass.getMethod("values").invoke(null)) {
				// The match is exact and case sensitive on name(); a null xmlRepresentation never
				// matches and gives null.
				if (enumeration.name().equals(xmlRepresentation)) {
					return (E) enumeration;
				}
			}
			
			//the specified element does not contain information about any values in the enum
			return null;
		}catch (Exception exception) {
			return null;
		}
	}
	
	public static SmartElement exportToXML(Point2D point2D, String name) {
		if (point2D == null) {
			throw new IllegalArgumentException("Point must be not null");
		}else {
			SmartElement element = new DefaultSmartElement(name);
			// Coordinates are boxed to Double, so the Double overload of setAttribute2 writes
			// them.
			element.setAttribute2("x", point2D.getX());
			element.setAttribute2("y", point2D.getY());
			return element;
		}
	}
	
	/**
	 * @param element
	 * 		The representation of a point to import
	 * @return
	 * @throws IllegalArgumentException
	 * 		If element is null
	 * @throws IllegalArgumentException
	 * 		If the specified element does not contain any coordinate information
	 */
	public static Point2D importPointFromXML(SmartElement element) {
		if (element == null) {
			throw new IllegalArgumentException("Element must be not null");
		}else {
			//check if all required attributes are present
			if (!(element.attributeExists2("x") && element.attributeExists2("y"))) {
				throw new IllegalArgumentException("The specified element does not contain any valid point information");
			}else {
				return new Point2D.Double(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"), element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			}
		}
	}
	
	public static SmartElement exportToXML(RectangularShape rectangularShape, String name) {
		if (rectangularShape == null) {
			throw new IllegalArgumentException("Rectangular shape must be not null");
		}else {
			SmartElement element = new DefaultSmartElement(name);
			// Stores the frame (x, y, width, height) only, so importing always yields a
			// Rectangle2D.Double whatever the exported shape was, such as an ellipse.
			element.setAttribute2("x", rectangularShape.getX());
			element.setAttribute2("y", rectangularShape.getY());
			element.setAttribute2("width", rectangularShape.getWidth());
			element.setAttribute2("height", rectangularShape.getHeight());
			return element;
		}
	}
	
	/**
	 * @param element
	 * 		The representation of a rectangular shape to import
	 * @return
	 * @throws IllegalArgumentException
	 * 		If element is null
	 * @throws IllegalArgumentException
	 * 		If the specified element does not contain any informations about a rectangular shape
	 */
	public static RectangularShape importRectangularShapeFromXML(SmartElement element) {
		if (element == null) {
			throw new IllegalArgumentException("Element must be not null");
		}else {
			if (element.attributeExists2("x")
					&& element.attributeExists2("y")
					&& element.attributeExists2("width")
					&& element.attributeExists2("height")) {
				return new Rectangle2D.Double(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"),
						element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"),
						element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width"),
						element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "height"));
			}else {
				throw new IllegalArgumentException("The specified element does not contain any valid rectangular shape information");
			}
		}
	}
	
	public static SmartElement exportToXML(Color color, String name) {
		if (color == null) {
			throw new IllegalArgumentException("Color must be not null");
		}else {
			SmartElement element = new DefaultSmartElement(name);
			// Components are written as Integer in the range 0 to 255, with alpha included so
			// transparency round-trips.
			element.setAttribute2("r", color.getRed());
			element.setAttribute2("g", color.getGreen());
			element.setAttribute2("b", color.getBlue());
			element.setAttribute2("a", color.getAlpha());
			return element;
		}
	}
	
	/**
	 * @param element
	 * 		The representation of a color to import
	 * @return
	 * @throws IllegalArgumentException
	 * 		If the element is null
	 * @throws IllegalArgumentException
	 * 		If the specified element does not contain any informations about a color
	 */
	public static Color importColorFromXML(SmartElement element) {
		if (element == null) {
			throw new IllegalArgumentException("Element must be not null");
		}else {
			if (element.attributeExists2("r")
					&& element.attributeExists2("g")
					&& element.attributeExists2("b")
					&& element.attributeExists2("a")) {
				
				// Color throws IllegalArgumentException if any stored value falls outside 0 to
				// 255.
				return new Color(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "r"),
						element.getAttributeValue2(XMLExportablePrototype.INTEGER, "g"),
						element.getAttributeValue2(XMLExportablePrototype.INTEGER, "b"),
						element.getAttributeValue2(XMLExportablePrototype.INTEGER, "a"));
			}else {
				throw new IllegalArgumentException("The specified element does not contain any valid color information");
			}
		}
	}

	/**
	 * Moves, not copies: attributes and children are detached from oldParent, which is left empty
	 * afterwards.
	 */
	public static SmartElement convertXMLTree(Element oldParent) {
		SmartElement newParent = new DefaultSmartElement(oldParent.getName());

		// Iterates over an array snapshot, because detaching while iterating the live JDOM list
		// would modify it during the loop.
		for(Object attribute: oldParent.getAttributes().toArray()) {
			newParent.setAttribute(((org.jdom.Attribute) attribute).detach());
		}

		for(Object raw_child: oldParent.getContent().toArray()) {
			if(raw_child instanceof Element) {
				SmartElement convertedChild = convertXMLTree((Element) ((Element) raw_child).detach());
				
				// Only converted children that are JDOM Elements are attached; any other
				// SmartElement would be dropped silently.
				if(convertedChild instanceof Element) {
					newParent.addContent2((Element) convertedChild);
				}
			} else {
				// Text, comments and other non-element content are moved over unchanged, keeping
				// their order among the children.
				newParent.addContent(((Content) raw_child).detach());
			}
		}

		return newParent;
	}
}
