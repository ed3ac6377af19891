/*
 * Draws a vertical cross-section of the soil layers from the surveys. It interpolates the
 * reference cotation and each layer's base cotation at 100 points along a line, then outlines and
 * fills each layer between its top and bottom curves. The terrain, surveys and record container
 * are fetched from their suppliers on every paint, so the drawing follows the current data.
 * viewType chooses which horizontal axis the section runs along. absoluteLocation chooses where
 * the section cuts, as a fraction of the padded range of the other axis. The placement, size and
 * modification methods return fixed values or do nothing.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.OptionalDouble;
import java.util.function.Function;
import java.util.function.Supplier;

import smile.interpolation.Interpolation2D;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class StandardStratigraphyFrontLevelPresenter implements StratigraphyFrontLevelPresenter {

    /**
     * Both can be changed after construction through the setters, and the next paint uses the new
     * values.
     */
    private ViewType viewType;
    /**
     * Fraction of the padded perpendicular range: 0 cuts at its low end and 1 at its high end.
     * With surveys at x 0 and 100 the range is -10..110, so 0.5 cuts at 50.
     */
    private double absoluteLocation;
    private final InterpolationMethod interpolationMethod;
    private final Supplier<Terrain> terrainProvider;
    private final Supplier<Sequence<Survey>> surveysProvider;
    private final Supplier<RecordContainer> recordContainerProvider;

    /**
     * Number of samples along the section for every cotation curve. The samples span
     * minCoordinate..maxCoordinate inclusive, spaced amplitude / 99 apart.
     */
    private static final int INTERNAL_DRAWING_STEP_COUNT = 100;

    public StandardStratigraphyFrontLevelPresenter(ViewType viewType,
                                                   double absoluteLocation,
                                                   InterpolationMethod interpolationMethod,
                                                   Supplier<Terrain> terrainProvider,
                                                   Supplier<Sequence<Survey>> surveysProvider,
                                                   Supplier<RecordContainer> recordContainerProvider) {

        this.viewType = viewType;
        this.absoluteLocation = absoluteLocation;
        this.interpolationMethod = interpolationMethod;
        this.terrainProvider = terrainProvider;
        this.surveysProvider = surveysProvider;
        this.recordContainerProvider = recordContainerProvider;
    }

    @Override
    public String getName() {
        // Only GLOBAL_X_FRONT_REAL_VIEW gives "Oyz"; every other view type gives "Oxz".
        return Resource.getLabel("krigeage_pour") + " " + (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "Oyz" : "Oxz");
    }

    @Override
    public double getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(double orientation) {
    }

    @Override
    public Point3D getCoordinates() {
        return new DefaultPoint3D();
    }

    @Override
    public void setCoordinates(Point3D coord) {
    }

    @Override
    public void setCoordinates(double x, double y, double z) {
    }

    @Override
    public double getXLength() {
        return 1;
    }

    @Override
    public void setXLength(double longueur) {
    }

    @Override
    public double getYWidth() {
        return 1;
    }

    @Override
    public void setYWidth(double largeur) {
    }

    @Override
    public double getZHeight() {
        return 0;
    }

    @Override
    public void setZHeight(double hauteur) {
    }

    @Override
    public Point2D[] getCorners() {
        // Corners of a fixed unit square, matching the X length and Y width of 1.
        return new Point2D[] {
                new Point2D.Double(),
                new Point2D.Double(1, 0),
                new Point2D.Double(1, 1),
                new Point2D.Double(0, 1)
        };
    }

    @Override
    public boolean contains(double x, double y) {
        return false;
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        // The label reads getName on every call, so it follows later view type changes. Text set
        // on it is ignored.
        return new LabelModel() {
            public void setText(String text) {
            }

            @Override
            public String getText() {
                return StandardStratigraphyFrontLevelPresenter.this.getName();
            }
        };
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        return null;
    }

    @Override
    public ThumbnailProvider getThumbnailProvider() {
        return new DefaultThumbnailProvider(this);
    }

    @Override
    public void setAsModified(ModificationSource source) {
    }

    @Override
    public boolean shouldRemoveResultFiles(Variant<?> variant) {
        return false;
    }

    @Override
    public boolean shouldIncrementModificationCounter(Variant<?> variant) {
        return false;
    }

    @Override
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setAbsoluteLocation(double absoluteLocation) {
        this.absoluteLocation = absoluteLocation;
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {

        // Nothing is drawn while the visibility provider hides this object.
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        drawContent(g2d, paintInfo);
    }

    private void drawContent(Graphics2D g2d, PaintInfo paintInfo) {

        // The hints are set on the caller's graphics and are not restored afterwards.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        // Scale applied to both the coordinate along the section and the cotations. Cotations are
        // negated when drawn, so higher values appear higher on screen.
        double factGraph = 15;

        Terrain terrain = terrainProvider.get();
        Sequence<Survey> surveys = surveysProvider.get();
        RecordContainer recordContainer = recordContainerProvider.get();

        Function<Survey, DoubleProperty> xMapper = Survey::xProperty;
        Function<Survey, DoubleProperty> yMapper = Survey::yProperty;

        // The perpendicular axis is x for GLOBAL_X_FRONT_REAL_VIEW and y otherwise. With no
        // surveys the range falls back to 0..1.
        double minPerpendicularCoordinate = surveys.stream()
                .map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper : yMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .min()
                .orElse(0);

        double maxPerpendicularCoordinate = surveys.stream()
                .map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper : yMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .max()
                .orElse(1);

        double perpendicularAmplitude = maxPerpendicularCoordinate - minPerpendicularCoordinate;

        // Pads the range by a tenth on each side: 0..100 becomes -10..110, with amplitude 120. If
        // every survey shares one coordinate, the amplitude is 0 and no padding is added.
        minPerpendicularCoordinate = minPerpendicularCoordinate - perpendicularAmplitude / 10;
        maxPerpendicularCoordinate = maxPerpendicularCoordinate + perpendicularAmplitude / 10;

        perpendicularAmplitude = maxPerpendicularCoordinate - minPerpendicularCoordinate;

        double perpendicularCoordinate = minPerpendicularCoordinate + absoluteLocation * perpendicularAmplitude;

        // The axis along the section is the opposite one to the perpendicular axis, padded the
        // same way.
        double minCoordinate = surveys.stream()
                .map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? yMapper : xMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .min()
                .orElse(0);

        double maxCoordinate = surveys.stream()
                .map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? yMapper : xMapper)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .max()
                .orElse(1);

        double amplitude = maxCoordinate - minCoordinate;

        minCoordinate = minCoordinate - amplitude / 10;
        maxCoordinate = maxCoordinate + amplitude / 10;

        amplitude = maxCoordinate - minCoordinate;

        // Row 0 holds the reference cotations, row i the base cotations of soil layer i - 1
        double[][] cotations = new double[terrain.getSoilLayerCount() + 1][INTERNAL_DRAWING_STEP_COUNT];

        // The bound is inclusive, so the reference surface and every layer base get a row.
        for (int i = 0; i <= terrain.getSoilLayerCount(); i++) {

            double[][] inputX = new double[surveys.size()][];
            double[] inputY = new double[surveys.size()];

            for (int j = 0; j < surveys.size(); j++) {

                // The interpolation inputs are always the survey (x, y) positions, whatever the
                // view. Only the sampled values change from row to row.
                inputX[j] = new double[] {
                        surveys.get(j).xProperty().get(),
                        surveys.get(j).yProperty().get()
                };

                if (i == 0) {
                    inputY[j] = surveys.get(j).referenceCotationProperty().get();
                } else {
                    // Each layer row uses the base cotation of the record held for that survey and
                    // the layer above the row.
                    inputY[j] = recordContainer.getRecord(surveys.get(j), terrain.getSoilLayerAt(i - 1))
                            .baseCotationProperty().get();
                }
            }

            // The minimum and maximum are compared below to detect a surface where every survey
            // has the same value.
            double minValue = Arrays.stream(inputY).min().orElse(0);
            double maxValue = Arrays.stream(inputY).max().orElse(1);

            Interpolation2D interpolation;
            // LINEAR uses IsovalueInterpolation. Any other method uses RBFInterpolation with the
            // kernel r -> r, except when all values are equal; then a constant function returns
            // that shared value.
            if (interpolationMethod == InterpolationMethod.LINEAR) {
                interpolation = new IsovalueInterpolation(inputX, inputY);
            } else if (minValue != maxValue) {
                interpolation = new RBFInterpolation(inputX, inputY, r -> r);
            } else {
                interpolation = (x, y) -> minValue;
            }


            // The fixed perpendicular coordinate is passed as x for GLOBAL_X_FRONT_REAL_VIEW and
            // as y otherwise. With a range of -10..110, sample j = 1 lies at -10 + 120 / 99 ≈
            // -8.79.
            for (int j = 0; j < INTERNAL_DRAWING_STEP_COUNT; j++) {
                if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
                    cotations[i][j] = interpolation.interpolate(perpendicularCoordinate,
                            minCoordinate + amplitude * j / (double) (INTERNAL_DRAWING_STEP_COUNT - 1));
                } else {
                    cotations[i][j] = interpolation.interpolate(
                            minCoordinate + amplitude * j / (double) (INTERNAL_DRAWING_STEP_COUNT - 1),
                            perpendicularCoordinate);
                }
            }
        }


        // Layer i is bounded above by row i and below by row i + 1.
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            Color nativeColor = terrain.getSoilLayerAt(i).getColor();
            // Two shades of the layer colour, used for the ends of the gradient fill.
            Color color1 = Tools.darkenOrLightenColor(nativeColor, 0.5f);
            Color color2 = Tools.darkenOrLightenColor(nativeColor, -0.5f);

            g2d.setPaint(Color.BLACK);
            g2d.setStroke(new AdaptiveStroke(2f, paintInfo));
            Path2D path = new Path2D.Double();
            int count = 0;
            // The path goes forward along the top curve, skipping NaN samples. count makes the
            // first valid point a moveTo and every later one a lineTo.
            for (int j = 0; j < INTERNAL_DRAWING_STEP_COUNT; j++) {
                if (!Double.isNaN(cotations[i][j])) {

                    double coordinate = minCoordinate + amplitude * j / (INTERNAL_DRAWING_STEP_COUNT - 1);

                    if (count == 0) {
                        path.moveTo(coordinate * factGraph, -cotations[i][j] * factGraph);
                    } else {
                        path.lineTo(coordinate * factGraph, -cotations[i][j] * factGraph);
                    }
                    count++;
                }
            }
            // The path then comes back along the bottom curve in reverse order, so the two curves
            // form one closed ring. It starts with moveTo only if the top curve had no valid
            // sample.
            for (int j = INTERNAL_DRAWING_STEP_COUNT - 1; j >= 0; j--) {
                if (!Double.isNaN(cotations[i + 1][j])) {

                    double coordinate = minCoordinate + amplitude * j / (INTERNAL_DRAWING_STEP_COUNT - 1);

                    if (count == 0) {
                        path.moveTo(coordinate * factGraph, -cotations[i + 1][j] * factGraph);
                    } else {
                        path.lineTo(coordinate * factGraph, -cotations[i + 1][j] * factGraph);
                    }
                    count++;
                }
            }
            // Layers whose top and bottom curves are entirely NaN are neither outlined nor filled.
            if (count > 0) {
                path.closePath();
                g2d.draw(path);

                // Non-NaN top cotations taken from the array and from its reversed copy give the
                // vertical positions of the gradient's start and end points.
                OptionalDouble otherExtremity1 = Arrays.stream(cotations[i])
                        .filter(cotation -> !Double.isNaN(cotation))
                        .findAny();

                if (otherExtremity1.isPresent()) {

                    OptionalDouble otherExtremity2 = Arrays.stream(Tools.reverseArray(cotations[i]))
                            .filter(cotation -> !Double.isNaN(cotation))
                            .findAny();

                    if (otherExtremity2.isPresent()) {

                        // The gradient runs from minCoordinate to maxCoordinate: color1, then the
                        // native colour at the middle, then color2. When amplitude is 0 both ends
                        // share one x, so the plain native colour is used instead.
                        g2d.setPaint(amplitude == 0 ? nativeColor : new LinearGradientPaint(
                                (float) (minCoordinate * factGraph),
                                -(float) (otherExtremity1.getAsDouble() * factGraph),
                                (float) (maxCoordinate * factGraph),
                                -(float) (otherExtremity2.getAsDouble() * factGraph),
                                new float[] {
                                        0f,
                                        0.5f,
                                        1
                                },
                                new Color[] {
                                        color1,
                                        nativeColor,
                                        color2
                                }));
                        // The fill comes after the outline, so it paints over the inner half of
                        // the stroke.
                        g2d.fill(path);
                        g2d.setPaint(Color.BLACK);
                    }
                }
            }
        }
    }
}
