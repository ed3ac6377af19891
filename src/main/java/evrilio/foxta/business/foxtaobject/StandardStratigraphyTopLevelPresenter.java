/*
 * Builds and draws a 2D coloured map of an elevation field from survey points: the base level of
 * one soil layer's records, or each survey's reference level when no layer is set. refreshData
 * runs from the constructor and from setSoilLayer. Under a lock it filters the surveys, reads
 * their values and prepares either a radial-basis interpolator (non-linear method) or a
 * Delaunay-triangulated isovalue pack (any other method), plus the data bounds. drawContent then
 * reads that shared state to paint the field, a colour key with value ticks, a coordinate grid and
 * the survey markers on a fixed 750 by 750 canvas. getLocalCoordinates inverts the same
 * pixel-to-world mapping for pointer queries.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Supplier;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.geometry.Point3D;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;

import smile.interpolation.Interpolation2D;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.common.mesh.IsovalueZone;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.file.DefaultElementResult;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.DefaultIsovalueElement;
import evrilio.foxta.gui.resultpanel.isovalue.DefaultIsovaluePack;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * 2D presenter of the dedicated top level stratigraphy (or interpolation) result.
 */
public class StandardStratigraphyTopLevelPresenter implements StratigraphyTopLevelPresenter {

    /**
     * Null selects the surveys' own reference levels instead of a layer's base levels; changing it
     * through setSoilLayer rebuilds all derived state.
     */
    private SoilLayer soilLayer;
    
    private final Supplier<Sequence<Survey>> surveysProvider;
    private final Supplier<RecordContainer> recordContainerProvider;
    
    /**
     * refreshData holds this monitor for its whole rebuild, so the derived fields below are
     * replaced together.
     */
    private final Object lockObject;
    
    /**
     * Set only by a successful non-linear refresh; null after a linear refresh or a failed one, so
     * at most one of interpolator and isovaluePack is non-null.
     */
    private DoubleBinaryOperator interpolator;
    /**
     * Tight box around the kept surveys; the linear drawing path uses its min y and height to
     * place the isovalue zone outlines.
     */
    private Bounds theoreticalBounds;
    /**
     * Theoretical box grown by a tenth of its width and height on every side; it is the world area
     * mapped onto the plot.
     */
    private Bounds practicalBounds;
    /**
     * Null after a successful refresh; otherwise it selects the message drawContent shows in place
     * of the map.
     */
    private KrigingError krigingError;
    
    /**
     * Value for each kept survey; drawContent takes the colour scale's minimum and maximum from
     * these values.
     */
    private Map<Survey, Double> mappedSurveyValues;
    
    /**
     * Chooses coarse 10-pixel banded cells over fine 3-pixel smooth cells in the non-linear path,
     * and the banded palette for the key; setIsovalues changes it without a refresh.
     */
    private boolean isovalues;
    private final InterpolationMethod interpolationMethod;
    /**
     * Set only by a successful linear refresh; its zones are painted directly in drawContent.
     */
    private DefaultIsovaluePack isovaluePack;
    
    private BufferedImage cache;
    private double cachedScale;
    
    private final ExecutorService executorService;
    
    /**
     * Cell sizes in canvas pixels for the smooth grid and the banded grid of the non-linear path.
     */
    private static final double SQUARE_SIDE = 3d, ISO_SQUARE_SIDE = 10d;
    /**
     * Number of discrete bands in the banded palette.
     */
    private static final int ISO_COLOR_COUNT = 20;
    /**
     * Palette of the banded rendering, sampled evenly from the smooth scale.
     */
    private static final Color[] ISO_COLORS;
    /**
     * Height of the band above the plot, where messages go and where the plot starts, and width of
     * the key column at the right edge.
     */
    private static final double TITLE_HEIGHT = 50d, KEY_LEGEND_WIDTH = 100d;
    
    /**
     * Candidate tick spacings in 1-2-5 steps, kept in ascending order because generateTicks takes
     * the first one that leaves enough room.
     */
    private static final double[] TICK_OFFSETS;
    static {
        TICK_OFFSETS = new double[]{
            1E-10d, 2E-10d, 5E-10d,
            1E-9d, 2E-9d, 5E-9d,
            1E-8d, 2E-8d, 5E-8d,
            1E-7d, 2E-7d, 5E-7d,
            1E-6d, 2E-6d, 5E-6d,
            1E-5d, 2E-5d, 5E-5d,
            1E-4d, 2E-4d, 5E-4d,
            1E-3d, 2E-3d, 5E-3d,
            1E-2d, 2E-2d, 5E-2d,
            1E-1d, 2E-1d, 5E-1d,
            1d, 2d, 5d,
            10d, 20d, 50d,
            1E2d, 2E2d, 5E2d,
            1E3d, 2E3d, 5E3d,
            1E4d, 2E4d, 5E4d,
            1E5d, 2E5d, 5E5d,
            1E6d, 2E6d, 5E6d,
            1E7d, 2E7d, 5E7d,
            1E8d, 2E8d, 5E8d,
            1E9d, 2E9d, 5E9d,
            1E10d, 2E10d, 5E10d
        };
    }
    /**
     * Fixed canvas size in drawing units; the plot fills it minus the title band and the key
     * column.
     */
    private static final double INTERNAL_DRAWING_WIDTH = 750d;
    private static final double INTERNAL_DRAWING_HEIGHT = 750d;
    
    static {
        // computeColor with iso false never reads ISO_COLORS, so it can fill the array it later
        // reads.
        ISO_COLORS = new Color[ISO_COLOR_COUNT];
        // Samples at 0, 1/19, ..., 1 so the first band is the scale's low end (brown) and the last
        // its high end (dark violet).
        for (int i = 0; i < ISO_COLORS.length; i++)
            ISO_COLORS[i] = computeColor(i / (double) (ISO_COLORS.length - 1), false);
    }
    
