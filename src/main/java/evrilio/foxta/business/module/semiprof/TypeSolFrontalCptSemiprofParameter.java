package evrilio.foxta.business.module.semiprof;

/**
 * Parameter of TypeSolFrontalCptSemiprof.
 */
public interface TypeSolFrontalCptSemiprofParameter {

	/**
	 * Returns the factor 1 for computing qd.
	 * 
	 * @return the factor 1 for computing qd.
	 */
	double getFactorCpt1();

	/**
	 * Returns the factor 2 for computing qd.
	 * 
	 * @return the factor 2 for computing qd.
	 */
	double getFactorCpt2();

	/**
	 * Returns the factor 3 for computing qd.
	 * 
	 * @return the factor 3 for computing qd.
	 */
	double getFactorCpt3();

	/**
	 * Returns the factor 4 for computing qd.
	 * 
	 * @return the factor 4 for computing qd.
	 */
	double getFactorCpt4();
}
