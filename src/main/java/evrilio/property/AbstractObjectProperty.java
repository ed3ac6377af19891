/*
 * Holds one object value for subclasses, which add their own set rules; initialize writes the
 * field directly and never notifies listeners.
 */
package evrilio.property;

public abstract class AbstractObjectProperty<P extends AbstractObjectProperty<P, T>, T> extends AbstractProperty<P>
		implements InternalObjectProperty<T> {

	protected T object;

	protected AbstractObjectProperty(String propertyName) {
		super(propertyName);
		this.object = null;
	}

	protected AbstractObjectProperty(String propertyName, final T initialObject) {
		super(propertyName);
		initialize(initialObject);
	}

	@Override
	public T get() {
		return object;
	}

	/**
	 * Assigns without firing, so it suits loading state before listeners matter.
	 */
	@Override
	public void initialize(final T initialObject) {
		this.object = initialObject;
	}

	@Override
	public String toString() {
		return propertyName + "=" + object;
	}

}
