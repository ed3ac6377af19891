package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Enumeration of allowed values for the type of sollicitation parameter in
 * analytical dimensioning method for semi profound foundations.
 */
public enum TypeSollicitationSemiprof implements XMLExportableEnum<TypeSollicitationSemiprof>,
		TypeSollicitationSemiprofParameter {

	/** Sollicitations de longue durée. */
	SOLLICITATIONS_LONGUE_DUREE {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sollicitations_longue_duree");
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak1Factor() {
			// Only the accidental and seismic cases use betak2 (factor 1.0) and double the cpt
			// value. Long and short duration differ only in the betak1 factor, 1.0 against 2.0.
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak2Factor() {
			// A zero factor cancels the betak2 term entirely for this kind of loading.
			return 0.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getCptFactor() {
			return 1.0;
		}
	},
	/** Sollicitations de courte durée. */
	SOLLICITATIONS_COURTE_DUREE {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sollicitations_courte_duree");
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak1Factor() {
			return 2.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak2Factor() {
			return 0.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getCptFactor() {
			return 1.0;
		}
	},
	/** Sollicitations accidentelles. */
	SOLLICITATIONS_ACCIDENTELLES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sollicitations_accidentelles");
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak1Factor() {
			return 2.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak2Factor() {
			// Accidental and seismic loadings return identical factors. Only their labels differ.
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getCptFactor() {
			return 2.0;
		}
	},
	/** Sollicitations sismiques. */
	SOLLICITATIONS_SISMIQUES {

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return Resource.getLabel("sollicitations_sismiques");
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak1Factor() {
			return 2.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getBetak2Factor() {
			return 1.0;
		}

		/** {@inheritDoc} */
		@Override
		public double getCptFactor() {
			return 2.0;
		}
	},
}
