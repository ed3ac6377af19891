package evrilio.foxta.business.module.piecoef;

/**
 * Three factors that each TypeSollicitation constant supplies.
 */
public interface TypeSollicitationParameter {

	double getBetak1Factor();
	double getBetak2Factor();
	double getCptFactor();

}
