package evrilio.common.xml;

/**
 * <code>EnumAttribute</code> est un attribut à base d'enum exportable
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public class EnumAttribute extends AbstractAttribute<String> {
	
	/**
	 * Crée un attribut associé à un enum exportable
	 */
	public <E extends Enum<E> & XMLExportableEnum<E>> EnumAttribute(String name, E value) {
		super(name, value.name());
	}
	
}
