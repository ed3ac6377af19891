/*
 * Computes a single weighting factor from four stored values and exposes it through the
 * Ponderation interface.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.GUIFactory;
import evrilio.common.Tools;

//--------------------------------------------------------------------------------------------------------------------------------------------
public class CompletePonderation implements Ponderation
{
	private final double betaPS;

	private final double gammaRD1;

	private final double gammaRD2;

	private final double gammaSCRST;

	//----------------------------------------------------------------------------------------------------------------------------------------
	public CompletePonderation(double betaPS, double gammaRD1, double gammaRD2, double gammaSCRST)
	{
		this.betaPS = betaPS;
		this.gammaRD1 = gammaRD1;
		this.gammaRD2 = gammaRD2;
		this.gammaSCRST = gammaSCRST;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public double getAsDouble()
	{
		// Divides betaPS by the product of the three gammas, then truncates with
		// Tools.truncateValue and DECIMAL_FORMATTER_000; e.g. 0.7 / (1.1 × 1 × 1) ≈ 0.6364 before
		// truncation, and any zero gamma makes the raw ratio infinite.
		return Tools.truncateValue(this.betaPS / (this.gammaRD1 * this.gammaRD2 * this.gammaSCRST), GUIFactory.DECIMAL_FORMATTER_000);
	}

}
