/*
 * Maps Nameable objects to doubles, falling back to defaultValue (0 unless given) for a null
 * object, an unmapped one, or a stored NaN or infinite value. set replaces NaN and infinities with
 * defaultValue before storing, and fires SET when the key is new or the boxed value differs.
 * initialize copies entries unchecked and silently, so non-finite values can be stored, but get
 * never returns them.
 */
package evrilio.property;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.AutomaticallySortingList;
import evrilio.common.List2;
import evrilio.common.Nameable;

public class DefaultDoubleAffectationProperty<A extends Nameable>
		extends AbstractProperty<DefaultDoubleAffectationProperty<A>> implements InternalDoubleAffectationProperty<A> {

	private final Map<A, Double> affectations = new HashMap<>();
	private final double defaultValue;

	public DefaultDoubleAffectationProperty(String propertyName) {
		this(propertyName, 0d);
	}

	public DefaultDoubleAffectationProperty(String propertyName, double defaultValue) {
		super(propertyName);
		this.defaultValue = defaultValue;
	}

	public DefaultDoubleAffectationProperty(String propertyName, Collection<Map.Entry<A, Double>> initialAffectations) {
		this(propertyName, 0d, initialAffectations);
	}

	public DefaultDoubleAffectationProperty(String propertyName, double defaultValue, Collection<Map.Entry<A, Double>> initialAffectations) {
		super(propertyName);
		this.defaultValue = defaultValue;
		initialize(initialAffectations);
	}

	@Override
	public double get(A object) {
		if (object == null)
			return defaultValue;
		Double value = affectations.get(object);
		if (value != null) {
			double d = value;
			// Non-finite entries can only come from initialize; get reports defaultValue in their
			// place.
			if (Double.isNaN(d) || Double.isInfinite(d))
				return defaultValue;
			return d;
		}
		return defaultValue;
	}

	@Override
	public void set(A object, double newValue) {
		if (object == null)
			throw new IllegalArgumentException("Object must be not null");
		// With defaultValue 5, set(a, NaN) stores 5.0, and set(a, 1.0 / 0) also stores 5.0.
		Double d = !Double.isNaN(newValue) && !Double.isInfinite(newValue) ? newValue : defaultValue;
		// Double.equals compares bit patterns, so storing 0.0 over -0.0 counts as a change and
		// fires SET.
		if (!affectations.containsKey(object) || !d.equals(affectations.get(object))) {
			fireModified(ModificationType.SET);
		}
		affectations.put(object, d);
	}

	@Override
	public void initialize(final Collection<Map.Entry<A, Double>> initialAffectations) {
		for (Map.Entry<A, Double> affectation : initialAffectations)
			affectations.put(affectation.getKey(), affectation.getValue());
	}

	@Override
	public List2<Map.Entry<A, Double>> sortedList() {
		return new AutomaticallySortingList<>(affectations);
	}

}
