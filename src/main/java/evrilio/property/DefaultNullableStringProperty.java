/*
 * String property that permits null. set checks for a change by reference, so an equal but
 * distinct string still fires SET. setNull fires SET on every call, before clearing.
 */
package evrilio.property;

public class DefaultNullableStringProperty extends AbstractStringProperty<DefaultNullableStringProperty>
		implements InternalNullableStringProperty {

	public DefaultNullableStringProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultNullableStringProperty(String propertyName, final String initialObject) {
		super(propertyName, initialObject);
	}

	@Override
	public void set(final String newObject) {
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
