/*
 * Exporting contract that produces a named SmartElement, with class constants for typed attribute
 * reads.
 */
package evrilio.common.xml;

@FunctionalInterface
public interface XMLExportablePrototype {
	/* Classes String, Integer, ... are accepted as class parameter by getAttributeValue2() */
	public static final Class<Double> DOUBLE = Double.class;
	public static final Class<Integer> INTEGER = Integer.class;
	public static final Class<Long> LONG = Long.class;
	public static final Class<String> STRING = String.class;
	public static final Class<Boolean> BOOLEAN = Boolean.class;
	
	public static final String PACKAGE_SEPARATOR = ".";
	
	/**
	 * The caller picks the element name, so one type can be exported under different tags.
	 */
	public SmartElement exportToXML(String elementName);
}
