package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoIsovaluesConfigurationPanel;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

/**
 * An implementation of {@link ResultPrintShot} for the isovalues result detailed printshot displayed in the result panel.
 *
 */
public class TasseldoIsovaluesPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

  private DoubleComboBoxItem item;
  private TasseldoIsovalueType tasseldoIsovalueType;
  private ViewType viewType;
  private double colorsLowerBound;
  private double colorsUpperBound;

  /**
   * Constructs a <code>TasseldoIsovaluesPrintShot</code> with the given image, variant, item, Tasseldo isovalue type, view type, and color range bounds.
   *
   * @param image                 image of the printshot.
   * @param variant               variant related to the printshot.
   * @param item                  item of the printshot.
   * @param tasseldoIsovalueType  Tasseldo isovalue type.
   * @param viewType              view type.
   * @param colorsLowerBound      lower bound of the color range.
   * @param colorsUpperBound      upper bound of the color range.
   */
  public TasseldoIsovaluesPrintShot(DivisibleImage image, TasseldoVariant variant, DoubleComboBoxItem item, TasseldoIsovalueType tasseldoIsovalueType, ViewType viewType,
                                    double colorsLowerBound, double colorsUpperBound) {
    super(image, variant);
    this.item = item;
    this.tasseldoIsovalueType = tasseldoIsovalueType;
    this.viewType = viewType;
    this.colorsLowerBound = colorsLowerBound;
    this.colorsUpperBound = colorsUpperBound;
    System.out.println("####################### new");
  }

  /**
   * Returns the configuration panel for the printshot.
   *
   * @return configuration panel.
   */
  @Override
  public Component getConfigurationPanel() {
    return new TasseldoIsovaluesConfigurationPanel(this);
  }

  /**
   * Returns the item of the printshot.
   *
   * @return printshot item.
   */
  public DoubleComboBoxItem getItem() {
    return this.item;
  }

  /**
   * Sets the item of the printshot.
   *
   * @param item printshot item.
   */
  public void setItem(DoubleComboBoxItem item) {
    System.out.println("####################### setItem " + item.toString());
    this.item = item;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the Tasseldo isovalue type of the printshot.
   *
   * @return Tasseldo isovalue type.
   */
  public TasseldoIsovalueType getTasseldoIsovalueType() {
    return this.tasseldoIsovalueType;
  }

  /**
   * Sets the Tasseldo isovalue type of the printshot.
   *
   * @param tasseldoIsovalueType Tasseldo isovalue type.
   */
  public void setTasseldoIsovalueType(TasseldoIsovalueType tasseldoIsovalueType) {
    System.out.println("####################### setTasseldoIsovalueType " + tasseldoIsovalueType.toString());
    this.tasseldoIsovalueType = tasseldoIsovalueType;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the view type of the printshot.
   *
   * @return view type.
   */
  public ViewType getViewType() {
    return this.viewType;
  }

  /**
   * Sets the view type of the printshot.
   *
   * @param viewType view type.
   * @param item     printshot item.
   */
  public void setViewType(ViewType viewType, DoubleComboBoxItem item) {
    // The view type and the item change together and are followed by a single redraw, because the
    // item's value is a coordinate along the axis of the view.
    System.out.println("####################### setViewType " + viewType.toString() + " " + item.toString());
    this.viewType = viewType;
    // Setting both fields before one redraw avoids drawing with a view type paired with an item
    // from another axis.
    this.item = item;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the lower bound of the color range.
   *
   * @return lower bound of the color range.
   */
  public double getColorsLowerBound() {
    return this.colorsLowerBound;
  }

  /**
   * Sets the lower bound of the color range.
   *
   * @param colorsLowerBound lower bound of the color range.
   */
  public void setColorsLowerBound(double colorsLowerBound) {
    System.out.println("####################### setColorsLowerBound " + colorsLowerBound);
    this.colorsLowerBound = colorsLowerBound;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the upper bound of the color range.
   *
   * @return upper bound of the color range.
   */
  public double getColorsUpperBound() {
    return this.colorsUpperBound;
  }

  /**
   * Sets the upper bound of the color range.
   *
   * @param colorsUpperBound upper bound of the color range.
   */
  public void setColorsUpperBound(double colorsUpperBound) {
    System.out.println("####################### setColorsUpperBound " + colorsUpperBound);
    this.colorsUpperBound = colorsUpperBound;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Redraws the isovalues printshot image.
   */
  @Override
  protected void redrawImage() {
    // The old thumbnail is removed while its key image is still referenced. The replacement image
    // keeps the previous pixel size.
    ThumbnailManager.removeThumbnail(this.image);
    this.image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                 .getIsovaluesImage(this.image.getWidth(), this.image.getHeight(), this.item, this.tasseldoIsovalueType, this.viewType,
                                    new ColorRange(this.colorsLowerBound, this.colorsUpperBound));
    ThumbnailManager.addThumbnail(this.image, this.getHighQualityThumbnail(this.image));
  }

  /**
   * Returns the title of the printshot.
   *
   * @return printshot title.
   */
  @Override
  public String getTitle() {
    String coordinate;
    try {
      // If formatting throws ParseException, the raw number is shown instead, so the title is
      // always produced.
      coordinate = GUIFactory.DECIMAL_FORMATTER_00.valueToString(this.item.getValue());
    } catch (ParseException e) {
      coordinate = this.item.getValue() + "";
    }
    String axisName;
    // Axis naming: a top view cuts at a Z level, an X front view names X, and every other view
    // type falls through to Y.
    if (this.viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
      axisName = "Z";
    } else if (this.viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
      axisName = "X";
    } else {
      axisName = "Y";
    }
    // The type name is read through the getter, which returns the same field as the other title
    // parts.
    return Resource.getLabel("nuage_2d") + " / " + axisName + "=" + coordinate + " m / " + this.getTasseldoIsovalueType().toString();
  }

  /**
   * Checks if the printshot is valid (result files exist).
   *
   * @return true if the printshot is valid, false otherwise.
   */
  @Override
  public boolean isValid() {
    return this.variant.getResultManager().resultFilesExist();
  }
}
