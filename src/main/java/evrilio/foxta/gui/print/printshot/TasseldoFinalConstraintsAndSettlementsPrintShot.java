package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoFinalConstraintsAndSettlementsConfigurationPanel;
import evrilio.foxta.gui.resultpanel.FinalConstraintsAndSettlementsType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * An implementation of {@link ResultPrintShot} for the final constraints and settlements result detailed printshot displayed in the result panel.
 *
 */
public class TasseldoFinalConstraintsAndSettlementsPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

  private int[] calculationPointsIndices;
  private FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType;

  /**
   * Constructs a <code>TasseldoFinalConstraintsAndSettlementsPrintShot</code> with the given image, variant, calculation points indices, and
   * final constraints and settlements type.
   *
   * @param image                               image of the printshot.
   * @param variant                             variant related to the printshot.
   * @param calculationPointsIndices            indices of the calculation points.
   * @param finalConstraintsAndSettlementsType  final constraints and settlements type.
   */
  public TasseldoFinalConstraintsAndSettlementsPrintShot(DivisibleImage image, TasseldoVariant variant, int[] calculationPointsIndices,
                                                         FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
    super(image, variant);
    this.calculationPointsIndices = calculationPointsIndices;
    this.finalConstraintsAndSettlementsType = finalConstraintsAndSettlementsType;
  }

  /**
   * Returns the configuration panel for the printshot.
   *
   * @return configuration panel.
   */
  @Override
  public Component getConfigurationPanel() {
    return new TasseldoFinalConstraintsAndSettlementsConfigurationPanel(this);
  }

  /**
   * Returns the indices of the calculation points.
   *
   * @return indices of the calculation points.
   */
  public int[] getCalculationPointsIndices() {
    return this.calculationPointsIndices;
  }

  /**
   * Sets the indices of the calculation points.
   *
   * @param calculationPointsIndices indices of the calculation points.
   */
  public void setCalculationPointsIndices(int[] calculationPointsIndices) {
    this.calculationPointsIndices = calculationPointsIndices;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the final constraints and settlements type.
   *
   * @return final constraints and settlements type.
   */
  public FinalConstraintsAndSettlementsType getFinalConstraintsAndSettlementsType() {
    return this.finalConstraintsAndSettlementsType;
  }

  /**
   * Sets the final constraints and settlements type.
   *
   * @param finalConstraintsAndSettlementsType final constraints and settlements type.
   */
  public void setFinalConstraintsAndSettlementsType(FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
    this.finalConstraintsAndSettlementsType = finalConstraintsAndSettlementsType;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Redraws the final constraints and settlements printshot image.
   */
  @Override
  protected void redrawImage() {
    // The thumbnail must be removed while this.image still refers to the old image, because the
    // map is keyed by that image.
    ThumbnailManager.removeThumbnail(this.image);
    // The stored array is passed on as it is, so any later change to that array by the caller
    // shows up at the next redraw.
    this.image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                 .getFinalConstraintsAndSettlementsImage(this.image.getWidth(), this.image.getHeight(), this.calculationPointsIndices,
                                                         this.finalConstraintsAndSettlementsType);
    ThumbnailManager.addThumbnail(this.image, this.getHighQualityThumbnail(this.image));
  }

  /**
   * Returns the title of the printshot.
   *
   * @return printshot title.
   */
  @Override
  public String getTitle() {
    String title = this.finalConstraintsAndSettlementsType.toString();
    // The title has three forms. A single point is shown with its coordinates, up to eight points
    // are listed by number, and more than eight points are summarised by their count.
    if (this.calculationPointsIndices.length == 1) {
      CalculationPoint calculationPoint = this.variant.calculationPointsProperty().get().getCalculationPoint(this.calculationPointsIndices[0]);
      GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
      title += " " + Resource.getLabel("au_point") + " " + (this.calculationPointsIndices[0] + 1);
      title += " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";"
               + formatter.format(calculationPoint.getZ()) + ")";
    } else if (this.calculationPointsIndices.length <= 8) {
      title += " " + Resource.getLabel("aux_points") + " ";
      // The list is joined with commas, except that the connector label goes before the last
      // number. For example, indices {0,2,4} become "1, 3" then the connector, then "5"; two
      // indices {0,1} become "1", the connector, "2".
      for (int i = 0; i < this.calculationPointsIndices.length; i++) {
        if (i < this.calculationPointsIndices.length - 2) {
          title += (this.calculationPointsIndices[i] + 1) + ", ";
        } else if (i < this.calculationPointsIndices.length - 1) {
          title += (this.calculationPointsIndices[i] + 1) + " " + Resource.getLabel("et") + " ";
        } else {
          title += (this.calculationPointsIndices[i] + 1) + "";
        }
      }
    } else {
      // Beyond eight points, only the count is shown so the title stays short. An empty array also
      // reaches this branch and yields a count of 0.
      title += " " + Resource.getLabel("a") + " " + this.calculationPointsIndices.length + " " + Resource.getLabel("points2");
    }
    return title;
  }

  /**
   * Checks if the printshot is valid (result files exist).
   *
   * @return true if the printshot is valid, false otherwise.
   */
  @Override
  public boolean isValid() {
    // Unlike the consolidation shot, this shot is valid whenever result files exist; the
    // consolidation flag is not checked.
    return this.variant.getResultManager().resultFilesExist();
  }
}
