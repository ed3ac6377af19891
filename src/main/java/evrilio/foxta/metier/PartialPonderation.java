package evrilio.foxta.metier;

import evrilio.common.GUIFactory;
import evrilio.common.Tools;

/**
 * A {@link Ponderation} given by the ratio <code>betaPS / gammaSCRST</code>,
 * truncated with the <code>DECIMAL_FORMATTER_000</code> format.
 */
public class PartialPonderation implements Ponderation {

	private final double betaPS;
	private final double gammaSCRST;

	public PartialPonderation(double betaPS, double gammaSCRST) {
		this.betaPS = betaPS;
		this.gammaSCRST = gammaSCRST;
	}

	@Override
	public double getAsDouble() {
		return Tools.truncateValue(betaPS / gammaSCRST,
				GUIFactory.DECIMAL_FORMATTER_000);
	}

}
