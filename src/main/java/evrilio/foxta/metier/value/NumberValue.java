/*
 * Base for named values whose content is one Number returned by getValue.
 */
package evrilio.foxta.metier.value;

public abstract class NumberValue<V extends NumberValue<V, N>, N extends Number> extends Value<V> {
	public NumberValue(final String nom) {
		super(nom);
	}

	public abstract N getValue();

}
