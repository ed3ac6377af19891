package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.business.module.Variant;

/**
 * Comparison operators that hold typically true or false depending on the actual values of the left hand
 * side. The right hand side is expected to be a threshold, while the left hand side generates the actual
 * relational operation.
 * 
 */
public enum ComparisonOperator implements XMLExportableEnum<ComparisonOperator> {

	LOWER_THAN_OR_EQUAL_TO {

		@Override
		public <V extends Variant<V>> Result evaluate(final V variant,
				final CriteriaSource<V> criteriaSource, final double threshold, final Object userObject)
				throws ResultsUnavailableException {
			final double value = criteriaSource.getValue(variant, userObject);
			// The comparison is inclusive: a value of 10 against a threshold of 10 passes. A NaN
			// value never passes.
			return new StandardResult(value <= threshold, value);
		}

		@Override
		public String getOperatorString() {
			// Exactly one character, as getOperatorString requires.
			return "\u2264"; //$NON-NLS-1$
		}

	},

	GREATER_THAN_OR_EQUAL_TO {

		@Override
		public <V extends Variant<V>> Result evaluate(final V variant,
				final CriteriaSource<V> criteriaSource, final double threshold, final Object userObject)
				throws ResultsUnavailableException {
			final double value = criteriaSource.getValue(variant, userObject);
			// Inclusive as well: 10 against 10 passes, and NaN never passes. The checked value is
			// kept in the result either way.
			return new StandardResult(value >= threshold, value);
		}

		@Override
		public String getOperatorString() {
			return "\u2265"; //$NON-NLS-1$
		}

	};

	/**
	 * Obtains the value of the criteria source for the given variant and compares it with the numeric
	 * threshold.
	 * 
	 * @param <V>
	 * @param variant
	 * @param criteriaSource
	 * @param threshold
	 * @param userObject
	 * @return the result of the comparison, holding the obtained value
	 * @throws ResultsUnavailableException
	 */
	public abstract <V extends Variant<V>> Result evaluate(final V variant,
			final CriteriaSource<V> criteriaSource, final double threshold, final Object userObject)
			throws ResultsUnavailableException;

	/**
	 * Returns the operator string.
	 * 
	 * <p>
	 * Note: Each operator string has length exactly <code>1</code>, thus we may apply
	 * <code>String.charAt(0)</code> at will.
	 * 
	 * @return the string equivalent to the operator this object represents
	 */
	public abstract String getOperatorString();

}
