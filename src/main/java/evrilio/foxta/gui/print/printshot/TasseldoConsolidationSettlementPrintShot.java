package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoConsolidationSettlementConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * An implementation of {@link ResultPrintShot} for the consolidation settlement result detailed printshot displayed in the result panel.
 *
 */
public class TasseldoConsolidationSettlementPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

  private int calculationPointIndex;
  private SoilLayer selectedSoilLayer;

  /**
   * Constructs a <code>TasseldoConsolidationSettlementPrintShot</code> with the given image, variant, calculation point index, and selected
   * soil layer.
   *
   * @param image                 image of the printshot.
   * @param variant               variant related to the printshot.
   * @param calculationPointIndex index of the calculation point.
   * @param selectedSoilLayer     selected soil layer.
   */
  public TasseldoConsolidationSettlementPrintShot(DivisibleImage image, TasseldoVariant variant, int calculationPointIndex, SoilLayer selectedSoilLayer) {
    super(image, variant);
    this.calculationPointIndex = calculationPointIndex;
    this.selectedSoilLayer = selectedSoilLayer;
  }

  @Override
  public Component getConfigurationPanel() {
    return new TasseldoConsolidationSettlementConfigurationPanel(this);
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
    // Each setter redraws the image before marking the shot as modified, so the stored image
    // always matches the current settings.
    this.calculationPointIndex = calculationPointIndex;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the selected soil layer.
   *
   * @return the selected soil layer, or null if all layers are selected.
   */
  public SoilLayer getSelectedSoilLayer() {
    return this.selectedSoilLayer;
  }

  /**
   * Sets the selected soil layer.
   *
   * @param selectedSoilLayer the selected soil layer, or null if all layers are selected.
   */
  public void setSelectedSoilLayer(SoilLayer selectedSoilLayer) {
    this.selectedSoilLayer = selectedSoilLayer;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Redraws the consolidation settlement printshot image.
   */
  @Override
  protected void redrawImage() {
    // The old thumbnail is dropped before the field is reassigned, because it is keyed by the old
    // image; removing it afterwards would miss that entry and leave the stale thumbnail in the
    // map.
    ThumbnailManager.removeThumbnail(this.image);
    // The new image keeps the current width and height, so the printed size stays the same when
    // the point or layer changes. The cast assumes the main frame is showing a Tasseldo result
    // panel.
    this.image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                 .getConsolidationSettlementImage(this.image.getWidth(), this.image.getHeight(), this.calculationPointIndex, this.selectedSoilLayer);
    ThumbnailManager.addThumbnail(this.image, this.getHighQualityThumbnail(this.image));
  }

  /**
   * Returns the title of the printshot.
   *
   * @return printshot title.
   */
  @Override
  public String getTitle() {
    String title = Resource.getLabel("label_dates_tassements_graphiques_tasseldo");
    // With no point selected (index -1) the title names no point.
    if (this.calculationPointIndex < 0) {
      return title + " - " + (selectedSoilLayer == null ? Resource.getLabel("toutes_couches") : this.selectedSoilLayer.getName());
    }
    CalculationPoint calculationPoint = this.variant.calculationPointsProperty().get().getCalculationPoint(this.calculationPointIndex);
    GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
    // The index is zero-based, so one is added for display. For example, index 0 is shown as point
    // 1.
    title += " " + Resource.getLabel("au_point") + " " + (this.calculationPointIndex + 1);
    title += " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";"
             + formatter.format(calculationPoint.getZ()) + ")";
    // A null layer means all layers are selected, so the generic label is used instead of a layer
    // name.
    title += " - " + (selectedSoilLayer == null ? Resource.getLabel("toutes_couches") : this.selectedSoilLayer.getName());
    return title;
  }

  /**
   * Checks if the printshot is valid (result files exist and consolidation is enabled).
   *
   * @return true if the printshot is valid, false otherwise.
   */
  @Override
  public boolean isValid() {
    // Both conditions must hold: result files must exist and consolidation must be enabled on the
    // variant. With consolidation disabled, there is no settlement curve to print.
    return this.variant.getResultManager().resultFilesExist() && this.variant.consolidationEnabledProperty().get();
  }
}
