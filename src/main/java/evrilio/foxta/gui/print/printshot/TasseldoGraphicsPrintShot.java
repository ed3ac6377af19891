package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.util.function.Function;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasseldoGraphicsConfigurationPanel;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * An implementation of {@link GraphicsPrintShot} for Tasseldo module.
 *
 */
public class TasseldoGraphicsPrintShot extends GraphicsPrintShot<TasseldoVariant> {

  private SoilLayer displayedSoilLayer;
  private boolean isovalues;
  private double absoluteLocation;

  /**
   * Constructs a <code>TasseldoGraphicsPrintShot</code> with the specified parameters.
   *
   * @param variant                    variant associated with the graphics.
   * @param dataPanel                  data panel to display the graphics from.
   * @param foxtaObjectVisibilities    foxta objects visibilities.
   * @param viewType                   viewtype with which the image is displayed.
   */
  public TasseldoGraphicsPrintShot(TasseldoVariant variant, DataPanel<TasseldoVariant> dataPanel,
                                   Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
    // Defaults: no soil layer, no isovalues and a location of 0, which is the low end of the
    // perpendicular range in the title computation.
    this(variant, dataPanel, foxtaObjectVisibilities, viewType, null, false, 0);
  }

  /**
   * Constructs a <code>TasseldoGraphicsPrintShot</code> with the specified parameters.
   *
   * @param variant                    variant associated with the graphics.
   * @param dataPanel                  data panel to display the graphics from.
   * @param foxtaObjectVisibilities    foxta objects visibilities.
   * @param viewType                   viewtype with which the image is displayed.
   * @param displayedSoilLayer         soil layer displayed on the image.
   * @param isovalues                  <code>true</code> if isovalues are used.
   * @param absoluteLocation           absolute location.
   */
  public TasseldoGraphicsPrintShot(TasseldoVariant variant, DataPanel<TasseldoVariant> dataPanel,
                                   Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType,
                                   SoilLayer displayedSoilLayer, boolean isovalues, double absoluteLocation) {
    // The image is taken from whatever the graphical panel shows at construction time. The main
    // frame must therefore already be built when this constructor runs.
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
    this.displayedSoilLayer = displayedSoilLayer;
    this.isovalues = isovalues;
    this.absoluteLocation = absoluteLocation;
  }

  /**
   * Returns the configuration panel for this print shot.
   *
   * @return configuration panel.
   */
  @Override
  public Component getConfigurationPanel() {
    return new TasseldoGraphicsConfigurationPanel(this);
  }

  /**
   * Returns the displayed soil layer.
   *
   * @return displayed soil layer.
   */
  public SoilLayer getDisplayedSoilLayer() {
    return this.displayedSoilLayer;
  }

  /**
   * Sets the displayed soil layer.
   *
   * @param displayedSoilLayer displayed soil layer.
   */
  public void setDisplayedSoilLayer(SoilLayer displayedSoilLayer) {
    this.displayedSoilLayer = displayedSoilLayer;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns {@code true} if isovalues are used.
   *
   * @return {@code true} if isovalues are used.
   */
  public boolean isIsovalues() {
    return this.isovalues;
  }

  /**
   * Sets whether isovalues are used.
   *
   * @param isovalues whether isovalues are used.
   */
  public void setIsovalues(boolean isovalues) {
    this.isovalues = isovalues;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Returns the absolute location.
   *
   * @return absolute location.
   */
  public double getAbsoluteLocation() {
    return this.absoluteLocation;
  }

  /**
   * Sets the absolute location.
   *
   * @param absoluteLocation absolute location.
   */
  public void setAbsoluteLocation(double absoluteLocation) {
    this.absoluteLocation = absoluteLocation;
    this.redrawImage();
    this.setModified();
  }

  /**
   * Applies this print shot's display settings to a <code>FoxtaObject</code> before it is rendered on the image.
   *
   * @param foxtaObject foxtaObject to be configured.
   */
  @Override
  protected void configureFoxtaObjectBeforeRendering(FoxtaObject foxtaObject) {
    // Only the two stratigraphy presenters receive settings. Top-level presenters get the layer
    // and the isovalues flag; front-level presenters get the view and the location. All other
    // objects are rendered unchanged.
    if (foxtaObject instanceof StratigraphyTopLevelPresenter) {
      ((StratigraphyTopLevelPresenter) foxtaObject).setSoilLayer(this.displayedSoilLayer);
      ((StratigraphyTopLevelPresenter) foxtaObject).setIsovalues(this.isovalues);
    } else if (foxtaObject instanceof StratigraphyFrontLevelPresenter) {
      ((StratigraphyFrontLevelPresenter) foxtaObject).setViewType(this.viewType);
      ((StratigraphyFrontLevelPresenter) foxtaObject).setAbsoluteLocation(this.absoluteLocation);
    }
  }

  /**
   * Returns the title of the tasseldo's graphic print shot.
   *
   * @return tasseldo's graphic print shot title.
   */
  @Override
  public String getTitle() {
    if (this.dataPanel instanceof TasseldoSoilDataPanel || this.dataPanel instanceof TasseldoSoilBehaviorDataPanel) {
      // A top view names the layer; any other view shows the position of the front cut along the
      // perpendicular axis.
      if (this.viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
        if (this.displayedSoilLayer == null) {
          return super.getTitle() + " (" + Resource.getLabel("terrain_naturel") + ")";
        } else {
          return super.getTitle() + " (" + Resource.getLabel("couche") + " ["
                 + (this.variant.terrainProperty().get().getIndexOf(this.displayedSoilLayer) + 1) + "])";
        }
      } else {
        Function<Survey, DoubleProperty> xMapper = Survey::xProperty;
        Function<Survey, DoubleProperty> yMapper = Survey::yProperty;
        // With no surveys, the range falls back to 0..1, so the arithmetic below always has a span
        // to work with.
        double minPerpendicularCoordinate = this.variant.surveysProperty().stream().map(this.viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper : yMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
        double maxPerpendicularCoordinate = this.variant.surveysProperty().stream().map(this.viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper : yMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);
        double perpendicularAmplitude = maxPerpendicularCoordinate - minPerpendicularCoordinate;
        // The survey range is widened by 10% on each side, which matches a 20% larger amplitude.
        // For example, surveys from 0 to 100 give -10..110, an amplitude of 120, and a location of
        // 0.5 maps to 50 m.
        minPerpendicularCoordinate -= perpendicularAmplitude / 10;
        maxPerpendicularCoordinate += perpendicularAmplitude / 10;
        perpendicularAmplitude = maxPerpendicularCoordinate - minPerpendicularCoordinate;
        return super.getTitle() + " (" + (this.viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y") + "="
               + GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate + (this.absoluteLocation * perpendicularAmplitude)) + " m)";
      }
    } else {
      // Other data panels get the inherited title with no layer or cut suffix.
      return super.getTitle();
    }
  }
}
