package evrilio.common.xml;

/**
 * <code>DoubleAttribute</code> est un attribut de nombre réel.
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public class DoubleAttribute extends AbstractAttribute<Double> {
	
	/**
	 * Crée un attribut associé à un nombre réel
	 */
	public DoubleAttribute(String name, double value) {
		super(name, value);
	}
	
}
