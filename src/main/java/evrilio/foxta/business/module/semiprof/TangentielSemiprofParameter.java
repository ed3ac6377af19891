package evrilio.foxta.business.module.semiprof;

/**
 * Parameter for computing the kp coefficient 'type de sol' for the tangentiel
 * method of semi profound foundation.
 */
public interface TangentielSemiprofParameter {

	/**
	 * Returns the factor to apply on cpt for computing limit pressure qp.
	 * 
	 * @return the factor to apply on cpt for computing limit pressure qp.
	 */
	double getFactorCpt();

	/**
	 * Returns the factor to apply on Pmt for computing limit pressure qp.
	 * 
	 * @return the factor to apply on Pmt for computing limit pressure qp.
	 */
	double getFactorPmt();
}
