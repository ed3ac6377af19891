/*
 * Ponderation whose value is betaPS divided by gammaSCRST, passed through Tools.truncateValue with
 * the three-decimal formatter; a zero gammaSCRST gives Infinity or NaN before that call.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.GUIFactory;
import evrilio.common.Tools;

public class PartialPonderation implements Ponderation {
  
  private final double betaPS;
  private final double gammaSCRST;
  
  public PartialPonderation(double betaPS, double gammaSCRST) {
    this.betaPS = betaPS;
    this.gammaSCRST = gammaSCRST;
  }

  @Override
  public double getAsDouble() {
    return Tools.truncateValue(betaPS / gammaSCRST, GUIFactory.DECIMAL_FORMATTER_000);
  }
  
}
