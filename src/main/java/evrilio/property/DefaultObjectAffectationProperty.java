/*
 * Maps Nameable objects to non-null values in a HashMap; get returns null for a null or unmapped
 * object. set fires SET when the key is new or the new value is not equal to the stored one.
 * initialize copies entries silently, and sortedList wraps the current map anew on each call.
 */
package evrilio.property;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.AutomaticallySortingList;
import evrilio.common.List2;
import evrilio.common.Nameable;

public class DefaultObjectAffectationProperty<A extends Nameable, B>
		extends AbstractProperty<DefaultObjectAffectationProperty<A, B>> implements InternalObjectAffectationProperty<A, B> {

	private final Map<A, B> affectations = new HashMap<>();

	public DefaultObjectAffectationProperty(String propertyName) {
		super(propertyName);
	}

	public DefaultObjectAffectationProperty(String propertyName, Collection<Map.Entry<A, B>> initialAffectations) {
		super(propertyName);
		initialize(initialAffectations);
	}

	@Override
	public B get(A object) {
		if (object == null)
			return null;
		return affectations.get(object);
	}

	@Override
	public void set(A object, B newAffectedObject) {
		if (object == null)
			throw new IllegalArgumentException("Object must be not null");
		if (newAffectedObject == null)
			throw new IllegalArgumentException("New affected object must be not null");
		// Uses equals rather than a reference check, so replacing a value with an equal instance
		// fires nothing but still stores the new instance.
		if (!affectations.containsKey(object) || !newAffectedObject.equals(affectations.get(object))) {
			fireModified(ModificationType.SET);
		}
		affectations.put(object, newAffectedObject);
	}

	@Override
	public void initialize(final Collection<Map.Entry<A, B>> initialAffectations) {
		for (Map.Entry<A, B> affectation : initialAffectations)
			affectations.put(affectation.getKey(), affectation.getValue());
	}

	@Override
	public List2<Map.Entry<A, B>> sortedList() {
		return new AutomaticallySortingList<>(affectations);
	}

}
