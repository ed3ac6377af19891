/*
 * Maps Nameable objects to booleans in a HashMap and treats any null or unmapped object as false.
 * set fires SET to listeners when the key is new or its stored value differs, then stores the
 * value. initialize copies entries without notifying. sortedList wraps the current map in a new
 * AutomaticallySortingList on each call.
 */
package evrilio.property;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.AutomaticallySortingList;
import evrilio.common.List2;
import evrilio.common.Nameable;

public class DefaultBooleanAffectationProperty<A extends Nameable>
		extends AbstractProperty<DefaultBooleanAffectationProperty<A>> implements InternalBooleanAffectationProperty<A> {

	private final Map<A, Boolean> affectations = new HashMap<>();

	public DefaultBooleanAffectationProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultBooleanAffectationProperty(String propertyName, Collection<Map.Entry<A, Boolean>> initialAffectations) {
		super(propertyName);
		initialize(initialAffectations);
	}

	@Override
	public boolean get(A object) {
		if (object == null)
			return false;
		Boolean value = affectations.get(object);
		if (value != null)
			return value;
		return false;
	}

	@Override
	public void set(A object, boolean newValue) {
		if (object == null)
			throw new IllegalArgumentException("Object must be not null");
		Boolean b = newValue;
		// Listeners run before the put, so get inside a listener returns the old value; setting
		// false on an unmapped object still fires, although get already returned false for it.
		if (!affectations.containsKey(object) || !b.equals(affectations.get(object))) {
			fireModified(ModificationType.SET);
		}
		affectations.put(object, b);
	}

	@Override
	public void initialize(final Collection<Map.Entry<A, Boolean>> initialAffectations) {
		for (Map.Entry<A, Boolean> affectation : initialAffectations)
			affectations.put(affectation.getKey(), affectation.getValue());
	}

	@Override
	public List2<Map.Entry<A, Boolean>> sortedList() {
		return new AutomaticallySortingList<>(affectations);
	}

}
