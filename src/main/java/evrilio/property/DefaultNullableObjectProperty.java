/*
 * Object property that permits null. set fires SET when the new object is a different reference.
 * setNull fires SET on every call, even when the value is already null, and fires it before
 * clearing.
 */
package evrilio.property;

public class DefaultNullableObjectProperty<T> extends AbstractObjectProperty<DefaultNullableObjectProperty<T>, T>
		implements InternalNullableObjectProperty<T> {

	public DefaultNullableObjectProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultNullableObjectProperty(String propertyName, final T initialObject) {
		super(propertyName, initialObject);
	}

	@Override
	public void set(final T newObject) {
		if (newObject != object)
			fireModified(ModificationType.SET);
		object = newObject;
	}

	@Override
	public boolean isNull() {
		return object == null;
	}

	@Override
	public void setNull() {
		fireModified(ModificationType.SET);
		object = null;
	}

}
