/*
 * Fixes the object type to String, so string properties reuse the object storage, initialization
 * and toString of AbstractObjectProperty.
 */
package evrilio.property;

public abstract class AbstractStringProperty<P extends AbstractStringProperty<P>>
		extends AbstractObjectProperty<P, String> implements InternalStringProperty {

	protected AbstractStringProperty(String propertyName) {
		super(propertyName);
	}

	protected AbstractStringProperty(String propertyName, final String initialObject) {
		super(propertyName, initialObject);
	}

}
