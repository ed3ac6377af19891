package evrilio.foxta.business.interactiondiagram;

/**
 * Operation that reduces several values to a single one.
 * 
 */
public enum MultiaryOperator {

	ABSOLUTE_MAXIMUM {

		@Override
		public double evaluate(final double[] values) {
			// Starting at zero makes an empty array give 0, e.g. {-3, 2} gives 3 and {} gives 0.
			double absoluteMaximumValue = 0;
			for (final double value : values) {
				final double d = Math.abs(value);
				if (d > absoluteMaximumValue) {
					absoluteMaximumValue = d;
				}
			}
			return absoluteMaximumValue;
		}

	},

	ABSOLUTE_MINIMUM {

		@Override
		public double evaluate(final double[] values) {
			// An empty array gives Double.MAX_VALUE, e.g. {-3, 2} gives 2.
			double absoluteMinimumValue = Double.MAX_VALUE;
			for (final double value : values) {
				final double d = Math.abs(value);
				if (d < absoluteMinimumValue) {
					absoluteMinimumValue = d;
				}
			}
			return absoluteMinimumValue;
		}

	},

	@Deprecated
	MAXIMUM {

		@Override
		public double evaluate(final double[] values) {
			// An empty array gives -Double.MAX_VALUE; NaN entries never replace the running value.
			double maximumValue = -Double.MAX_VALUE;
			for (final double value : values) {
				if (value > maximumValue) {
					maximumValue = value;
				}
			}
			return maximumValue;
		}

	},

	@Deprecated
	MINIMUM {

		@Override
		public double evaluate(final double[] values) {
			// An empty array gives Double.MAX_VALUE.
			double minimumValue = Double.MAX_VALUE;
			for (final double value : values) {
				if (value < minimumValue) {
					minimumValue = value;
				}
			}
			return minimumValue;
		}

	},

	;

	/**
	 * Applies this multiary operator to the given values.
	 * 
	 * @param values any
	 * @return the value resulting from the operator applied to the given <code>values</code>
	 */
	public abstract double evaluate(final double[] values);

}
