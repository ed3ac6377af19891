/*
 * String property that rejects null in set and in the two-argument constructor, but starts as null
 * when built with only a name. set compares references, so assigning an equal but distinct string
 * fires SET.
 */
package evrilio.property;

public class DefaultStringProperty extends AbstractStringProperty<DefaultStringProperty> implements InternalStringProperty {

	public DefaultStringProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultStringProperty(String propertyName, final String initialObject) {
		super(propertyName, initialObject);
		if (initialObject == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Initial string must be not null");
	}

	@Override
	public void set(final String newObject) {
		if (newObject == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": New string must be not null");
		if (newObject != object)
			fireModified(ModificationType.SET);
		object = newObject;
	}

}