    /**
     * Builds and initializes this presenter.
     * @param soilLayer the {@link SoilLayer} displayed; it can alternatively be {@code null} to display the topsoil interpolation
     * @param isovalues {@code true} meaning the isovalue engine has been chosen (not the smooth values rendering)
     * @param interpolationMethod either linear or non-linear
     * @param surveysProvider the backing {@link Survey}s providing data points
     * @param recordContainerProvider the current {@link RecordContainer}, providing data points
     */
    public StandardStratigraphyTopLevelPresenter(final SoilLayer soilLayer, final boolean isovalues, final InterpolationMethod interpolationMethod, final Supplier<Sequence<Survey>> surveysProvider, final Supplier<RecordContainer> recordContainerProvider) {
        this.soilLayer = soilLayer;
        this.surveysProvider = surveysProvider;
        this.recordContainerProvider = recordContainerProvider;
        this.lockObject = new Object();
        this.interpolator = null;
        this.theoreticalBounds = null;
        this.practicalBounds = null;
        this.krigingError = null;
        this.mappedSurveyValues = null;
        this.isovaluePack = null;
        this.isovalues = isovalues;
        this.interpolationMethod = interpolationMethod;
        this.cache = null;
        this.cachedScale = Double.NaN;
        // Single-thread executor created with the presenter.
        this.executorService = Executors.newSingleThreadExecutor();
        // Computes bounds, values and the interpolator or isovalue pack right away, so drawContent
        // has state to read from the first paint.
        this.refreshData();
    }
    
