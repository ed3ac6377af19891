/*
 * Draws a coordinate system's axes, either as 2D arrows with text on a Graphics2D or as textured
 * 3D objects. A static initializer renders one ruler texture per entry of AXIS_SIZES, a ruler for
 * a fixed 25-unit bar, and X/Y/Z letter images, and registers them by name with the
 * TextureManager, where paint3D later finds them by the same names. setCoordinateSystemInfo copies
 * a CoordinateSystemInfo into fields that paintAxes reads; the constructor calls it with the
 * default info so those fields are set before any paint. paint sends 2D views to paintAxes, once
 * in the global frame or twice for local views around a translated and rotated frame, and every
 * other view to paint3D. paint3D sizes the axis bars from the active module's data and puts a
 * sphere linked to the bars and labels into the given reference.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.DoublePolygon;
import evrilio.common.GUIFactory;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Coordinate-system object for the views: its 2D drawing depends on fields copied by
 * setCoordinateSystemInfo, and its 3D objects depend on the data of the module active in
 * PaintInfo.
 */
public class StandardCoordinateSystem extends AbstractFoxtaObject implements CoordinateSystem {

    /**
     * Chooses which 2D axes paintAxes draws: isAtLeastHorizontal enables the horizontal arrow and
     * isAtLeastVertical the vertical one. It is not read in the Tasplaq top-view case, which draws
     * fixed axes.
     */
    private CoordinateSystemInfo.CoordinateSystemType _type;
    /**
     * Unit text put in parentheses after the horizontal label. The "m" default is overwritten
     * straight away by the constructor's call to setCoordinateSystemInfo, as is the vertical
     * unit's.
     */
    private String _uniteX = "m";
    private String _uniteY = "m";
    /**
     * INCREASING_AXIS draws the horizontal arrow from _xMin*15 toward positive x. Any other value
     * starts it at -_xMin*15 and points it toward negative x.
     */
    private CoordinateSystemInfo.HorizontalCoordinateSystemType _sensX;
    /**
     * INCREASING_AXIS draws the vertical arrow from -_yMin*15 toward negative graphics y and also
     * negates _yMin for the horizontal axis. Any other value keeps _yMin positive and points the
     * arrow toward positive y.
     */
    private CoordinateSystemInfo.VerticalCoordinateSystemType _sensY;
    /**
     * Minimum corner of the graphical bounds, in model units. paintAxes multiplies it by 15 to
     * place the axis lines and uses it unscaled for the label anchors.
     */
    private double _xMin = 0;
    private double _yMin = 0;
    private String horizontalLabel;
    private String verticalLabel;
    /**
     * Ratio taken from the info. When it is not about 1, paintAxes adds the text "x" followed by
     * 1/xyRatio next to the vertical axis label.
     */
    private double xyRatio;
    /**
     * Suffix added to axis labels. The global frame gets none, so its labels read, for example, "X
     * (m)".
     */
    private static final String GLOBAL_SUFFIX_TEXT = "";
    /**
     * Prime added to the labels of the local frame, e.g. "X' (m)", so local axes can be told apart
     * from the gray global ones drawn in the same view.
     */
    private static final String LOCAL_SUFFIX_TEXT = "'";
    /**
     * Half-lengths, in model units, that a 3D axis bar may take. Each entry has its own texture
     * "axis"+size built below. paint3D picks the smallest entry that is at least 2 more than the
     * data's extent, and uses 50 when nothing fits.
     */
    private static final int[] AXIS_SIZES = {3, 5, 8, 11, 15, 20, 25, 30, 40, 50};

