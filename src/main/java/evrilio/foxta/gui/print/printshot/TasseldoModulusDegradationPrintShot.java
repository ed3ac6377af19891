package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoModulusDegradationConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * An implementation of {@link ResultPrintShot} for the modulus degradation result detailed printshot displayed in the result panel.
 *
 */
public class TasseldoModulusDegradationPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

  private int calculationPointIndex;

  /**
   * Constructs a <code>TasseldoModulusDegradationPrintShot</code> with the given image, variant, and calculation point index.
   *
   * @param image                 image of the printshot.
   * @param variant               variant related to the printshot.
   * @param calculationPointIndex index of the calculation point.
   */
  public TasseldoModulusDegradationPrintShot(DivisibleImage image, TasseldoVariant variant, int calculationPointIndex) {
    super(image, variant);
    this.calculationPointIndex = calculationPointIndex;
  }

  /**
   * Returns the configuration panel for the printshot.
   *
   * @return configuration panel.
   */
  @Override
  public Component getConfigurationPanel() {
    return new TasseldoModulusDegradationConfigurationPanel(this);
  }

  /**
   * Returns the index of the calculation point.
   *
   * @return index of the calculation point.
   */
  public int getCalculationPointIndex() {
    return this.calculationPointIndex;
  }

  /**
   * Sets the index of the calculation point.
   *
   * @param calculationPointIndex index of the calculation point.
   */
  public void setCalculationPointIndex(int calculationPointIndex) {
    this.calculationPointIndex = calculationPointIndex;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Redraws the modulus degradation printshot image.
   */
  @Override
  protected void redrawImage() {
    ThumbnailManager.removeThumbnail(this.image);
    // The width and height are kept from the current image, so only the content changes when the
    // point changes.
    this.image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                 .getModulusDegradationImage(this.image.getWidth(), this.image.getHeight(), this.calculationPointIndex);
    ThumbnailManager.addThumbnail(this.image, this.getHighQualityThumbnail(this.image));
  }

  /**
   * Returns the title of the printshot.
   *
   * @return printshot title.
   */
  @Override
  public String getTitle() {
    String title = Resource.getLabel("label_dates_tassements_tasseldo");
    // With no point selected (index -1) the title names no point.
    if (this.calculationPointIndex < 0) {
      return title;
    }
    CalculationPoint calculationPoint = this.variant.calculationPointsProperty().get().getCalculationPoint(this.calculationPointIndex);
    GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
    // The point number shown is the zero-based index plus one, and the coordinates come from the
    // variant's current calculation point at that index.
    title += " " + Resource.getLabel("au_point") + " " + (this.calculationPointIndex + 1);
    title += " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";"
             + formatter.format(calculationPoint.getZ()) + ")";
    return title;
  }

  /**
   * Checks if the printshot is valid (result files exist).
   *
   * @return true if the printshot is valid, false otherwise.
   */
  @Override
  public boolean isValid() {
    // This shot is valid as soon as result files exist, whatever the consolidation setting.
    return this.variant.getResultManager().resultFilesExist();
  }
}