    /**
     * Rebuilds all derived state from the current surveys and soil layer. A failure nulls the
     * drawing fields and records a KrigingError. Success leaves either interpolator or
     * isovaluePack set, together with both bounds and the value map.
     */
    private void refreshData() {
        // A holder is used so the lambdas below can replace the map, which a plain local variable
        // would not allow.
        final AtomicReference<Map<Survey, Double>> mappedValuesReference = new AtomicReference<>(new HashMap<>());
        
        synchronized (lockObject) {
            // two surveys sharing the same coordinates invalidate the whole set
            final List2<Survey> filteredSurveys = new SmartList<>();
            // The provider is queried again on each use, so the list should not change while this
            // loop runs.
            for (int i = 0; i < surveysProvider.get().size(); i++) {
                final Survey surveyI = surveysProvider.get().get(i);
                boolean found = false;
                // equal coordinates of survey i and j
                for (int j = 0; j < i; j++) {
                    final Survey surveyJ = surveysProvider.get().get(j);
                    if (surveyI.xProperty().get() == surveyJ.xProperty().get() && surveyI.yProperty().get() == surveyJ.yProperty().get()) {
                        found = true;
                        break;
                    }
                }
                
                // Emptying the list here makes the fewer-than-three check below fire, so a set
                // with duplicate coordinates is reported as NOT_ENOUGH_VALID_SURVEYS.
                if (found) {
                    filteredSurveys.clear();
                    break;
                }
                
                filteredSurveys.add(surveyI);
            }
            
            boolean notEnoughSurveys = false;
            // Three points is the minimum for one triangle in the linear path and for the
            // interpolation in the other.
            if (filteredSurveys.size() < 3) {
                filteredSurveys.clear();
                notEnoughSurveys = true;
            } else {
                // With a layer set, each survey's record for that layer gives its base level;
                // without one, the survey's reference level is used.
                filteredSurveys.forEach(survey -> mappedValuesReference.get().put(survey, (soilLayer != null ? recordContainerProvider.get().getRecord(survey, soilLayer).baseCotationProperty() : survey.referenceCotationProperty()).get()));

                if (filteredSurveys.size() < 3)
                    filteredSurveys.clear();

                // Rebuilds the map from the list, so the value map holds exactly the surveys still
                // in the list.
                final Map<Survey, Double> tempMappedValues = new HashMap<>();
                filteredSurveys.stream()
                .forEach(survey -> tempMappedValues.put(survey, mappedValuesReference.get().get(survey)));
                
                mappedValuesReference.set(tempMappedValues);
            }

            // Clears every derived field so drawContent falls back to its message branch instead
            // of drawing stale data.
            if (filteredSurveys.isEmpty()) {
                interpolator = null;
                theoreticalBounds = null;
                practicalBounds = null;
                // notEnoughSurveys is set on every path that leaves the list empty here, so in
                // practice this stores NOT_ENOUGH_VALID_SURVEYS.
                krigingError = notEnoughSurveys ? KrigingError.NOT_ENOUGH_VALID_SURVEYS : KrigingError.NOT_ENOUGH_CORRECT_VALUES;
                mappedSurveyValues = null;
                isovaluePack = null;
                
                return;
            }

            // Non-linear: a radial-basis interpolator evaluated per pixel cell at draw time.
            // Otherwise: a piecewise-linear surface over a Delaunay triangulation, turned into
            // isovalue zones now.
            if (interpolationMethod == InterpolationMethod.NON_LINEAR) {
                final double[][] inputX = new double[filteredSurveys.size()][];
                final double[] inputY = new double[filteredSurveys.size()];

                for (int i = 0; i < filteredSurveys.size(); i++) {
                    final Survey survey = filteredSurveys.get(i);
                    inputX[i] = new double[] {survey.xProperty().get(), survey.yProperty().get()};
                    inputY[i] = mappedValuesReference.get().get(survey);
                }

                // The defaults are never used because at least three values exist at this point.
                final double minY = Arrays.stream(inputY).min().orElse(0d);
                final double maxY = Arrays.stream(inputY).max().orElse(1d);

                // A flat field uses a constant function, so the radial-basis system is not built
                // from identical values.
                if (minY == maxY)
                    interpolator = (x, y) -> minY;
                else {
                    interpolator = new DoubleBinaryOperator() {
                        // The identity kernel u -> u makes each basis term grow linearly with
                        // distance from its survey.
                        private final Interpolation2D interpolation = new RBFInterpolation(inputX, inputY, u -> u);

                        @Override
                        public double applyAsDouble(final double x, final double y) {
                            try {
                                // Any exception from the library yields 0 for that point instead
                                // of stopping the paint.
                                return interpolation.interpolate(x, y);
                            } catch (final Exception e) {
                                return 0d;
                            }
                        }
                    };
                }
                isovaluePack = null;
            } else {
                // The x and y extents decide whether coordinates are rescaled before
                // triangulation.
                final double minX = mappedValuesReference.get().entrySet().stream()
                .map(Map.Entry::getKey)
                .map(Survey::xProperty)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .min()
                .orElse(0d);

                final double maxX = mappedValuesReference.get().entrySet().stream()
                .map(Map.Entry::getKey)
                .map(Survey::xProperty)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .max()
                .orElse(1d);

                final double deltaX = maxX - minX;

                final DoubleUnaryOperator xNormalizer; {
                    // Rescales x to [0, 1] only for wide or distant ranges, e.g. x from 1000 to
                    // 1200 gives 1100 -> 0.5; coordinates within [-100, 100] and spanning at most
                    // 100 are kept unchanged.
                    if (deltaX > 100d || minX < -100d || maxX > 100d)
                        xNormalizer = x -> (x - minX) / deltaX;
                    else
                        xNormalizer = null;
                }

                final double minY = mappedValuesReference.get().entrySet().stream()
                .map(Map.Entry::getKey)
                .map(Survey::yProperty)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .min()
                .orElse(0d);

                final double maxY = mappedValuesReference.get().entrySet().stream()
                .map(Map.Entry::getKey)
                .map(Survey::yProperty)
                .mapToDouble(ReadOnlyDoubleProperty::get)
                .max()
                .orElse(1d);

                final double deltaY = maxY - minY;

                final DoubleUnaryOperator yNormalizer; {
                    if (deltaY > 100d || minY < -100d || maxY > 100d)
                        yNormalizer = y -> (y - minY) / deltaY;
                    else
                        yNormalizer = null;
                }
                
                // The defaults only apply to an empty map, which cannot occur here.
                final double minValue = mappedValuesReference.get().values().stream()
                    .mapToDouble(Double::doubleValue)
                    .min()
                    .orElse(-Double.MAX_VALUE),
                        
                maxValue = mappedValuesReference.get().values().stream()
                    .mapToDouble(Double::doubleValue)
                    .max()
                    .orElse(Double.MAX_VALUE);
                
                // Widens a flat range by one so the colour range has a non-zero span, the same
                // adjustment drawContent makes for its key ticks.
                final ColorRange colorRange = new ColorRange(minValue, minValue != maxValue ? maxValue : maxValue + 1d);
                
                final DelaunayTriangulator triangulator = new DelaunayTriangulator(message -> Common.getLogger().warn(message));
                // Links each normalized 2D node back to its original x, y and value, because the
                // triangulator returns only normalized corners.
                final Map<Point2D, Point3D> pointMap = new HashMap<>(mappedValuesReference.get().size());

                for (final Map.Entry<Survey, Double> entry : mappedValuesReference.get().entrySet()) {
                    final Point3D valuedPoint = new Point3D(entry.getKey().xProperty().get(), entry.getKey().yProperty().get(), entry.getValue());
                    // Normalized and original coordinates are kept apart so triangulation runs on
                    // the rescaled plane while the triangles are built from world coordinates.
                    final Point2D normalizedPoint = new Point2D.Double(xNormalizer == null ? valuedPoint.getX() : xNormalizer.applyAsDouble(valuedPoint.getX()), yNormalizer == null ? valuedPoint.getY() : yNormalizer.applyAsDouble(valuedPoint.getY()));

                    triangulator.insertNode(normalizedPoint);
                    pointMap.put(normalizedPoint, valuedPoint);
                }
                
                // Each array holds the three corners of one triangle, in the same normalized
                // instances that were inserted, so the pointMap lookups find them.
                final List2<Point2D[]> triangleArrays = triangulator.computeTriangles();
                final DefaultIsovalueResultContainer isovalueResultContainer = new DefaultIsovalueResultContainer("", "");
                
                for (int i = 0; i < triangleArrays.size(); i++) {
                    final Point2D[] normalizedPoints = triangleArrays.get(i);
                    // Maps normalized corners back to world coordinates and values.
                    final Point3D valuedPoint1 = pointMap.get(normalizedPoints[0]), valuedPoint2 = pointMap.get(normalizedPoints[1]), valuedPoint3 = pointMap.get(normalizedPoints[2]);

                    final double[]
                        xArray = new double[] {
                            valuedPoint1.getX(),
                            valuedPoint2.getX(),
                            valuedPoint3.getX() },
                        yArray = new double[] {
                            valuedPoint1.getY(),
                            valuedPoint2.getY(),
                            valuedPoint3.getY() },
                        valueArray = new double[] {
                            valuedPoint1.getZ(),
                            valuedPoint2.getZ(),
                            valuedPoint3.getZ() };

                    // Element numbers start at 1; the trailing 1, 2, 3 give the element's corner
                    // indices.
                    isovalueResultContainer.addElement(new DefaultIsovalueElement(new DefaultElementResult(i + 1, xArray, yArray, valueArray), 1, 2, 3));
                }
                
                Color[] FXcolors = ISO_COLORS;
                // The isovalue pack works with AWT colours, so the JavaFX palette is converted
                // first.
                java.awt.Color[] colors = Arrays.stream(FXcolors)
                        .map(StandardStratigraphyTopLevelPresenter::convertFXToSwingColor)
                        .toArray(java.awt.Color[]::new);
                // Repeats the last colour, which gives the pack 21 colours for the 20 palette
                // entries.
                colors = Tools.append(colors, colors[colors.length - 1]);
                
                isovaluePack = new DefaultIsovaluePack(null, isovalueResultContainer, colorRange, colors);
                // Builds the coloured zones now, so drawContent only iterates over them.
                isovaluePack.compileIsovalue(null, null);
                
                // Clears any interpolator from an earlier non-linear refresh so only the isovalue
                // path is active.
                interpolator = null;
            }
            
            // Both bounds are built from the kept surveys only, whatever the interpolation method.
            double minX = filteredSurveys.stream()
                            .mapToDouble(survey -> survey.xProperty().get())
                            .min()
                            .orElse(0d);

            double maxX = filteredSurveys.stream()
                            .mapToDouble(survey -> survey.xProperty().get())
                            .max()
                            .orElse(1d);

            double offsetX = maxX - minX;

            double minY = filteredSurveys.stream()
                            .mapToDouble(survey -> survey.yProperty().get())
                            .min()
                            .orElse(0d);

            double maxY = filteredSurveys.stream()
                            .mapToDouble(survey -> survey.yProperty().get())
                            .max()
                            .orElse(1d);

            double offsetY = maxY - minY;

            theoreticalBounds = new BoundingBox(minX, minY, offsetX, offsetY);

            // Pads each side by a tenth of the extent. Example: x from 0 to 100 gives offset 100,
            // so min -10, max 110 and width 120.
            offsetX = (maxX += offsetX / 10d) - (minX -= offsetX / 10d);
            offsetY = (maxY += offsetY / 10d) - (minY -= offsetY / 10d);

            practicalBounds = new BoundingBox(minX, minY, offsetX, offsetY);

            // Published last, together with the cleared error, so a successful refresh leaves
            // every drawing field consistent.
            this.mappedSurveyValues = mappedValuesReference.get();
            this.krigingError = null;
        }
    }
    
