/*
 * Lists four soil types for the frontal CPT method. Each constant returns a display label from
 * Resource and four fixed factors for computing qd. SOLS_SABLEUX and CRAIE_MARNE share their first
 * three factors (1.25, 13.0, 8.0) and differ only in factor 4 (0.33 against 0.5).
 * SOLS_INTERMEDIAIRES and SOLS_ARGILEUX each have their own set of four factors. Labels are looked
 * up on every toString call.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Type of soil for the frontal method dimensioning based on CPT.
 */
public enum TypeSolFrontalCptSemiprof implements XMLExportableEnum<TypeSolFrontalCptSemiprof>,
		TypeSolFrontalCptSemiprofParameter {

	/** Sables. */
	SOLS_SABLEUX {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			// The label comes from the resource key, so the displayed name does not depend on the
			// constant's identifier.
			return Resource.getLabel("sols_sableux");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt1() {
			return 1.25;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt2() {
			return 13.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt3() {
			return 8.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt4() {
			// Only this factor separates SOLS_SABLEUX from CRAIE_MARNE; changing the other three
			// here without changing them there makes the two types diverge.
			return 0.33;
		}

	},
	/** Sols intermédiaires. */
	SOLS_INTERMEDIAIRES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sol_intermediaires");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt1() {
			return 1.5;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt2() {
			return 10.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt3() {
			return 6.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt4() {
			return 0.5;
		}

	},
	/** Sols argileux. */
	SOLS_ARGILEUX {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sol_argileux");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt1() {
			return 3.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt2() {
			return 5.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt3() {
			return 3.5;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt4() {
			return 0.67;
		}

	},
	/** Craies et marnes. */
	CRAIE_MARNE {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("craie_marne");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt1() {
			// Same values as SOLS_SABLEUX for factors 1 to 3.
			return 1.25;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt2() {
			return 13.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt3() {
			return 8.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt4() {
			return 0.5;
		}

	},
}
