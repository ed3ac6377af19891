/*
 * Object property that rejects null in set and in the two-argument constructor, though the
 * one-argument constructor leaves the value null until set. set checks for a change by reference
 * and fires SET before assigning.
 */
package evrilio.property;

public class DefaultObjectProperty<T> extends AbstractObjectProperty<DefaultObjectProperty<T>, T> {

	public DefaultObjectProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultObjectProperty(String propertyName, final T initialObject) {
		super(propertyName, initialObject);
		if (initialObject == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Initial object must be not null");
	}

	@Override
	public void set(final T newObject) {
		if (newObject == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": New object must be not null");
		if (newObject != object)
			fireModified(ModificationType.SET);
		object = newObject;
	}

}