    @Override
    public String getName() {
        // Resource labels for the title prefix and for the no-layer case.
        return Resource.getLabel("krigeage_pour") + " " + (soilLayer != null ? soilLayer.getName() : Resource.getLabel("tn"));
    }
    
    @Override
    public double getOrientation() {
        // Orientation, position and size accessors below return fixed values and their setters
        // ignore input: the map lives on its own canvas and is not placed in the 3D scene.
        return 0d;
    }
    
    @Override
    public void setOrientation(final double orientation) {
    }
    
    @Override
    public evrilio.foxta.business.Point3D getCoordinates() {
        return new DefaultPoint3D();
    }
    
    @Override
    public void setCoordinates(final evrilio.foxta.business.Point3D coord) {
    }
    
    @Override
    public void setCoordinates(final double x, final double y, final double z) {
    }
    
    @Override
    public double getXLength() {
        return 1d;
    }
    
    @Override
    public void setXLength(final double longueur) {
    }
    
    @Override
    public double getYWidth() {
        return 1d;
    }
    
    @Override
    public void setYWidth(final double largeur) {
    }
    
    @Override
    public double getZHeight() {
        return 0d;
    }
    
    @Override
    public void setZHeight(final double hauteur) {
    }
    
    @Override
    public Point2D[] getCorners() {
        // Unit square corners, matching the fixed lengths of 1 returned above.
        return new Point2D[] {
                            new Point2D.Double(),
                            new Point2D.Double(1d, 0d),
                            new Point2D.Double(1d, 1d),
                            new Point2D.Double(0d, 1d)
        };
    }
    
    @Override
    public boolean contains(final double x, final double y) {
        // Always false, so pointer hit-testing never selects this presenter.
        return false;
    }
    
    @Override
    public LabelModel getNameProvider(final PaintInfo paintInfo) {
        return new LabelModel() {
            public void setText(final String text) {
            }
            
            @Override
            public String getText() {
                // Reads the name on each call, so the label follows later setSoilLayer changes.
                return StandardStratigraphyTopLevelPresenter.this.getName();
            }
        };
    }
    
    @Override
    public Image getThumbnail(final PaintInfo paintInfo) {
        return null;
    }
    
    @Override
    public ThumbnailProvider getThumbnailProvider() {
        return new DefaultThumbnailProvider(this);
    }
    
    @Override
    public void setAsModified(final ModificationSource source) {
    }
    
    @Override
    public boolean shouldRemoveResultFiles(final Variant<?> variant) {
        return false;
    }
    
    @Override
    public boolean shouldIncrementModificationCounter(final Variant<?> variant) {
        return false;
    }
    
    @Override
    public void setSoilLayer(final SoilLayer soilLayer) {
        this.soilLayer = soilLayer;
        // A new layer changes every value, so bounds, interpolator and isovalue pack are rebuilt.
        this.refreshData();
    }

    @Override
    public void setIsovalues(final boolean isovalues) {
        // Only affects later draws; the interpolator and isovalue pack do not depend on this flag,
        // so no refresh is needed.
        this.isovalues = isovalues;
    }
    
    @Override
    public void paint(final Graphics2D g2, final O3DReference o3dReference, final PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
            return;

        // Draws through a GraphicalDelegate wrapper around the AWT graphics.
        drawContent(new Graphics2DBridge(g2), paintInfo);
    }
    
    /**
     * Paints the whole canvas in a fixed order: background, coloured field, white margins, colour
     * key and ticks, translucent veil, grid and axis labels, then survey markers. Each later layer
     * is drawn over the earlier ones, so reordering changes what stays visible.
     */
    private void drawContent(final GraphicalDelegate gd, final PaintInfo paintInfo) {
        // Canvas units per device pixel; adding 1 / scale to a cell size widens it by about one
        // device pixel so neighbouring cells overlap without seams.
        final double scale = paintInfo.getTransform().getScaleX();
        gd.setLineCap(StrokeLineCap.BUTT);
        
        gd.setFill(Color.WHITE);
        gd.fillRect(0d, 0d, INTERNAL_DRAWING_WIDTH, INTERNAL_DRAWING_HEIGHT);
        // Extreme doubles mark a missing value map; the check below stops drawing on them.
        final double minValue = mappedSurveyValues != null ? mappedSurveyValues.values().stream()
                .mapToDouble(Double::doubleValue)
                .min()
                .orElse(-Double.MAX_VALUE) : -Double.MAX_VALUE,
            
            maxValue = mappedSurveyValues != null ? mappedSurveyValues.values().stream()
                    .mapToDouble(Double::doubleValue)
                    .max()
                    .orElse(Double.MAX_VALUE) : Double.MAX_VALUE;
        
        // Nothing to draw: shows a message chosen by the stored error, centred horizontally at the
        // bottom of the title band.
        if ((interpolator == null && isovaluePack == null) || practicalBounds == null) {
            gd.setFill(Color.web("#FFA500"));
            final String message;
            if (krigingError == KrigingError.INCORRECT_VALUE_RANGE) message = Resource.getLabel("impossible_generer_champ_couleurs");
            else if (krigingError == KrigingError.NOT_ENOUGH_CORRECT_VALUES) message = Resource.getLabel("pas_assez_valeurs_correctes");
            else message = Resource.getLabel("veuillez_saisir_coordonnees");

            gd.setFont(Font.font("Segoe UI", 13d));
            final double stringWidth = Metrics.getStringDimensions(message, gd.getFont()).getWidth();
            gd.fillText(message, (INTERNAL_DRAWING_WIDTH - stringWidth) / 2d, TITLE_HEIGHT);

            return;
        }
        
        if (minValue == -Double.MAX_VALUE || maxValue == Double.MAX_VALUE)
            return; // shouldn't happen
        
        // World units per pixel on each axis over the 650 by 700 plot. The larger ratio is used
        // for both axes so the whole practical box fits without distortion.
        final double xRatio = practicalBounds.getWidth() / (INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH), yRatio = practicalBounds.getHeight() / (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT), ratio = Math.max(xRatio, yRatio);
        // Centres the shorter axis. Example: width 130, height 70 gives xRatio 0.2, yRatio 0.1 and
        // ratio 0.2, so yOffset = -(700 - 350) / 2 = -175. World maxY then lands at pixel y 225.
        final double xOffset = xRatio < yRatio ? -(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH - practicalBounds.getWidth() / yRatio) / 2d : 0d, yOffset = xRatio > yRatio ? -(INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - practicalBounds.getHeight() / xRatio) / 2d : 0d;

        if (interpolationMethod == InterpolationMethod.NON_LINEAR) {
            // interpolated value at the center of each square of the drawing grid
            final Map<javafx.geometry.Point2D, DB> mappedValues = new HashMap<>();
            // The loops run to 750 and 650 inclusive, so the last cells spill past the plot; the
            // white fills after this branch cover that spill.
            for (double y = TITLE_HEIGHT; y <= INTERNAL_DRAWING_HEIGHT; y += isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE)
                for (double x = 0d; x <= INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH; x += isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) {
                    // Pixel-to-world mapping of the cell centre; y is flipped so larger world y is
                    // drawn higher.
                    final double x2 = ratio * (x + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) / 2d + xOffset) + practicalBounds.getMinX(), y2 = practicalBounds.getMaxY() - (ratio * (y - TITLE_HEIGHT + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) / 2d + yOffset));
                    final double x2Left = ratio * (x + xOffset) + practicalBounds.getMinX(),
                            x2Right = ratio * (x + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + xOffset) + practicalBounds.getMinX(),
                            y2Top = practicalBounds.getMaxY() - ratio * (y - TITLE_HEIGHT + yOffset),
                            y2Bottom = practicalBounds.getMaxY() - ratio * (y - TITLE_HEIGHT + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + yOffset);
                    // A cell is drawn only if its world rectangle overlaps the practical box. Keys
                    // are the cell's top-left pixel, and whole-number steps keep those doubles
                    // exact, so later lookups by recomputed coordinates match.
                    mappedValues.put(new javafx.geometry.Point2D(x, y), new DB(interpolator.applyAsDouble(x2, y2),
                            x2Right >= practicalBounds.getMinX() && x2Left <= practicalBounds.getMaxX() && y2Top >= practicalBounds.getMinY() && y2Bottom <= practicalBounds.getMaxY()));
                }

