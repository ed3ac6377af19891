/*
 * A named string property that rejects null on set and in its two-argument constructor. It reports
 * a SET modification only when the new text differs from the current one.
 */
package evrilio.foxta.business;

import evrilio.property.AbstractStringProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.ModificationType;

public class FoxtaStringProperty extends AbstractStringProperty<FoxtaStringProperty> implements InternalStringProperty {
	public FoxtaStringProperty(String name) {
		super(name);
	}
	
	public FoxtaStringProperty(String name, String initialValue) {
		super(name, initialValue);
		if(initialValue == null) throw new IllegalArgumentException("Property \"" + name + "\": Initial string must be not null");
	}

	@Override
	public void set(String newValue) {
		if(newValue == null) throw new IllegalArgumentException("Property \"" + propertyName + "\": New string must be not null");
		// Setting the same text again stores it but fires no modification.
		if(!newValue.equals(object)) fireModified(ModificationType.SET);
		object = newValue;
	}
}
