package evrilio.foxta.gui.resultpanel;

/**
 * Permet de retrouver les renseignements relatifs a la courbe represantee
 * dans un schema Tasplaq.
 *  
 */
public interface TasplaqCurveState {
  /**
   * Tells whether the curve is a horizontal cross-section.
   */
  public boolean isHorizontalCrossSectionSelected();
  /**
   * Tells whether the curve is a vertical cross-section.
   */
  public boolean isVerticalCrossSectionSelected();
  
  public double getCurveYValue();
  public double getCurveXValue();
  public double getCurveOrientationValue();
}