            mappedValues.entrySet().stream()
                .filter(entry -> entry.getValue().shown)
                .forEach(entry -> {
                    // If all values are equal the division gives 0/0 = NaN, which computeColor
                    // treats as 0.
                    gd.setFill(computeColor((entry.getValue().value - minValue) / (maxValue - minValue), isovalues));
                    gd.fillRect(entry.getKey().getX(), entry.getKey().getY(), (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + 1d / scale, (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + 1d / scale);
                });
            
            // Banded mode: where two adjacent coarse cells fall in different bands, both are
            // repainted pixel by pixel so the band edges are not blocky.
            if (isovalues) {
                final List2<javafx.geometry.Point2D> refinedSquares = new SmartList<>();
                
                for (double y = TITLE_HEIGHT; y <= INTERNAL_DRAWING_HEIGHT; y += ISO_SQUARE_SIDE)
                    for (double x = 0d; x <= INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH; x += ISO_SQUARE_SIDE) {
                        double xr = x, yr = y;
                        // Always present, because this loop walks the same 10-pixel cells that
                        // filled the map.
                        double currentValue = mappedValues.get(new javafx.geometry.Point2D(xr, yr)).value;

                        // right
                        DB value = mappedValues.get(new javafx.geometry.Point2D(xr + ISO_SQUARE_SIDE, yr));
                        if (value != null && value.shown) {
                            double nextValue = value.value;

                            Color currentColor = computeColor((currentValue - minValue) / (maxValue - minValue), true), nextColor = computeColor((nextValue - minValue) / (maxValue - minValue), true);
                            if (!currentColor.equals(nextColor)) {
                                javafx.geometry.Point2D square = new javafx.geometry.Point2D(xr, yr);
                                // refinedSquares keeps a cell from being repainted again when it
                                // borders several band changes.
                                if (!refinedSquares.contains(square)) {
                                    refineSquare(xr, yr, ratio, xOffset, yOffset, minValue, maxValue, interpolator, practicalBounds, gd, scale);
                                    refinedSquares.add(square);
                                }

                                // Moves to the right-hand neighbour, which is refined as well
                                // because the boundary may lie inside it.
                                xr += ISO_SQUARE_SIDE;
                                square = new javafx.geometry.Point2D(xr, yr);
                                if (!refinedSquares.contains(square)) {
                                    refineSquare(xr, yr, ratio, xOffset, yOffset, minValue, maxValue, interpolator, practicalBounds, gd, scale);
                                    refinedSquares.add(square);
                                }
                            }
                        }

                        // bottom
                        value = mappedValues.get(new javafx.geometry.Point2D(x, y + ISO_SQUARE_SIDE));
                        // Resets to the current cell, since the right-hand check may have shifted
                        // xr.
                        xr = x;
                        yr = y;
                        if (value != null && value.shown) {
                            double nextValue = value.value;

                            Color currentColor = computeColor((currentValue - minValue) / (maxValue - minValue), true), nextColor = computeColor((nextValue - minValue) / (maxValue - minValue), true);
                            if (!currentColor.equals(nextColor)) {
                                javafx.geometry.Point2D square = new javafx.geometry.Point2D(xr, yr);
                                if (!refinedSquares.contains(square)) {
                                    refineSquare(xr, yr, ratio, xOffset, yOffset, minValue, maxValue, interpolator, practicalBounds, gd, scale);
                                    refinedSquares.add(square);
                                }

                                // Moves to the cell below for the same reason as the right-hand
                                // case.
                                yr += ISO_SQUARE_SIDE;
                                square = new javafx.geometry.Point2D(xr, yr);
                                if (!refinedSquares.contains(square)) {
                                    refineSquare(xr, yr, ratio, xOffset, yOffset, minValue, maxValue, interpolator, practicalBounds, gd, scale);
                                    refinedSquares.add(square);
                                }
                            }
                        }
                    }
            }
        } else {
            // Linear path: fills each precomputed isovalue zone outline in its colour.
            for (final IsovalueZone isovalueZone : isovaluePack.getIsovalueZoneMap().getIsovalueZones()) {
                gd.setFill(convertSwingToFXColor(isovalueZone.getValuedColor()));
                final PathIterator pathIterator = isovalueZone.getReturnedArea().getPathIterator(null);
                final double[] coords = new double[6];
                
                gd.beginPath();
                while (!pathIterator.isDone()) {
                    final int segmentType = pathIterator.currentSegment(coords);
                    if (segmentType == PathIterator.SEG_CLOSE)
                        gd.closePath();
                    else {
                        // The x mapping inverts the pixel-to-world formula. Since the practical
                        // box pads the theoretical box by a tenth on each side, tMinY plus
                        // (practical height + theoretical height) / 2 equals the practical maxY.
                        // The y term therefore matches the survey-marker mapping when the zone's y
                        // values are world y negated.
                        final double
                            x = (coords[0] - practicalBounds.getMinX()) / ratio - xOffset,
                            y = TITLE_HEIGHT + ((coords[1] + theoreticalBounds.getMinY() + (practicalBounds.getHeight() + theoreticalBounds.getHeight()) / 2d) / ratio) - yOffset;
                        
                        // Coordinates beyond the first pair are not read, so only straight
                        // segments are converted.
                        if (segmentType == PathIterator.SEG_MOVETO) gd.moveTo(x, y);
                        else if (segmentType == PathIterator.SEG_LINETO) gd.lineTo(x, y);
                    }
                    
                    pathIterator.next();
                }
                
                gd.fill();
            }
        }
        
        gd.setFill(Color.WHITE);
        // Hides grid cells spilling below the plot; the strip is 20 units tall.
        gd.fillRect(0d, INTERNAL_DRAWING_HEIGHT, INTERNAL_DRAWING_WIDTH, 20d);
        
        gd.setFill(Color.WHITE);
        // Clears the key column, which also hides cells spilling past x = 650.
        gd.fillRect(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, TITLE_HEIGHT, KEY_LEGEND_WIDTH, INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT);

        // Colour bar from pixel 70 to 730: value 1 at the top, falling linearly to 0 at the
        // bottom, so the maximum is drawn on top.
        for (int i = (int) TITLE_HEIGHT + 20; i <= INTERNAL_DRAWING_HEIGHT - 20; i++) {
            final double absoluteValue = 1d - ((i - 20 - TITLE_HEIGHT) / (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - 40d));

            gd.setFill(computeColor(absoluteValue, isovalues));
            gd.fillRect(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH / 2 - 25, i, KEY_LEGEND_WIDTH / 5, 1d + 1d / scale);
        }
        
        // key legend ticks
        gd.setFont(Font.font("Segoe UI", 11d));
        gd.setFill(Color.BLACK);
        gd.setStroke(Color.BLACK);
        final List2<PreparedTick> preparedTicks = new SmartList<>();
        for (int i = 0; i <= 10; i++) {
            final double absoluteDepth = i / 10d;
            // Eleven evenly spaced values from the top (max) down to min. A flat range adds 1 to
            // the top, as the colour range does. Example: min 10, max 20 gives 17 at i = 3.
            double cotation = (maxValue + ((maxValue == minValue) ? 1d : 0d)) * (1d - absoluteDepth) + minValue * absoluteDepth;
            // -0.0 compares equal to 0.0, so this stores a positive zero and the label never shows
            // a minus sign.
            if (cotation == 0d) cotation = 0d;

            preparedTicks.add(new PreparedTick(cotation, gd.getFont()));
        }

        for (int i = 0; i < preparedTicks.size(); i++) {
            final PreparedTick preparedTick = preparedTicks.get(i);
            
            String valueString;
            try {
                valueString = NumberFormatters.DECIMAL_FORMATTER_00.valueToString(preparedTick.getRealValue()) + " m";
            } catch (final ParseException e) {
                // A formatting failure still leaves a placeholder label.
                valueString = "# m";
            }
            final Dimension2D valueStringDimensions = Metrics.getStringDimensions(valueString, gd.getFont());
            
            // Tick i lands at the same height the colour bar uses for its value, so labels line up
            // with their colours.
            double x = INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH + 51d, y = (double) i / (preparedTicks.size() - 1);
            y = y * (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - 40d) + 20d + TITLE_HEIGHT;
            gd.strokeLine(x - 5d, y, x, y);
            x += 7d;
            // Moves the baseline down by half the text height (less 5) so the label sits roughly
            // centred on its tick.
            y += (valueStringDimensions.getHeight() / 2d) - 5d;
            gd.fillText(valueString, x, y);
        }
        
        // grid
        gd.setFill(Color.gray(1d, 0.3d));
        // A translucent white veil over the whole canvas tones down the colours before the grid
        // lines are drawn.
        gd.fillRect(0d, 0d, INTERNAL_DRAWING_WIDTH + 1d / scale, INTERNAL_DRAWING_HEIGHT + 1d / scale);
        gd.setFill(Color.gray(0d, 0.9d));
        gd.setStroke(Color.gray(0d, 0.9d));
        gd.setLineWidth(0.5d);
        gd.setFont(Font.font("Segoe UI", 12d));
        
        // X axis
        double min = practicalBounds.getMinX() - practicalBounds.getWidth() / 1000d, max = practicalBounds.getMaxX() + practicalBounds.getWidth() / 1000d;
        if (min == max) {
            min -= 1d; max += 1d;
        }
        for (final double xTick : generateTicks(min, max, INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, 40d)) {
            // World-to-pixel x mapping, the inverse of the one used for the grid cells.
            final double x = (xTick - practicalBounds.getMinX()) / ratio - xOffset;
            gd.beginPath();
            gd.moveTo(x, TITLE_HEIGHT);
            gd.lineTo(x, INTERNAL_DRAWING_HEIGHT);
            gd.stroke();

            final double fixedTick; {
                double value = xTick;
                try {
                    // Round-trips the tick through the scientific formatter to drop floating-point
                    // noise left by multiplying the spacing; on failure the raw value is kept.
                    value = ((Number) NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(xTick))).doubleValue();
                } catch (ParseException | NumberFormatException e) {
                }

                fixedTick = value;
            }

            // Whole numbers are printed without a fractional part.
            String tickName = (fixedTick == (int) fixedTick) ? ("" + (int) fixedTick) : ("" + fixedTick);
            // The Java decimal point is swapped for the separator PreparedTick uses.
            if (PreparedTick.DECIMAL_SEPARATOR != '.')
                tickName = tickName.replace('.', PreparedTick.DECIMAL_SEPARATOR);
            
            final double nameWidth = Metrics.getStringDimensions(tickName, gd.getFont()).getWidth();
            gd.fillText(tickName, x - (nameWidth / 2d), INTERNAL_DRAWING_HEIGHT + 12d);
        }

