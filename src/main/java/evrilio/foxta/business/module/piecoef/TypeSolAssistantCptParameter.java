package evrilio.foxta.business.module.piecoef;

/**
 * Three factors that each TypeSolAssistantCpt constant supplies.
 */
public interface TypeSolAssistantCptParameter {

	double getFactorCpt1();
	double getFactorCpt2();
	double getFactorCpt3();

}
