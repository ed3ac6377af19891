package evrilio.foxta.business.module.piecoef;

/**
 * Four coefficients that each SoilClass constant supplies.
 */
public interface SoilClassParameter {

	double getS14();
	double getS5();
	double getTCTD14();
	double getTCTD5();

}
