package evrilio.common.xml;

/**
 * <code>BooleanAttribute</code> est un attribut booléen
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public class BooleanAttribute extends AbstractAttribute<Boolean> {
	
	/**
	 * Crée un attribut associé à un booléen
	 */
	public BooleanAttribute(String name, boolean value) {
		super(name, value);
	}
	
}
