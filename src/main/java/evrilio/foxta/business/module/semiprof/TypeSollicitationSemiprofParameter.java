package evrilio.foxta.business.module.semiprof;

/**
 * Parameter of TypeSollicitationSemiprof.
 */
public interface TypeSollicitationSemiprofParameter {

	/**
	 * Returns the factor to apply on betak1 to compute lateral stress.
	 * 
	 * @return the factor to apply on betak1 to compute lateral stress.
	 */
	double getBetak1Factor();

	/**
	 * Returns the factor to apply on betak2 to compute lateral stress.
	 * 
	 * @return the factor to apply on betak2 to compute lateral stress.
	 */
	double getBetak2Factor();

	/**
	 * Returns the factor to apply on cpt value to have real cpt value.
	 * 
	 * @return the factor to apply on cpt value to have real cpt value.
	 */
	double getCptFactor();
}
