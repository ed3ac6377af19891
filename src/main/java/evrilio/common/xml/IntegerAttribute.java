package evrilio.common.xml;

/**
 * <code>IntegerAttribute</code> est un attribut de nombre entier
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public class IntegerAttribute extends AbstractAttribute<Integer> {
	
	/**
	 * Crée un attribut associé à un nombre entier
	 */
	public IntegerAttribute(String name, int value) {
		super(name, value);
	}
	
}
