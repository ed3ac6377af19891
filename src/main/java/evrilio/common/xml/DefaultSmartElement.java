/*
 * Extends the JDOM element with typed attribute access: values are written as strings (booleans as
 * "1" or "0", enums by constant name) and read back by parsing according to the requested class,
 * with a fixed fallback or a caller default when the attribute is missing. The raw JDOM methods
 * are overridden as deprecated and still delegate to the superclass, while the matching "2"
 * methods call them and cast or wrap the results as SmartElement, List2 or Sequence, which allows
 * call chaining.
 */
package evrilio.common.xml;

import java.util.Locale;

import org.jdom.Content;
import org.jdom.Element;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * La version simple et permettant de stocker des données fiablement
 */
public class DefaultSmartElement extends Element implements SmartElement {

	/**
	 * Crée un élément XML vide
	 * @param name le nom de l'élément
	 */
	public DefaultSmartElement(String name) {
		super(name);
	}
	/**
	 * Créé un élément XML avec des valeurs initiales
	 * @param name le nom de l'élément
	 * @param attributes les attributs initiaux
	 */
	public DefaultSmartElement(String name, Attribute<?>... attributes) {
		super(name);
		// Each attribute is routed by its concrete class to the matching setter; an attribute of
		// any other class is skipped without error.
		for(Attribute<?> attribute : attributes) {
				if(attribute instanceof DoubleAttribute)			this.setAttribute2(attribute.getName(), (Double)attribute.getValue());
			else if(attribute instanceof IntegerAttribute)			this.setAttribute2(attribute.getName(), (Integer)attribute.getValue());
			else if(attribute instanceof LongAttribute)				this.setAttribute2(attribute.getName(), (Long)attribute.getValue());
			else if(attribute instanceof StringAttribute)			this.setAttribute2(attribute.getName(), (String)attribute.getValue());
			else if(attribute instanceof BooleanAttribute)			this.setAttribute2(attribute.getName(), (Boolean)attribute.getValue());
			else if(attribute instanceof EnumAttribute)				this.setAttribute2(attribute.getName(), (String)attribute.getValue());
		}
	}
	@Deprecated
	@Override
	public String getAttributeValue(String name) {
		return super.getAttributeValue(name);
	}
	@Override
	public <T> T getAttributeValue2(Class<T> clazz, String name) {
		// When the attribute is missing, the fallbacks are 0.0, 0L and 0 for numbers, false for
		// Boolean, null for an exportable enum and "" otherwise; text that is present but
		// malformed makes Double, Long or Integer parsing throw NumberFormatException.
		String attribute = this.getAttributeValue(name);
		if(clazz.equals(Double.class)) {
			if(attribute == null) return (T)(Double)0.0;
			else return (T)Double.valueOf(attribute);
		} else if(clazz.equals(Long.class)) {
			if(attribute == null) return (T)(Long)0L;
			else return (T)Long.valueOf(attribute);
		} else if(clazz.equals(Integer.class)) {
			if(attribute == null) return (T)(Integer)0;
			else return (T)Integer.valueOf(attribute);
		} else if(clazz.equals(Boolean.class)) {
			// Only "1" or "true" in any letter case gives true, so "TRUE" reads as true while "0",
			// "yes" or "" read as false.
			if(attribute == null) return (T)Boolean.FALSE;
			else return (T)Boolean.valueOf(attribute.equals("1") || attribute.toLowerCase(Locale.ROOT).equals("true"));
		} else if(clazz.isEnum()) {
			// On vérifie si c'est un enum exportable
			for(Class<?> i : clazz.getInterfaces()) {
				// Only interfaces declared directly on the enum class are checked, and they are
				// matched by name.
				if(i.getName().equals(XMLExportableEnum.class.getName())) {
					if(attribute == null) return null;
					try {
						// The static valueOf is called reflectively; an unknown constant name
						// makes it throw, and the catch turns that into null.
						return (T)clazz.getMethod("valueOf", String.class).invoke(null, attribute);
					} catch(Exception e) {
						return null;
					}
				}
			}
		}
		if(attribute == null) return (T)"";
		else return (T)attribute;
	}
	@Override
	public <T> T getAttributeValue2(Class<T> clazz, String name, T defaultValue) {
		String attribute = this.getAttributeValue(name);
		if(clazz.equals(Double.class)) {
			if(attribute == null) return defaultValue;
			else return (T)Double.valueOf(attribute);
		} else if(clazz.equals(Long.class)) {
			if(attribute == null) return defaultValue;
			else return (T)Long.valueOf(attribute);
		} else if(clazz.equals(Integer.class)) {
			if(attribute == null) return defaultValue;
			else return (T)Integer.valueOf(attribute);
		} else if(clazz.equals(Boolean.class)) {
			if(attribute == null) return defaultValue;
			else return (T)Boolean.valueOf(attribute.equals("1") || attribute.toLowerCase(Locale.ROOT).equals("true"));
		} else if(clazz.isEnum()) {
			// On vérifie si c'est un enum exportable
			for(Class<?> i : clazz.getInterfaces()) {
				if(i.getName().equals(XMLExportableEnum.class.getName())) {
					if(attribute == null) return defaultValue;
					try {
						return (T)clazz.getMethod("valueOf", String.class).invoke(null, attribute);
					} catch(Exception e) {
						return defaultValue;
					}
				}
			}
		}
		if(attribute == null) return defaultValue;
		else return (T)attribute;
	}
	/**
	 * Récupère la valeur d'un attribut
	 * @param name le nom de l'attribut
	 * @return la valeur
	 */
	public String getAttributeValue2(String name) {
		return this.getAttributeValue2(String.class, name);
	}
	/**
	 * Récupère la valeur d'un attribut
	 * @param name le nom de l'attribut
	 * @return la valeur
	 */
	public String getAttributeValue2(String name, String defaultValue) {
		return this.getAttributeValue2(String.class, name, defaultValue);
	}
	/**
	 * Récupère la valeur d'un attribut
	 * @param name le nom de l'attribut
	 * @param constantsToFit la liste finie de constantes
	 * @return le nom d'attribut correspondant
	 */
	public String getAttributeValue2(String name, String[] constantsToFit) {
		// Returns the constant from the array that is equal to the stored text, so callers can
		// compare the result by identity; for example, with constants {"a","b"} a stored "b"
		// returns that array element, and any other text is returned unchanged.
		String attribute = this.getAttributeValue2(String.class, name);
		for(String constant : constantsToFit) {
			if(constant.equals(attribute)) return constant;
		}
		return attribute;
	}
	/**
	 * Récupère la valeur d'un attribut
	 * @param name le nom de l'attribut
	 * @param defaultValue la valeur par défaut
	 * @param constantsToFit la liste finie de constantes
	 * @return le nom d'attribut correspondant
	 */
	public String getAttributeValue2(String name, String defaultValue, String[] constantsToFit) {
		String attribute = this.getAttributeValue2(String.class, name, defaultValue);
		for(String constant : constantsToFit) {
			if(constant.equals(attribute)) return constant;
		}
		return attribute;
	}
	@Deprecated
	@Override
	public Element setAttribute(String name, String value) {
		return super.setAttribute(name, value);
	}
	@Override
	public SmartElement setAttribute2(String name, String value) {
		// Every typed setter funnels into this one; JDOM's setAttribute returns the element
		// itself, so the cast gives back this element for chaining.
		return (SmartElement)this.setAttribute(name, value);
	}
	@Override
	public SmartElement setAttribute2(String name, Double value) {
		// String concatenation is used, so 2.0 is stored as "2.0" and a null value is stored as
		// the text "null".
		return this.setAttribute2(name, "" + value);
	}
	@Override
	public SmartElement setAttribute2(String name, Long value) {
		return this.setAttribute2(name, "" + value);
	}
	@Override
	public SmartElement setAttribute2(String name, Integer value) {
		return this.setAttribute2(name, "" + value);
	}
	@Override
	public SmartElement setAttribute2(String name, Boolean value) {
		// The "1"/"0" form is what the Boolean reader above accepts; a null value throws when
		// unboxed.
		return this.setAttribute2(name, value.booleanValue() ? "1" : "0");
	}
	@Override
	public <E extends Enum<E> & XMLExportableEnum<E>> SmartElement setAttribute2(String name, E value) {
		// A null enum is not written: a warning is logged and any existing attribute of that name
		// is left as it was.
		if(value != null) {
			return this.setAttribute2(name, value.name());
		} else {
			Common.getLogger().warn("Attribute \"" + name + "\" won't be stored in element \"" + this.getName() + "\" with null value");
			return this;
		}
	}
	@Deprecated
	@Override
	public Element addContent(Content child) {
		return super.addContent(child);
	}
	@Override
	public SmartElement addContent2(Element element) {
		return (SmartElement)this.addContent(element);
	}
	@Override
	public SmartElement addContent2(SmartElement element) {
		// A SmartElement that is not a JDOM Element cannot be attached, so it is ignored and this
		// element is returned unchanged.
		return (element instanceof Element) ? (SmartElement)this.addContent((Element)element) : this;
	}
	@Override
	public SmartElement addContent2(XMLExportablePrototype exportable, String elementName) {
		// The exportable builds its own element under the given name; if the result is not a JDOM
		// Element it is dropped.
		SmartElement element = exportable.exportToXML(elementName);
		return (element instanceof Element) ? this.addContent2((Element)element) : this;
	}
	@Deprecated
	@Override
	public Element addContent(String str) {
		return super.addContent(str);
	}
	@Override
	public SmartElement addContent2(String content) {
		return (SmartElement)this.addContent(content);
	}
	@Deprecated
	@Override
	public Element getChild(String name) {
		return super.getChild(name);
	}
	@Override
	public SmartElement getChild2(String name) {
		return (SmartElement)this.getChild(name);
	}
	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	public List2 getChildren() {
		// The raw List2 return type keeps the override compatible with JDOM's raw getChildren
		// signature.
		List2<SmartElement> elements = new SmartList<SmartElement>(super.getChildren());
		return elements;
	}
	@Override
	public Sequence<SmartElement> getChildren2() {
		return this.getChildren().cloneSequence();
	}
	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	public List2 getChildren(String name) {
		List2<SmartElement> elements = new SmartList<SmartElement>(super.getChildren(name));
		return elements;
	}
	@Override
	public Sequence<SmartElement> getChildren2(String name) {
		return this.getChildren(name).cloneSequence();
	}
	@Override
	public Sequence<SmartElement> getChildren2StartingWith(String prefix) {
		// Only direct children are scanned, and matches are kept in document order; an empty
		// prefix matches every child.
		List2<SmartElement> elements = this.getChildren();
		List2<SmartElement> list = new SmartList<SmartElement>();
		for(SmartElement element : elements) {
			if(element.getName().startsWith(prefix)) list.add(element);
		}
		return list;
	}
	@Override
	public boolean attributeExists2(String name) {
		// An attribute counts as present even when its value is an empty string.
		return this.getAttributeValue(name) != null;
	}
	@Override
	public boolean childExists2(String name) {
		return this.getChild2(name) != null;
	}
	@Override
	public boolean removeContent(SmartElement child) {
		// Only SmartElements that are JDOM Content can be detached; any other implementation
		// returns false.
		if(child instanceof Content) {
			return this.removeContent((Content)child);
		} else {
			return false;
		}
	}
	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	public List2 getAttributes() {
		return new SmartList<org.jdom.Attribute>(super.getAttributes());
	}
	@SuppressWarnings("unchecked")
	@Override
	public Sequence<org.jdom.Attribute> getAttributes2() {
		return this.getAttributes().cloneSequence();
	}
	
}
