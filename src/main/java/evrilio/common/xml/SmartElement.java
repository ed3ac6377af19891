/*
 * Declares a JDOM-style element contract: some Element methods re-declared so implementations
 * expose them, plus variants with the suffix 2 that take or return SmartElement, read attributes
 * as typed values and return Sequences instead of raw lists. Deprecated Element-returning methods
 * sit next to the replacements meant to supersede them.
 */
package evrilio.common.xml;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Parent;

import evrilio.common.List2;
import evrilio.common.Sequence;

public interface SmartElement extends Parent {
	/* --- methods of Element re-declared --- */
	
	public String getName();
	
	public String getText();
	public Element setText(String value);
	public String getValue();
	
	public Element getParentElement();
	public String getChildText(String name);
	public boolean removeContent(SmartElement element);
	
	/* --- JDOM wrapper --- */
	
	public Element setAttribute(org.jdom.Attribute attribute);
	
	@Deprecated
	public String getAttributeValue(String name);
	/**
	 * Converts the named attribute to classType; XMLExportablePrototype holds the Double, Integer,
	 * Long, String and Boolean class constants meant for this parameter.
	 */
	public <T> T getAttributeValue2(Class<T> classType, String name);
	public <T> T getAttributeValue2(Class<T> classType, String name, T defaultValue);
	public String getAttributeValue2(String name);
	public String getAttributeValue2(String name, String defaultValue);
	public String getAttributeValue2(String name, String[] permittedValues);
	public String getAttributeValue2(String name, String defaultValue, String[] permittedValues);
	
	@Deprecated
	public Element setAttribute(String name, String value);
	public SmartElement setAttribute2(String name, String value);
	public SmartElement setAttribute2(String name, Double value);
	public SmartElement setAttribute2(String name, Long value);
	public SmartElement setAttribute2(String name, Integer value);
	public SmartElement setAttribute2(String name, Boolean value);
	/**
	 * The bound limits this setter to the enums that XMLUtils.importEnumFromXML can resolve, and
	 * that method matches by constant name.
	 */
	public <E extends Enum<E> & XMLExportableEnum<E>> SmartElement setAttribute2(String name, E value);
	
	@Deprecated
	public Element addContent(Content child);
	
	public SmartElement addContent2(Element child);
	public SmartElement addContent2(SmartElement child);
	/**
	 * Takes an exportable object together with the element name that its exportToXML receives.
	 */
	public SmartElement addContent2(XMLExportablePrototype child, String name);
	
	@Deprecated
	public Element addContent(String string);
	public SmartElement addContent2(String string);
	
	@Deprecated
	public Element getChild(String name);
	public SmartElement getChild2(String name);
	
	@Deprecated
	public List2 getChildren();
	public Sequence<SmartElement> getChildren2();
	
	@Deprecated
	public List2 getChildren(String name);
	public Sequence<SmartElement> getChildren2(String name);
	
	public Sequence<SmartElement> getChildren2StartingWith(String start);
	
	/**
	 * Lets callers check for presence before a typed read, as XMLUtils does for points, rectangles
	 * and colours.
	 */
	public boolean attributeExists2(String name);
	public boolean childExists2(String name);
	
	/* --- Attribute list management --- */
	@Deprecated
	@SuppressWarnings("rawtypes")
	List2 getAttributes();
	public Sequence<org.jdom.Attribute> getAttributes2();
}
