package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enumeration for static / dynamic sollicitations for the tangentiel method of
 * semi profound foundations.
 */
public enum TypeSollicitationTangentielleSemiprof implements XMLExportableEnum<TypeSollicitationTangentielleSemiprof>,
		TangentielSemiprofParameter {

	/** Sollicitations statiques. */
	STATIQUES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			// The constant names and their resource keys differ: STATIQUES uses
			// "sollicitations_statiques".
			return Resource.getLabel("sollicitations_statiques");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt() {
			// Both static and dynamic loadings return 1.0 for both factors. Choosing either one
			// leaves cpt and Pmt values unscaled.
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorPmt() {
			return 1.0;
		}

	},
	/** Sollicitations dynamiques. */
	DYNAMIQUES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sollicitations_dynamiques");
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorCpt() {
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getFactorPmt() {
			return 1.0;
		}

	};
}