    static {
        // Runs once at class initialisation, so every texture name used by paint3D is in the
        // TextureManager before the first 3D paint. The width-1 default stroke is kept here to be
        // restored after each tick loop.
        BasicStroke standardStroke = new BasicStroke();
        for (int i = 0; i < AXIS_SIZES.length; i++) {
            // One texture covers a whole bar. x from 0 to 4096 maps to u from 0 to 1, so 4096
            // pixels span 2*size model units with the bar centre at 2048, and y 64 is the middle
            // of the 128-pixel strip.
            BufferedImage axis = new BufferedImage(4096, 128, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = axis.createGraphics();
            // These hints apply to every later draw on this image, including the ticks and the
            // arrowhead.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            // The main line and the centre tick are drawn with the width-1 default stroke, because
            // the thicker tick stroke is set only after them.
            g2d.draw(new Line2D.Double(0, 64, 4096, 64));
            g2d.draw(new Line2D.Double(2048, 54, 2048, 74));
            // The tick width in pixels is 50/size, while one model unit spans 2048/size pixels. A
            // tick is therefore always 50/2048, about 0.024, of a unit wide: about 16.7 pixels for
            // size 3 and 1 pixel for size 50.
            g2d.setStroke(new BasicStroke(50f / AXIS_SIZES[i]));
            for (int j = 0; j < AXIS_SIZES[i] - 1; j++) {
                // Offset of tick j+1 from the centre. For size 5 this is 409.6, 819.2, 1228.8 and
                // 1638.4 pixels, one tick per model unit. Each side gets size-1 ticks, since the
                // end at 2048 carries the arrowhead instead.
                double coordinate = (double) (j + 1) / (double) AXIS_SIZES[i] * 2048;
                g2d.draw(new Line2D.Double(2048 + coordinate, 54, 2048 + coordinate, 74));
                g2d.draw(new Line2D.Double(2048 - coordinate, 54, 2048 - coordinate, 74));
            }
            // The default stroke is restored so the next size starts with a width-1 main line
            // again.
            g2d.setStroke(standardStroke);
            // Arrowhead at the right end, where u=1. Its tip is at x 4096 and its base is
            // 1024/size pixels back, which is half a model unit, 40 pixels tall. For size 8 the
            // base sits at x 3968.
            DoublePolygon triangle = new DoublePolygon();
            triangle.addPoint(new Point2D.Double(4096, 64));
            triangle.addPoint(new Point2D.Double(4096 - 1024 / (double) AXIS_SIZES[i], 44));
            triangle.addPoint(new Point2D.Double(4096 - 1024 / (double) AXIS_SIZES[i], 84));
            g2d.fill(triangle);

            // Disposing ends drawing on this image before it is wrapped in a Texture.
            g2d.dispose();

            // Registered as "axis"+size, e.g. "axis8". paint3D builds the same names from
            // AXIS_SIZES, so the array alone controls which textures exist and which are asked
            // for.
            TextureManager.getInstance().addTexture("axis" + AXIS_SIZES[i], new Texture(axis));
        }
        // Texture for the fixed 25-unit vertical bar used only by the Groupie branch of paint3D.
        // It has the same scale as "axis25", 81.92 pixels per unit, but only a short negative
        // side.
        int groupieSize = 25;
        BufferedImage axis = new BufferedImage(4096, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = axis.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        // The main line starts at 1850 rather than 0, which is 198 pixels or about 2.4 units left
        // of the centre. The negative half of this bar therefore shows only a stub.
        g2d.draw(new Line2D.Double(1850, 64, 4096, 64));
        g2d.draw(new Line2D.Double(2048, 54, 2048, 74));
        g2d.setStroke(new BasicStroke(50f / groupieSize));
        for (int j = 0; j < groupieSize - 1; j++) {
            double coordinate = (double) (j + 1) / (double) groupieSize * 2048;
            g2d.draw(new Line2D.Double(2048 + coordinate, 54, 2048 + coordinate, 74));
            // Only the first two negative ticks, at 1 and 2 units (81.92 and 163.84 pixels from
            // the centre), are drawn, and both fall inside the stub that starts at 1850.
            if (j < 2) {
                g2d.draw(new Line2D.Double(2048 - coordinate, 54, 2048 - coordinate, 74));
            }
        }
        g2d.setStroke(standardStroke);
        DoublePolygon triangle = new DoublePolygon();
        triangle.addPoint(new Point2D.Double(4096, 64));
        triangle.addPoint(new Point2D.Double(4096 - 1024 / (double) groupieSize, 44));
        triangle.addPoint(new Point2D.Double(4096 - 1024 / (double) groupieSize, 84));
        g2d.fill(triangle);

        g2d.dispose();

        // This name is looked up only by the blue bar of the Groupie branch.
        TextureManager.getInstance().addTexture("axis_groupie", new Texture(axis));
        // Letter images for the billboarded 3D labels, registered as "labelX", "labelY" and
        // "labelZ".
        String[] xyz = new String[]{"X", "Y", "Z"};
        for (int i = 0; i < xyz.length; i++) {
            // 64x64 image per letter; the label quads in paint3D map their full 0..1 uv range onto
            // it.
            BufferedImage label = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d1 = label.createGraphics();
            g2d1.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d1.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d1.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d1.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d1.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            // An 80-point font on a 64-pixel image, drawn from x 1 with its baseline on the bottom
            // row at y 63, so the letter fills the image.
            g2d1.setFont(g2d1.getFont().deriveFont(80f));
            g2d1.drawString(xyz[i], 1, 63);
            g2d1.dispose();
            TextureManager.getInstance().addTexture("label" + xyz[i], new Texture(label));
        }
    }

    /**
     * Applies DEFAULT_COORDINATE_SYSTEM_INFO immediately, so _type, the directions and the labels
     * that paintAxes reads are set before the first paint.
     */
    public StandardCoordinateSystem(final String nom) {
        super(nom);
        setCoordinateSystemInfo(DEFAULT_COORDINATE_SYSTEM_INFO);
    }

    @Override
    public double getXYRatio() {
        return xyRatio;
    }

    @Override
    public void setCoordinateSystemInfo(CoordinateSystemInfo coordinateSystemInfo) {
        _type = coordinateSystemInfo.getCoordinateSystemType();
        _sensX = coordinateSystemInfo.getHorizontalCoordinateSystemType();
        _sensY = coordinateSystemInfo.getVerticalCoordinateSystemType();
        horizontalLabel = coordinateSystemInfo.getHorizontalLabel();
        verticalLabel = coordinateSystemInfo.getVerticalLabel();
        _uniteX = coordinateSystemInfo.getUnitX();
        _uniteY = coordinateSystemInfo.getUnitY();
        xyRatio = coordinateSystemInfo.getXYRatio();
        _xMin = coordinateSystemInfo.getGraphicalBounds().getXMin();
        _yMin = coordinateSystemInfo.getGraphicalBounds().getYMin();
    }

    @Override
    public void paint(final Graphics2D g2d, O3DReference reference, final PaintInfo paintInfo) {
        if (paintInfo.getViewType().is2D()) {
            g2d.setStroke(new AdaptiveStroke(paintInfo));
            // The half-length of the origin cross is 15/zoom/5, i.e. 3/zoomFactor: 3 at zoom 1 and
            // 1.5 at zoom 2.
            double crossHalfLength = 15d / paintInfo.getZoomFactor() / 5d;
            // Global view: a single black set of unprimed axes plus a cross at the graphics
            // origin.
            if (paintInfo.getViewType().isGlobal()) {
                g2d.setColor(Color.BLACK);
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, paintInfo);
                // The cross marks the graphics origin (0,0), which is separate from where the axes
                // start when _xMin or _yMin are non-zero.
                g2d.draw(new Line2D.Double(-crossHalfLength, 0d, crossHalfLength, 0d));
                g2d.draw(new Line2D.Double(0d, -crossHalfLength, 0d, crossHalfLength));
            } else {
                // Model-to-graphics scale for the local frame's offset, the same factor paintAxes
                // uses.
                double factGraph = 15d;
                // Local views first draw the global axes and cross in light gray as a backdrop for
                // the black local axes.
                g2d.setColor(Color.LIGHT_GRAY);
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, paintInfo);
                g2d.draw(new Line2D.Double(-crossHalfLength, 0d, crossHalfLength, 0d));
                g2d.draw(new Line2D.Double(0d, -crossHalfLength, 0d, crossHalfLength));
                LocalTransformSpecification localTransformSpecification = paintInfo.getLocalTransformSpecification();
                // Moves the origin to the local frame's position, scaled by 15. The y component is
                // negated, in line with the sign flip paintAxes gives _yMin for an increasing
                // vertical axis. For example, a translation of (2, 1) moves to (30, -15).
                g2d.translate(localTransformSpecification.getTranslationX() * factGraph,
                        -localTransformSpecification.getTranslationY() * factGraph);
                // Converts the angle from degrees to radians and negates it, as the y translation
                // is. For example, 90 becomes -π/2.
                g2d.rotate(-localTransformSpecification.getRotationAngle() * Math.PI / 180);
                g2d.setColor(Color.BLACK);
                // The local axes are drawn in black with a prime on their labels, inside the moved
                // and turned frame.
                paintAxes(LOCAL_SUFFIX_TEXT, g2d, paintInfo);
                g2d.draw(new Line2D.Double(-crossHalfLength, 0d, crossHalfLength, 0d));
                g2d.draw(new Line2D.Double(0d, -crossHalfLength, 0d, crossHalfLength));
                // Undoes the rotation first and then the translation, the reverse of how they were
                // applied. Doing these two steps the other way round would leave g2d shifted for
                // whatever the caller draws next.
                g2d.rotate(localTransformSpecification.getRotationAngle() * Math.PI / 180);
                g2d.translate(-localTransformSpecification.getTranslationX() * factGraph,
                        localTransformSpecification.getTranslationY() * factGraph);
            }
        } else {
            // Non-2D views go to the 3D path. paint3D does nothing when reference is null.
            paint3D(reference, paintInfo);
        }
    }

