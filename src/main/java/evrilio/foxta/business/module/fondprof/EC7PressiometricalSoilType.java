/*
 * Seven soil categories, each with a label looked up in Resource by key and the pressiometric
 * curve it maps to. The mapping is many to one: ARGILE_LIMONS and the clayey intermediate soil
 * share Q1, the sandy intermediate soil and SABLES_GRAVES share Q2, and CRAIE,
 * MARNE_ET_CALCAIRE_MARNEUX and ROCHE_ALTEREE_OU_FRAGMENTEE take Q3, Q4 and Q5.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum EC7PressiometricalSoilType implements XMLExportableEnum<EC7PressiometricalSoilType> {

	ARGILE_LIMONS {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_1");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q1;
	    }
	},

	SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_1b");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q1;
	    }
	},

	/**
	 * Its label key is 2b, yet it is declared before SABLES_GRAVES (key 2); declaration order
	 * fixes ordinal() and values() order, so moving constants changes both.
	 */
	SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_2b");
		}

		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q2;
	    }
	},
	
	SABLES_GRAVES {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_2");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q2;
	    }
	},
	
	CRAIE {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_3");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q3;
	    }
	},

	MARNE_ET_CALCAIRE_MARNEUX {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_4");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q4;
	    }
	},

	ROCHE_ALTEREE_OU_FRAGMENTEE {
		@Override
		public String toString() {
			return Resource.getLabel("ec7_type_sol_pressio_5");
		}
		
		@Override
	    public EC7PressiometricalCurve getCurve() {
	      return EC7PressiometricalCurve.Q5;
	    }
	};
	
	/**
	 * Every constant overrides this, so coefficients are reached through the curve; for example,
	 * CRAIE.getCurve().getA() yields 0.007.
	 */
	public abstract EC7PressiometricalCurve getCurve();
}
