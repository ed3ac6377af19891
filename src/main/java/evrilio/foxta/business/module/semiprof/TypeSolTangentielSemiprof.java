package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enumeration of type of soil for the tangentiel dimensioning method for semi
 * profound foundations.
 */
public enum TypeSolTangentielSemiprof implements XMLExportableEnum<TypeSolTangentielSemiprof>,
		TangentielSemiprofParameter {

	/** Sols fins. */
	SOLS_FINS {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sols_fins");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt() {
			// Fine soils take a larger factor than granular ones on both tests: 5.0 against 1.0 on
			// cpt, and 2.0 against 0.8 on Pmt.
			return 5.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorPmt() {
			return 2.0;
		}

	},
	/** Sols granulaires. */
	SOLS_GRANULAIRES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			// The resource key is "sol_granulaires", singular "sol", unlike the constant name.
			return Resource.getLabel("sol_granulaires");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt() {
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorPmt() {
			return 0.8;
		}

	};
}