    /**
     * Draws arrows, labels with units, and the ratio annotation in the current g2d frame, starting
     * from _xMin/_yMin. fact turns model units into graphics units. Lengths divided by zoomFactor
     * shrink in graphics units as the zoom grows, so an arrow is 30 long at zoom 1 and 15 at zoom
     * 2.
     */
    private void paintAxes(String suffixText, final Graphics2D g2d, final PaintInfo paintInfo) {
        double fact = 15d;
        double zoomFactor = paintInfo.getZoomFactor();

        // For a Tasplaq plate usable in Tasplaq 3D shown in top view, fixed axes start at the
        // graphics origin: X toward positive x and Y toward negative y. _type, both directions,
        // the origin offsets and the ratio text are ignored, and the return skips everything
        // below.
        if (paintInfo.getCurrentModule() == Tasplaq.getModule()
                && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D()
                && paintInfo.getViewType().isTopView()) {
            g2d.draw(new Line2D.Double(0, 0, 2d * fact / zoomFactor, 0d));
            // Arrowhead with its tip at 2*fact/zoom, its base 0.5*fact/zoom back, and a half-width
            // of 0.25*fact/zoom. At zoom 1 that is a tip at 30, a base at 22.5 and a half-width of
            // 3.75.
            g2d.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(2d * fact / zoomFactor, 0),
                    new Point2D.Double((2d * fact - 0.5d * fact) / zoomFactor, 0.25 * fact / zoomFactor),
                    new Point2D.Double((2d * fact - 0.5d * fact) / zoomFactor, -0.25 * fact / zoomFactor)}));
            // Label text is the label, then the suffix, then the unit in parentheses, anchored
            // below the arrow and centred on it.
            g2d.fill(new AdaptiveFontShape(this.horizontalLabel + suffixText + " (" + _uniteX + ")",
                    1.4 / zoomFactor, -0.35 / zoomFactor, 10,
                    AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));
            // The vertical arrow in this case always points toward negative y, with its label
            // anchored to the left of the arrow.
            g2d.draw(new Line2D.Double(0d, 0d, 0d, -2d * fact / zoomFactor));
            g2d.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(0, (-2d * fact) / zoomFactor),
                    new Point2D.Double(0.25d * fact / zoomFactor, (-1.5d * fact) / zoomFactor),
                    new Point2D.Double(-0.25d * fact / zoomFactor, (-1.5d * fact) / zoomFactor)}));
            g2d.fill(new AdaptiveFontShape(this.verticalLabel + suffixText + " (" + _uniteY + ")", -0.3 / zoomFactor,
                    1.2 / zoomFactor, 10,
                    AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
            return;
        }

        // Built once per call. It stays empty unless xyRatio differs noticeably from 1, and the
        // number of decimals for 1/xyRatio depends on its size.
        final String xyRatioString;
        {
            String _xyRatioString = "";
            if (!Tools.areApproximatelyEqual(xyRatio, 1d)) {
                try {
                    // Below 0.1, i.e. xyRatio above 10, two decimals are used; for example xyRatio
                    // 20 gives 0.05. From 0.1 up to under 10 one decimal is used; xyRatio 0.5
                    // gives 2. At 10 and above the value is shown as an integer; xyRatio 0.05
                    // gives 20.
                    if (1d / xyRatio < 0.1) {
                        _xyRatioString = "x" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(1d / xyRatio);
                    } else if (1d / xyRatio < 10d) {
                        _xyRatioString = "x" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(1d / xyRatio);
                    } else {
                        _xyRatioString = "x" + GUIFactory.INTEGER_FORMATTER.valueToString(1d / xyRatio);
                    }
                    // A ratio close enough to 1 that it prints like 1 with one decimal gets no
                    // text. This covers values just outside the approximate-equality test above.
                    if (_xyRatioString.equals("x" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(1d))) {
                        _xyRatioString = "";
                    }

                } catch (ParseException e) {
                }
            }
            // A ParseException leaves the last value that was assigned: empty if the first
            // formatting call threw, otherwise the formatted ratio.
            xyRatioString = _xyRatioString;
        }

        // Horizontal axis, drawn only when _type includes it.
        if (_type.isAtLeastHorizontal()) {
            // Graphics height of the horizontal axis. _yMin is negated for an increasing vertical
            // axis, so the horizontal line meets the vertical arrow, which then starts at
            // -_yMin*fact.
            double yMin = _sensY == CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS ? -_yMin : _yMin;
            // Increasing X: the arrow runs from _xMin*fact toward +x, with its label 1.4/zoom
            // along from _xMin and 0.35/zoom below.
            if (_sensX == CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS) {
                g2d.draw(new Line2D.Double(_xMin * fact, yMin * fact,
                        _xMin * fact + 2d * fact / zoomFactor, yMin * fact));
                // Same arrowhead proportions as above, offset to the axis start: tip 2*fact/zoom
                // beyond it and half-width 0.25*fact/zoom.
                g2d.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(
                        _xMin * fact + 2d * fact / zoomFactor, yMin * fact),
                        new Point2D.Double(_xMin * fact + (2d * fact - 0.5d * fact) / zoomFactor,
                                yMin * fact + 0.25 * fact / zoomFactor),
                        new Point2D.Double(_xMin * fact + (2d * fact - 0.5d * fact) / zoomFactor,
                                yMin * fact - 0.25 * fact / zoomFactor)}));

                g2d.fill(new AdaptiveFontShape(this.horizontalLabel + suffixText + " (" + _uniteX + ")",
                        _xMin + 1.4 / zoomFactor, _yMin - 0.35 / zoomFactor, 10,
                        AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));

            } else {
                // Any other X direction mirrors the start to -_xMin*fact and points the arrow
                // toward -x. The label moves 1.4/zoom the other way along x.
                g2d.draw(new Line2D.Double(-_xMin * fact, yMin * fact,
                        -_xMin * fact - 2d * fact / zoomFactor, yMin * fact));

                g2d.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(
                        -_xMin * fact - 2d * fact / zoomFactor, yMin * fact),
                        new Point2D.Double(-_xMin * fact - (2d * fact - 0.5d * fact) / zoomFactor,
                                yMin * fact + 0.25 * fact / zoomFactor),
                        new Point2D.Double(-_xMin * fact - (2d * fact - 0.5d * fact) / zoomFactor,
                                yMin * fact - 0.25 * fact / zoomFactor)}));

                g2d.fill(new AdaptiveFontShape(this.horizontalLabel + suffixText + " (" + _uniteX + ")",
                        _xMin - 1.4 / zoomFactor, _yMin - 0.35 / zoomFactor, 10,
                        AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));
            }
        }

        // Vertical axis, drawn only when _type includes it. When both axes are on, it starts at
        // the corner used by the horizontal axis above.
        if (_type.isAtLeastVertical()) {
            // Increasing Y: the arrow runs from -_yMin*fact toward negative graphics y. The label
            // sits 0.3/zoom to the left at 1.2/zoom along, and the ratio text at 2.2/zoom.
            if (_sensY == CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS) {
                g2d.draw(new Line2D.Double(_xMin * fact, -_yMin * fact,
                        _xMin * fact, -_yMin * fact - 2d * fact / zoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{new Point2D.Double(_xMin * fact, -_yMin * fact - 2d * fact / zoomFactor),
                                new Point2D.Double(_xMin * fact + 0.25d * fact / zoomFactor,
                                        -_yMin * fact - (2d * fact - 0.5d * fact) / zoomFactor),
                                new Point2D.Double(_xMin * fact - 0.25d * fact / zoomFactor,
                                        -_yMin * fact - (2d * fact - 0.5d * fact) / zoomFactor)}));

                g2d.fill(new AdaptiveFontShape(this.verticalLabel + suffixText + " (" + _uniteY + ")",
                        _xMin - 0.3 / zoomFactor, _yMin + 1.2 / zoomFactor, 10,
                        AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
                // The ratio text is drawn one unit past the axis label, and only when the block
                // above produced it.
                if (!xyRatioString.isEmpty()) {
                    g2d.fill(new AdaptiveFontShape(xyRatioString, _xMin - 0.3 / zoomFactor, _yMin + 2.2 / zoomFactor, 10,
                            AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED,
                            g2d, paintInfo));
                }
            } else {
                // Any other Y direction starts at +_yMin*fact and points toward positive graphics
                // y. The label and ratio offsets become -1.2/zoom and -2.2/zoom.
                g2d.draw(new Line2D.Double(_xMin * fact, _yMin * fact,
                        _xMin * fact, _yMin * fact + 2d * fact / zoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{new Point2D.Double(_xMin * fact, _yMin * fact + 2d * fact / zoomFactor),
                                new Point2D.Double(_xMin * fact + 0.25d * fact / zoomFactor,
                                        _yMin * fact + (2d * fact - 0.5d * fact) / zoomFactor),
                                new Point2D.Double(_xMin * fact - 0.25d * fact / zoomFactor,
                                        _yMin * fact + (2d * fact - 0.5d * fact) / zoomFactor)}));

                g2d.fill(new AdaptiveFontShape(this.verticalLabel + suffixText + " (" + _uniteY + ")",
                        _xMin - 0.3 / zoomFactor, _yMin - 1.2 / zoomFactor, 10,
                        AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
                if (!xyRatioString.isEmpty()) {
                    g2d.fill(new AdaptiveFontShape(xyRatioString, _xMin - 0.3 / zoomFactor, _yMin - 2.2 / zoomFactor,
                            10,
                            AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED,
                            g2d, paintInfo));
                }
            }
            // Tasplaq front views in real mode, with a plate usable in Tasdisq, also get a dashed
            // gray line along x=0 of the current frame and a small black symbol. This happens only
            // inside the vertical-axis case, so it needs a vertical axis.
            if (paintInfo.getCurrentModule() == Tasplaq.getModule()
                    && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasdisq()
                    && paintInfo.getViewType().isFrontView() && paintInfo.getViewType().isReal()) {

                try {
                    // Inverse-transforming device points (0,0) and (0, panel height) gives the
                    // user-space y of the panel's top and bottom edges. The dashed line therefore
                    // spans the whole visible height whatever the pan or zoom.
                    Point2D topLimitPoint = g2d.getTransform()
                            .inverseTransform(new Point2D.Double(0, 0), null);
                    Point2D bottomLimitPoint = g2d.getTransform().inverseTransform(
                            new Point2D.Double(0, paintInfo.getPaintPanelDimensions().getHeight()),
                            null);

                    // Dash pattern of 1.5/zoom drawn and 4/zoom skipped; zoom 2 gives 0.75 and 2.
                    g2d.setStroke(new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f,
                            new float[]{(float) (1.5 / zoomFactor), (float) (4 / zoomFactor)}, 0,
                            paintInfo));
                    g2d.setPaint(Color.GRAY);
                    // The line keeps x at 0 in user space. In the local pass that is the local
                    // origin's axis, turned by the local rotation.
                    g2d.draw(new Line2D.Double(new Point2D.Double(0, topLimitPoint.getY()),
                            new Point2D.Double(0, bottomLimitPoint.getY())));
                    // Anchor 50 device pixels below the panel's top edge, expressed in user space,
                    // so the symbol stays at the same height on screen when the view is panned
                    // vertically.
                    Point2D centerPoint = g2d.getTransform().inverseTransform(new Point2D.Double(0, 50), null);

                    // Black paint and the plain adaptive stroke go back on for the symbol. Both
                    // remain set on g2d after paintAxes returns.
                    g2d.setPaint(Color.BLACK);
                    g2d.setStroke(new AdaptiveStroke(paintInfo));
                    // Four segments, with offsets in fact/zoom from centerPoint:
                    // (-0.6,-1.1)→(-0.3,-1.5)→(0.7,0) and its mirror
                    // (0.6,-1.1)→(0.3,-1.5)→(-0.7,0). These form two hooked strokes that cross on
                    // x=0 at -1.05.
                    g2d.draw(new Line2D.Double(-0.6 * fact / zoomFactor,
                            centerPoint.getY() - 1.1 * fact / zoomFactor, -0.3 * fact / zoomFactor,
                            centerPoint.getY() - 1.5 * fact / zoomFactor));
                    g2d.draw(new Line2D.Double(-0.3 * fact / zoomFactor,
                            centerPoint.getY() - 1.5 * fact / zoomFactor, 0.7 * fact / zoomFactor,
                            centerPoint.getY()));
                    g2d.draw(new Line2D.Double(0.6 * fact / zoomFactor,
                            centerPoint.getY() - 1.1 * fact / zoomFactor, 0.3 * fact / zoomFactor,
                            centerPoint.getY() - 1.5 * fact / zoomFactor));
                    g2d.draw(new Line2D.Double(0.3 * fact / zoomFactor,
                            centerPoint.getY() - 1.5 * fact / zoomFactor, -0.7 * fact / zoomFactor,
                            centerPoint.getY()));
                } catch (NoninvertibleTransformException e) {
                }
            }
        }
    }

    @Override
    public void paint3D(O3DReference reference, final PaintInfo paintInfo) {
        if (reference == null) {
            return;
        }
        // Small sphere of radius 0.1. Every bar and label built in the chosen branch is linked to
        // it through addChild, and it is the object stored in reference at the end.
        Object3D all = Primitives.getSphere(0.1f);

        if (paintInfo.getCurrentModule() == Groupie.getModule()) {
            // Bounds start at ±1000000 so the first pile replaces them. If no pile does, the check
            // below treats the box as empty.
            double xMin = 1000000;
            double xMax = -1000000;
            double yMin = 1000000;
            double yMax = -1000000;
            // Each pile widens the box by half its diameter. For example, a pile at x 3 with
            // diameter 0.8 covers x 2.6 to 3.4.
            for (int i = 0; i < paintInfo.getCurrentVariant(GroupieVariant.class).getPileCount(); i++) {
                Pile pieu = paintInfo.getCurrentVariant(GroupieVariant.class).getPile(i);
                if (pieu.getCoordinates().getX() - pieu.getDiameter() / 2 < xMin) {
                    xMin = pieu.getCoordinates().getX() - pieu.getDiameter() / 2;
                }
                if (pieu.getCoordinates().getX() + pieu.getDiameter() / 2 > xMax) {
                    xMax = pieu.getCoordinates().getX() + pieu.getDiameter() / 2;
                }
                if (pieu.getCoordinates().getY() - pieu.getDiameter() / 2 < yMin) {
                    yMin = pieu.getCoordinates().getY() - pieu.getDiameter() / 2;
                }
                if (pieu.getCoordinates().getY() + pieu.getDiameter() / 2 > yMax) {
                    yMax = pieu.getCoordinates().getY() + pieu.getDiameter() / 2;
                }
            }
            // With no piles the box falls back to ±1. Otherwise each bound is scaled by 1.1, which
            // for a box around the origin adds a 10% margin on each side.
            if (xMin == 1000000 && xMax == -1000000 && yMin == 1000000 && yMax == -1000000) {
                xMin = -1;
                xMax = 1;
                yMin = -1;
                yMax = 1;
            } else {
                xMin = xMin * 1.1;
                xMax = xMax * 1.1;
                yMin = yMin * 1.1;
                yMax = yMax * 1.1;
            }
            // The ranges are made symmetric about 0 using the larger magnitude, since the bars run
            // from -size to +size. For example, -3.3 and 5.5 become -5.5 and 5.5.
            if (xMax > -xMin) {
                xMin = -xMax;
            } else {
                xMax = -xMin;
            }
            if (yMax > -yMin) {
                yMin = -yMax;
            } else {
                yMax = -yMin;
            }

            // Picks the smallest AXIS_SIZES entry not below xMax+2, leaving at least 2 units past
            // the data for the arrowhead and label. For example, xMax 5.5 needs 7.5 and gets 8.
            // Beyond 48 the index is clamped, so the 50 texture is used even though the data may
            // reach past the bar.
            int xLengthIndex = 0;
            while (xLengthIndex < AXIS_SIZES.length && !(xMax + 2 <= AXIS_SIZES[xLengthIndex])) {
                xLengthIndex++;
            }
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            // xCoord is both the bar's half-length and the suffix of its texture name, so the
            // ticks on the texture fall on whole model units.
            double xCoord = AXIS_SIZES[xLengthIndex];

            // Same selection for the y extent.
            int yLengthIndex = 0;
            while (yLengthIndex < AXIS_SIZES.length && !(yMax + 2 <= AXIS_SIZES[yLengthIndex])) {
                yLengthIndex++;
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            double yCoord = AXIS_SIZES[yLengthIndex];


            // X bar: two crossed quads, each 2 units wide, along z from -xCoord to +xCoord, so the
            // bar shows from any side. u runs from 0 at -xCoord to 1 at +xCoord, which puts the
            // texture's arrowhead at +xCoord.
            Object3D red = new Object3D(4);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, -1, +xCoord), 1f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f,
                    new SimpleVector(0f, 1, -xCoord), 0f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(-1, 0f, +xCoord), 1f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f,
                    new SimpleVector(+1, 0f, -xCoord), 0f, 0f);
            // The texture name is built the same way as in the static block.
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            // Transparency, an added axis colour, and culling turned off so both faces of each
            // flat quad render when seen from behind.
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            red.setCulling(false);
            red.addChild(all);

            // Y bar along x from -yCoord to +yCoord. Here u rises with x, so the arrowhead is at
            // +yCoord, where yLabel is placed.
            Object3D green = new Object3D(4);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 1f,
                    new SimpleVector(+yCoord, -1, 0), 1f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 1f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 1f, 0f,
                    new SimpleVector(-yCoord, 1, 0), 0f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0f, 1), 0f, 1f,
                    new SimpleVector(+yCoord, 0f, 1), 1f, 1f,
                    new SimpleVector(+yCoord, 0f, -1), 1f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0f, 1), 0f, 1f,
                    new SimpleVector(+yCoord, 0f, -1), 1f, 0f,
                    new SimpleVector(-yCoord, 0f, -1), 0f, 0f);
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);

            // The vertical bar has a fixed half-length of 25, matching the 25-unit axis_groupie
            // texture, and is not sized from the data. In the mesh, u=1 and the arrowhead are at
            // y=-25.
            Object3D blue = new Object3D(4);
            blue.addTriangle(new SimpleVector(0f, +25, -1), 0f, 1f,
                    new SimpleVector(0f, -25, -1), 1f, 1f,
                    new SimpleVector(0f, -25, 1), 1f, 0f);
            blue.addTriangle(new SimpleVector(0f, +25, -1), 0f, 1f,
                    new SimpleVector(0f, -25, 1), 1f, 0f,
                    new SimpleVector(0f, +25, 1), 0f, 0f);
            blue.addTriangle(new SimpleVector(-1, +25, 0f), 0f, 1f,
                    new SimpleVector(-1, -25, 0f), 1f, 1f,
                    new SimpleVector(1, -25, 0f), 1f, 0f);
            blue.addTriangle(new SimpleVector(-1, +25, 0f), 0f, 1f,
                    new SimpleVector(1, -25, 0f), 1f, 0f,
                    new SimpleVector(1, +25, 0f), 0f, 0f);
            // A rotation by π about X maps y to -y and z to -z. The arrowhead end built at y=-25
            // therefore lands at y=+25, beside the Z label built at y 25 to 26.
            blue.rotateX((float) Math.PI);
            blue.setTexture("axis_groupie");
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);

            // One-unit quad half a unit past the X bar's end, at z=xCoord+0.5, textured with
            // labelX. Billboarding keeps it facing the camera.
            Object3D xLabel = new Object3D(2);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, -1, xCoord + 0.5d), 1f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f,
                    new SimpleVector(0, 0, xCoord + 0.5d), 0f, 1f);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);

            // Placed on x from yCoord to yCoord+1, just past the Y arrowhead.
            Object3D yLabel = new Object3D(2);
            yLabel.addTriangle(new SimpleVector(yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(yCoord + 1, -1, 0), 1f, 0f,
                    new SimpleVector(yCoord + 1, 0, 0), 1f, 1f);
            yLabel.addTriangle(new SimpleVector(yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(yCoord + 1, 0, 0), 1f, 1f,
                    new SimpleVector(yCoord, 0, 0), 0f, 1f);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);

            // Placed on y from 25 to 26, at the end of the fixed vertical bar.
            Object3D zLabel = new Object3D(2);
            zLabel.addTriangle(new SimpleVector(0, 25, 0), 0f, 0f,
                    new SimpleVector(1, 25, 0), 1f, 0f,
                    new SimpleVector(1, 26, 0), 1f, 1f);
            zLabel.addTriangle(new SimpleVector(0, 25, 0), 0f, 0f,
                    new SimpleVector(1, 26, 0), 1f, 1f,
                    new SimpleVector(0, 26, 0), 0f, 1f);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
        } else if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {

            // Tasseldo: the box covers every calculation point in x, y and z. z is then widened by
            // the terrain levels and by the groundwater level.
            double xMin = 1000000;
            double xMax = -1000000;
            double yMin = 1000000;
            double yMax = -1000000;
            double zMin = 1000000;
            double zMax = -1000000;

            for (int i = 0; i < paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get()
                    .getCalculationPointCount(); i++) {
                // The point is fetched through the same property chain on each pass; each of its
                // coordinates can move its matching min or max.
                CalculationPoint calculationPoint = paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
                if (calculationPoint.getX() < xMin) {
                    xMin = calculationPoint.getX();
                }
                if (calculationPoint.getX() > xMax) {
                    xMax = calculationPoint.getX();
                }
                if (calculationPoint.getY() < yMin) {
                    yMin = calculationPoint.getY();
                }
                if (calculationPoint.getY() > yMax) {
                    yMax = calculationPoint.getY();
                }
                if (calculationPoint.getZ() < zMin) {
                    zMin = calculationPoint.getZ();
                }
                if (calculationPoint.getZ() > zMax) {
                    zMax = calculationPoint.getZ();
                }
            }
            // Only the first entry of the level list is compared with zMax, and only the last with
            // zMin.
            double[] cotations = paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList();
            if (cotations[0] > zMax) {
                zMax = cotations[0];
            }
            if (cotations[cotations.length - 1] < zMin) {
                zMin = cotations[cotations.length - 1];
            }
            // Groundwater level relative to the terrain reference level. It can extend either z
            // bound.
            double groundwater = paintInfo.getCurrentVariant(TasseldoVariant.class).groundwaterProperty().get().cotationProperty().get()
                    - paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getReferenceCotation();
            if (groundwater > zMax) {
                zMax = groundwater;
            }
            if (groundwater < zMin) {
                zMin = groundwater;
            }

            // The x/y fallback depends only on the points. z has its own check because terrain
            // levels and groundwater can set z bounds even without any points.
            if (xMin == 1000000 && xMax == -1000000 && yMin == 1000000 && yMax == -1000000) {
                xMin = -1d;
                xMax = 1d;
                yMin = -1d;
                yMax = 1d;
            } else {
                xMin = xMin * 1.1d;
                xMax = xMax * 1.1d;
                yMin = yMin * 1.1d;
                yMax = yMax * 1.1d;
            }
            if (zMin == 1000000 && zMax == -1000000) {
                zMin = -1d;
                zMax = 1d;
            } else {
                zMin = zMin * 1.1d;
                zMax = zMax * 1.1d;

            }

            // Each axis is made symmetric about 0, as in the Groupie branch. z now uses its own
            // range rather than a fixed 25.
            if (xMax > -xMin) {
                xMin = -xMax;
            } else {
                xMax = -xMin;
            }
            if (yMax > -yMin) {
                yMin = -yMax;
            } else {
                yMax = -yMin;
            }
            if (zMax > -zMin) {
                zMin = -zMax;
            } else {
                zMax = -zMin;
            }

            // Same size selection as before, done for x, y and z. zCoord also picks the vertical
            // bar's texture.
            int xLengthIndex = 0;
            while (xLengthIndex < AXIS_SIZES.length && !(xMax + 2 <= AXIS_SIZES[xLengthIndex])) {
                xLengthIndex++;
            }
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            double xCoord = AXIS_SIZES[xLengthIndex];

            int yLengthIndex = 0;
            while (yLengthIndex < AXIS_SIZES.length && !(yMax + 2 <= AXIS_SIZES[yLengthIndex])) {
                yLengthIndex++;
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            double yCoord = AXIS_SIZES[yLengthIndex];

            int zLengthIndex = 0;
            while (zLengthIndex < AXIS_SIZES.length && !(zMax + 2 <= AXIS_SIZES[zLengthIndex])) {
                zLengthIndex++;
            }
            if (zLengthIndex >= AXIS_SIZES.length) {
                zLengthIndex = AXIS_SIZES.length - 1;
            }
            double zCoord = AXIS_SIZES[zLengthIndex];

            Object3D red = new Object3D(4);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, -1, +xCoord), 1f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f,
                    new SimpleVector(0f, 1, -xCoord), 0f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(-1, 0f, +xCoord), 1f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f,
                    new SimpleVector(+1, 0f, -xCoord), 0f, 0f);
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            red.setCulling(false);
            red.addChild(all);

            Object3D green = new Object3D(4);
            // Unlike the Groupie branch, u runs from 1 at -yCoord to 0 at +yCoord, so the
            // arrowhead lands at -yCoord, where yLabel is placed.
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1f, 1f,
                    new SimpleVector(+yCoord, -1, 0), 0f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 0f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 0f, 0f,
                    new SimpleVector(-yCoord, 1, 0), 1f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1f, 1f,
                    new SimpleVector(+yCoord, 0, -1), 0f, 1f,
                    new SimpleVector(+yCoord, 0, 1), 0f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1f, 1f,
                    new SimpleVector(+yCoord, 0, 1), 0f, 0f,
                    new SimpleVector(-yCoord, 0, 1), 1f, 0f);
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);

            Object3D blue = new Object3D(4);
            // The vertical bar is sized from the z extent, with u=0 at y=zCoord and u=1, carrying
            // the arrowhead, at y=-zCoord. No rotation is applied here.
            blue.addTriangle(new SimpleVector(0f, zCoord, -1), 0f, 1f,
                    new SimpleVector(0f, -zCoord, -1), 1f, 1f,
                    new SimpleVector(0f, -zCoord, 1), 1f, 0f);
            blue.addTriangle(new SimpleVector(0f, zCoord, -1), 0f, 1f,
                    new SimpleVector(0f, -zCoord, 1), 1f, 0f,
                    new SimpleVector(0f, zCoord, 1), 0f, 0f);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0f), 0f, 1f,
                    new SimpleVector(-1, -zCoord, 0f), 1f, 1f,
                    new SimpleVector(1, -zCoord, 0f), 1f, 0f);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0f), 0f, 1f,
                    new SimpleVector(1, -zCoord, 0f), 1f, 0f,
                    new SimpleVector(1, zCoord, 0f), 0f, 0f);
            blue.setTexture("axis" + AXIS_SIZES[zLengthIndex]);
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);

            Object3D xLabel = new Object3D(2);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, -1, xCoord + 0.5d), 1f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f,
                    new SimpleVector(0, 0, xCoord + 0.5d), 0f, 1f);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);

            Object3D yLabel = new Object3D(2);
            // Placed on x from -yCoord-1 to -yCoord, just past the Y arrowhead at -yCoord.
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(-yCoord - 1, -1, 0), 1f, 0f,
                    new SimpleVector(-yCoord - 1, 0, 0), 1f, 1f);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(-yCoord - 1, 0, 0), 1f, 1f,
                    new SimpleVector(-yCoord, 0, 0), 0f, 1f);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);

            Object3D zLabel = new Object3D(2);
            // Placed on y from -zCoord-1 to -zCoord, just past the vertical bar's arrowhead end.
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0f, 1f,
                    new SimpleVector(1, -zCoord, 0), 1f, 1f,
                    new SimpleVector(1, -zCoord - 1, 0), 1f, 0f);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0f, 1f,
                    new SimpleVector(1, -zCoord - 1, 0), 1f, 0f,
                    new SimpleVector(0, -zCoord - 1, 0), 0f, 0f);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
        } else if (paintInfo.getCurrentModule() == Tasneg.getModule()) {

            // Tasneg: the x/y box comes from the pile points, each widened by half the largest
            // hole diameter over all soil layers. z comes only from the terrain levels and
            // groundwater.
            double xMin = 1000000;
            double xMax = -1000000;
            double yMin = 1000000;
            double yMax = -1000000;
            double zMin = 1000000;
            double zMax = -1000000;

            // Starts at 0, so with no soil layers the pile points are used without widening.
            double maxDiameter = 0;
            for (int i = 0; i < paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerCount(); i++) {
                if (paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxDiameter) {
                    maxDiameter = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }
            // Every pile point uses the same maximum diameter, so all of them are widened equally.
            for (Point2D offset : paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints()) {
                if (offset.getX() - maxDiameter / 2 < xMin) {
                    xMin = offset.getX() - maxDiameter / 2;
                }
                if (offset.getX() + maxDiameter / 2 > xMax) {
                    xMax = offset.getX() + maxDiameter / 2;
                }
                if (offset.getY() - maxDiameter / 2 < yMin) {
                    yMin = offset.getY() - maxDiameter / 2;
                }
                if (offset.getY() + maxDiameter / 2 > yMax) {
                    yMax = offset.getY() + maxDiameter / 2;
                }
            }
            // As in Tasseldo, only the first level is compared with zMax and only the last with
            // zMin.
            double[] cotations = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getCotationList();
            if (cotations[0] > zMax) {
                zMax = cotations[0];
            }
            if (cotations[cotations.length - 1] < zMin) {
                zMin = cotations[cotations.length - 1];
            }
            double groundwater = paintInfo.getCurrentVariant(TasnegVariant.class).getGroundwater().cotationProperty().get()
                    - paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
            if (groundwater > zMax) {
                zMax = groundwater;
            }
            if (groundwater < zMin) {
                zMin = groundwater;
            }

            // From here the fallback, 10% margin, symmetry and size selection match the Tasseldo
            // branch step for step.
            if (xMin == 1000000 && xMax == -1000000 && yMin == 1000000 && yMax == -1000000) {
                xMin = -1d;
                xMax = 1d;
                yMin = -1d;
                yMax = 1d;
            } else {
                xMin = xMin * 1.1d;
                xMax = xMax * 1.1d;
                yMin = yMin * 1.1d;
                yMax = yMax * 1.1d;
            }
            if (zMin == 1000000 && zMax == -1000000) {
                zMin = -1d;
                zMax = 1d;
            } else {
                zMin = zMin * 1.1d;
                zMax = zMax * 1.1d;

            }

            if (xMax > -xMin) {
                xMin = -xMax;
            } else {
                xMax = -xMin;
            }
            if (yMax > -yMin) {
                yMin = -yMax;
            } else {
                yMax = -yMin;
            }
            if (zMax > -zMin) {
                zMin = -zMax;
            } else {
                zMax = -zMin;
            }

            int xLengthIndex = 0;
            while (xLengthIndex < AXIS_SIZES.length && !(xMax + 2 <= AXIS_SIZES[xLengthIndex])) {
                xLengthIndex++;
            }
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            double xCoord = AXIS_SIZES[xLengthIndex];

            int yLengthIndex = 0;
            while (yLengthIndex < AXIS_SIZES.length && !(yMax + 2 <= AXIS_SIZES[yLengthIndex])) {
                yLengthIndex++;
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            double yCoord = AXIS_SIZES[yLengthIndex];

            int zLengthIndex = 0;
            while (zLengthIndex < AXIS_SIZES.length && !(zMax + 2 <= AXIS_SIZES[zLengthIndex])) {
                zLengthIndex++;
            }
            if (zLengthIndex >= AXIS_SIZES.length) {
                zLengthIndex = AXIS_SIZES.length - 1;
            }
            double zCoord = AXIS_SIZES[zLengthIndex];

            // The bars and labels are built exactly as in the Tasseldo branch, with the arrowheads
            // at +xCoord, -yCoord and -zCoord.
            Object3D red = new Object3D(4);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, -1, +xCoord), 1f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(0f, -1, -xCoord), 0f, 1f,
                    new SimpleVector(0f, 1, +xCoord), 1f, 0f,
                    new SimpleVector(0f, 1, -xCoord), 0f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(-1, 0f, +xCoord), 1f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f);
            red.addTriangle(new SimpleVector(-1, 0f, -xCoord), 0f, 1f,
                    new SimpleVector(+1, 0f, +xCoord), 1f, 0f,
                    new SimpleVector(+1, 0f, -xCoord), 0f, 0f);
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            red.setCulling(false);
            red.addChild(all);

            Object3D green = new Object3D(4);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1f, 1f,
                    new SimpleVector(+yCoord, -1, 0), 0f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 0f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1f, 1f,
                    new SimpleVector(+yCoord, 1, 0), 0f, 0f,
                    new SimpleVector(-yCoord, 1, 0), 1f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1f, 1f,
                    new SimpleVector(+yCoord, 0, -1), 0f, 1f,
                    new SimpleVector(+yCoord, 0, 1), 0f, 0f);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1f, 1f,
                    new SimpleVector(+yCoord, 0, 1), 0f, 0f,
                    new SimpleVector(-yCoord, 0, 1), 1f, 0f);
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);

            Object3D blue = new Object3D(4);
            blue.addTriangle(new SimpleVector(0f, zCoord, -1), 0f, 1f,
                    new SimpleVector(0f, -zCoord, -1), 1f, 1f,
                    new SimpleVector(0f, -zCoord, 1), 1f, 0f);
            blue.addTriangle(new SimpleVector(0f, zCoord, -1), 0f, 1f,
                    new SimpleVector(0f, -zCoord, 1), 1f, 0f,
                    new SimpleVector(0f, zCoord, 1), 0f, 0f);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0f), 0f, 1f,
                    new SimpleVector(-1, -zCoord, 0f), 1f, 1f,
                    new SimpleVector(1, -zCoord, 0f), 1f, 0f);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0f), 0f, 1f,
                    new SimpleVector(1, -zCoord, 0f), 1f, 0f,
                    new SimpleVector(1, zCoord, 0f), 0f, 0f);
            blue.setTexture("axis" + AXIS_SIZES[zLengthIndex]);
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);

            Object3D xLabel = new Object3D(2);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, -1, xCoord + 0.5d), 1f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0f, 0f,
                    new SimpleVector(1, 0, xCoord + 0.5d), 1f, 1f,
                    new SimpleVector(0, 0, xCoord + 0.5d), 0f, 1f);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);

            Object3D yLabel = new Object3D(2);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(-yCoord - 1, -1, 0), 1f, 0f,
                    new SimpleVector(-yCoord - 1, 0, 0), 1f, 1f);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0f, 0f,
                    new SimpleVector(-yCoord - 1, 0, 0), 1f, 1f,
                    new SimpleVector(-yCoord, 0, 0), 0f, 1f);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);

            Object3D zLabel = new Object3D(2);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0f, 1f,
                    new SimpleVector(1, -zCoord, 0), 1f, 1f,
                    new SimpleVector(1, -zCoord - 1, 0), 1f, 0f);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0f, 1f,
                    new SimpleVector(1, -zCoord - 1, 0), 1f, 0f,
                    new SimpleVector(0, -zCoord - 1, 0), 0f, 0f);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
        }

        // Tags the sphere with this object, so whatever finds the sphere in the scene can map it
        // back to this coordinate system, then hands the sphere to the reference.
        all.setUserObject(this);
        reference.set(all);
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        // Returns a new SimpleNameProvider on every call; paintInfo is not used.
        return new SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        // No thumbnail is produced; every call returns null.
        return null;
    }
}
