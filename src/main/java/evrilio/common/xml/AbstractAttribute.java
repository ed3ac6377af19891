package evrilio.common.xml;

/**
 * <code>AbstractAttribute</code> est la base des attributs typés : elle garde le nom et la valeur
 * donnés à la construction.
 * @param<E> le type de la valeur
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public abstract class AbstractAttribute<E> implements Attribute<E> {

	private final String name;
	private final E value;

	/**
	 * Crée un attribut de nom et de valeur donnés
	 */
	protected AbstractAttribute(String name, E value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public E getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Renders as name="value", for example width="12"; a null value prints as the word null.
		return name + "=\"" + value + "\"";
	}
}
