package evrilio.foxta.business.module.piecoef;

/**
 * Paramètre d'une catégorie d'importance d'ouvrage.
 * @see WorkCategory
 */
public interface WorkCategoryParameter {

	/**
	 * Coefficient gam1 for the work category, from 0.8 to 1.4.
	 */
	double getGam1();

}
