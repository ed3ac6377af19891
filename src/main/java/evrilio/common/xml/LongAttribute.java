package evrilio.common.xml;

/**
 * <code>LongAttribute</code> est un attribut de nombre entier long.
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public class LongAttribute extends AbstractAttribute<Long> {
	
	/**
	 * Crée un attribut associé à un nombre entier long
	 */
	public LongAttribute(String name, long value) {
		super(name, value);
	}
	
}