        // Y axis
        min = practicalBounds.getMinY() - practicalBounds.getHeight() / 1000d; max = practicalBounds.getMaxY() + practicalBounds.getHeight() / 1000d;
        if (min == max) {
            min -= 1d; max += 1d;
        }
        for (final double yTick : generateTicks(min, max, INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT, 20d)) {
            // Plot-relative pixel y; equal to the grid-cell mapping because 700 = height / ratio -
            // 2 * yOffset. TITLE_HEIGHT is added when drawing.
            final double y = INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - (yTick - practicalBounds.getMinY()) / ratio + yOffset;
            // Skips ticks within 15 pixels of the plot bottom so their labels do not clash with
            // the x-axis labels.
            if (y > INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - 15d)
                continue;

            final double fixedTick; {
                double value = yTick;
                try {
                    value = ((Number) NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(yTick))).doubleValue();
                } catch (ParseException | NumberFormatException e) {
                }

                fixedTick = value;
            }

            String tickName = (fixedTick == (int) fixedTick) ? ("" + (int) fixedTick) : ("" + fixedTick);
            if (PreparedTick.DECIMAL_SEPARATOR != '.')
                tickName = tickName.replace('.', PreparedTick.DECIMAL_SEPARATOR);

            final Dimension2D stringDimensions = Metrics.getStringDimensions(tickName, gd.getFont());
            final double nameWidth = stringDimensions.getWidth(), nameHeight = stringDimensions.getHeight();
            gd.beginPath();
            gd.moveTo(0d, y + TITLE_HEIGHT);
            gd.lineTo(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, y + TITLE_HEIGHT);
            gd.stroke();
            // Right-aligns the label just left of the plot edge and centres it vertically on the
            // line.
            gd.fillText(tickName, -3d - nameWidth, y + TITLE_HEIGHT + nameHeight / 2d - 3d);
        }
        
        gd.setFill(Color.BLACK);
        gd.setStroke(Color.BLACK);
        gd.setLineWidth(3d);
        gd.setFont(Font.font("Segoe UI", 13d));
        // Marks every provided survey, including those left out of the interpolation.
        surveysProvider.get().forEach(survey -> {
            final double x = (survey.xProperty().get() - practicalBounds.getMinX()) / ratio - xOffset, y = INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - (survey.yProperty().get() - practicalBounds.getMinY()) / ratio + yOffset;
            final String surveyName = survey.nameProperty().get();
            final Dimension2D stringDimensions = Metrics.getStringDimensions(surveyName, gd.getFont());
            
            gd.fillText(surveyName, x - stringDimensions.getWidth() / 2d, y + TITLE_HEIGHT + 20d);
            // A 10-unit circle centred on the survey, with its name 20 units below.
            gd.strokeOval(x - 5d, y + TITLE_HEIGHT - 5d, 10d, 10d);
        });
        
        // Resets the font to the size the key ticks use.
        gd.setFont(Font.font("Segoe UI", 11d));
    }
    
    /**
     * Maps a canvas point to world coordinates with the same ratio and offsets as drawContent.
     * Without bounds it returns the input unchanged.
     */
    @Override
    public Point2D getLocalCoordinates(final Point2D realPoint) {
        if (practicalBounds == null)
            return new Point2D.Double(realPoint.getX(), realPoint.getY());
        final double xRatio = practicalBounds.getWidth() / (INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH), yRatio = practicalBounds.getHeight() / (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT), ratio = Math.max(xRatio, yRatio);
        final double xOffset = xRatio < yRatio ? -(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH - practicalBounds.getWidth() / yRatio) / 2d : 0d, yOffset = xRatio > yRatio ? -(INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - practicalBounds.getHeight() / xRatio) / 2d : 0d;
        final double x2 = ratio * (realPoint.getX() + xOffset) + practicalBounds.getMinX(), y2 = practicalBounds.getMaxY() - (ratio * (realPoint.getY() - TITLE_HEIGHT + yOffset));
        
        return new Point2D.Double(x2, y2);
    }
    
    @Override
    public boolean isInBounds(final Point2D realPoint) {
        // Without bounds nothing is in range.
        if (practicalBounds == null)
            return false;
        final Point2D localCoordinates = getLocalCoordinates(realPoint);
        return practicalBounds.contains(localCoordinates.getX(), localCoordinates.getY());
    }
    
    @Override
    public double getLocalValue(final Point2D realPoint) {
        // Only the non-linear path keeps an evaluator; the linear path and failed refreshes return
        // 0.
        if (interpolationMethod == InterpolationMethod.NON_LINEAR && interpolator != null) {
            final Point2D localCoordinates = getLocalCoordinates(realPoint);
            return interpolator.applyAsDouble(localCoordinates.getX(), localCoordinates.getY());
        }
        
        return 0d;
    }
    
    /**
     * Generates the coordinates of regularly spaced ticks between {@code min} and {@code max}. The offset between ticks is the first of
     * {@link #TICK_OFFSETS} that keeps at least {@code minimalSpace} between two ticks once the range is drawn over {@code dimension}.
     */
    public static double[] generateTicks(double min, double max, final double dimension, final double minimalSpace) {         
        // Clamps both ends to ±1E10, the range covered by TICK_OFFSETS.
        min = Math.max(-1E10d, Math.min(1E10d, min));
        max = Math.max(-1E10d, Math.min(1E10d, max));

        final double
            amplitude = max - min;

        double choosenTickOffset = 0d;
        // If no spacing leaves enough room, the loop ends with the largest one, 5E10. Example: 0
        // to 130 over 650 pixels with 40 minimum: spacing 5 gives 25 pixels, 10 gives 50, so 10 is
        // chosen.
        for (int index = 0; index < TICK_OFFSETS.length; index++) {
            choosenTickOffset = TICK_OFFSETS[index];

            if (dimension * choosenTickOffset / amplitude >= minimalSpace)
                break;
        }

        // Indexes of the first and last multiples of the spacing inside the range; for 0 to 130
        // with spacing 10 they are 0 and 13, giving 14 ticks.
        final int
            unitMin = (int) Math.ceil(min / choosenTickOffset), unitMax = (int) Math.floor(max / choosenTickOffset);
        final double[]
            ticks = new double[Math.max(unitMax - unitMin + 1, 0)];

        if (ticks.length > 0)
            for (int i = unitMin; i <= unitMax; i++)
                ticks[i - unitMin] = choosenTickOffset * i;

        return ticks;
    }
    
    /**
     * Maps a position in [0, 1] to a colour. Banded mode returns one of 20 palette entries; smooth
     * mode blends along brown, red, orange, yellow, lawn green, cyan, blue and dark violet. NaN
     * counts as 0, and values outside the range are clamped.
     */
    private static Color computeColor(double absoluteValue, final boolean iso) {
        // The fixed true value picks the first colour of each ternary below, which gives the
        // scale's colour order.
        final boolean reversed = true;

        if (Double.isNaN(absoluteValue))
            absoluteValue = 0d;
        absoluteValue = Math.max(0d, absoluteValue);
        absoluteValue = Math.min(1d, absoluteValue);
        
        if (iso) {
            // Picks the first band whose upper limit reaches the value; e.g. 0.33 stops at i = 7
            // (0.35) and returns ISO_COLORS[6].
            for (int i = 1; i <= ISO_COLOR_COUNT; i++)
                if (absoluteValue <= i / (double) ISO_COLOR_COUNT)
                    return ISO_COLORS[reversed ? i - 1 : ISO_COLOR_COUNT - i];
            
            return Color.BLACK;
        } else {
            // Seven equal segments; each blends two neighbouring colours with a local weight from
            // 0 to 1.
            final double massProportion = 1d / 7d;

            if (absoluteValue < 1d * massProportion)
                return (reversed ? Color.BROWN : Color.DARKVIOLET).interpolate(reversed ? Color.RED : Color.BLUE, absoluteValue * 7d);
            if (absoluteValue < 2d * massProportion)
                return (reversed ? Color.RED : Color.BLUE).interpolate(reversed ? Color.ORANGE : Color.CYAN, (absoluteValue - 1d * massProportion) * 7d);
            if (absoluteValue < 3d * massProportion)
                return (reversed ? Color.ORANGE : Color.CYAN).interpolate(reversed ? Color.YELLOW : Color.LAWNGREEN, (absoluteValue - 2d * massProportion) * 7d);
            // Example: 0.5 lies below 4/7, so the weight is (0.5 - 3/7) * 7 = 0.5, halfway between
            // yellow and lawn green.
            if (absoluteValue < 4d * massProportion)
                return (reversed ? Color.YELLOW : Color.LAWNGREEN).interpolate(reversed ? Color.LAWNGREEN : Color.YELLOW, (absoluteValue - 3d * massProportion) * 7d);
            if (absoluteValue < 5d * massProportion)
                return (reversed ? Color.LAWNGREEN : Color.YELLOW).interpolate(reversed ? Color.CYAN : Color.ORANGE, (absoluteValue - 4d * massProportion) * 7d);
            if (absoluteValue < 6d * massProportion)
                return (reversed ? Color.CYAN : Color.ORANGE).interpolate(reversed ? Color.BLUE : Color.RED, (absoluteValue - 5d * massProportion) * 7d);
            // A value of 1 gets weight 1 here and returns dark violet.
            return (reversed ? Color.BLUE : Color.RED).interpolate(reversed ? Color.DARKVIOLET : Color.BROWN, (absoluteValue - 6d * massProportion) * 7d);
        }
    }
    
    /**
     * Repaints one 10-pixel cell as 1-pixel cells, each coloured from the interpolator at that
     * pixel's world position. Pixels whose world point lies outside the practical box are skipped.
     */
    private void refineSquare(double xr, double yr, final double ratio, final double xOffset, final double yOffset, final double minValue, final double maxValue, final DoubleBinaryOperator interpolator, final Bounds bounds, final GraphicalDelegate gd, final double scale) {
        for (double y_ = yr; y_ < yr + ISO_SQUARE_SIDE; y_++)
            for (double x_ = xr; x_ < xr + ISO_SQUARE_SIDE; x_++) {
                // Uses the passed bounds for the mapping and the practicalBounds field for the
                // range check; callers pass practicalBounds for both.
                final double x2 = ratio * (x_ + xOffset) + bounds.getMinX(), y2 = bounds.getMaxY() - (ratio * (y_ - TITLE_HEIGHT + yOffset));
                if (!(x2 >= practicalBounds.getMinX() && x2 <= practicalBounds.getMaxX() && y2 >= practicalBounds.getMinY() && y2 <= practicalBounds.getMaxY()))
                    continue;
                
                final double value = interpolator.applyAsDouble(x2, y2);
                gd.setFill(computeColor((value - minValue) / (maxValue - minValue), true));
                gd.fillRect(x_, y_, 1d + 1d / scale, 1d + 1d / scale);
            }
    }
    
    /**
     * One cell of the non-linear grid: its interpolated value and whether it overlaps the
     * practical box.
     */
    private static class DB {
        private final double value;
        private final boolean shown;

        DB(final double value, final boolean shown) {
            this.value = value;
            this.shown = shown;
        }
    }
    
    /**
     * Keeps red, green, blue and opacity; any paint that is not a plain colour becomes black.
     */
    private static java.awt.Color convertFXToSwingColor(final Paint color) {
        if (color instanceof Color) return new java.awt.Color((float) ((Color) color).getRed(), (float) ((Color) color).getGreen(), (float) ((Color) color).getBlue(), (float) ((Color) color).getOpacity());

        return java.awt.Color.BLACK;
    }

    /**
     * Components come as floats in [0, 1], the range the JavaFX constructor takes.
     */
    private static Color convertSwingToFXColor(final java.awt.Color color) {
        final float[] rgbComponents = color.getRGBComponents(null);
        return new Color(rgbComponents[0], rgbComponents[1], rgbComponents[2], rgbComponents[3]);
    }
    
}
