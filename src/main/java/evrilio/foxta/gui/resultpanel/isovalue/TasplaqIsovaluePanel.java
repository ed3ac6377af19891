/*
 * Builds colour-filled isovalue plots for nine physical quantities and paints the selected one.
 * prepareIsovalues pulls element results from the decoders in decoderSet and cuts each element
 * into triangles. It then hands each filled container to the inherited prepareIsovalues, keyed by
 * quantity. paintComponent reads the pack for currentKey and draws, in order: dashed rulers, the
 * filled zones, the temporary objects, a colour legend, crosses on vertices at the range extremes,
 * and a mouse tooltip with the nearest result. imposedPointBounds is assigned only inside
 * prepareIsovalues, and getClone reads it, so the source panel must have run that preparation
 * before it is cloned.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;

import evrilio.common.Dimension2D;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.IsovalueZone;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.business.result.Result3D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.ElementResult;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.file.RES10Decoder;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.FontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;

public class TasplaqIsovaluePanel
        extends AbstractIsovaluePanel<TasplaqIsovaluePanel, PhysicalQuantity> {

    /**
     * Only its mesh2 field is read. Whether mesh2 is null decides which triangle pattern every
     * element is cut into.
     */
    private final TasplaqVariant variant;
    /**
     * Model-space extent used for layout and rulers for every quantity except
     * TASSEMENT_NOEUDS_IMPOSES.
     */
    private final Rectangle2D bounds;
    /**
     * Extent used for the TASSEMENT_NOEUDS_IMPOSES plot. It is set from the RES08 decoder in
     * prepareIsovalues and copied field by field in getClone, so it stays null until that
     * preparation runs.
     */
    private Rectangle2D imposedPointBounds;
    /**
     * Source of the default colour range per quantity. getDefaultColorRange queries it and widens
     * a degenerate range before returning it.
     */
    private final ColorRangeProvider colorRangeProvider;
    private final DecoderSet decoderSet;
    /**
     * Overlay objects painted on top of the isovalue zones on every repaint, in list order. They
     * are changed only through clearTemporaryObjects and addTemporaryObject.
     */
    private final List2<TemporaryObject> temporaryObjects;

    /**
     * When launchingIsovalueCalculation is false no containers are built here. getClone relies on
     * that and fills the packs by copying them from the source panel.
     */
    public TasplaqIsovaluePanel(TasplaqVariant variant, Rectangle2D bounds,
            ColorRangeProvider colorRangeProvider, DecoderSet decoderSet,
            boolean launchingIsovalueCalculation) {
        this.variant = variant;
        this.bounds = bounds;
        this.colorRangeProvider = colorRangeProvider;
        this.decoderSet = decoderSet;
        temporaryObjects = new SmartList();
        // Preparation runs after all fields are assigned, because prepareIsovalues reads variant
        // and decoderSet.
        if (launchingIsovalueCalculation) {
            prepareIsovalues();
        }
    }

    /**
     * Builds one container per quantity and passes each to the inherited prepareIsovalues with its
     * PhysicalQuantity key. Each container is created with a Result3D key and a unit string. Every
     * ElementResult from the matching decoder stream becomes one or more DefaultIsovalueElement
     * triangles, each given by three local indexes into that element. The index pattern depends on
     * whether variant.mesh2 is null, so both branches of each block must be kept in step with the
     * decoder layout.
     */
    protected final void prepareIsovalues() {
        DefaultIsovalueResultContainer container1
                = new DefaultIsovalueResultContainer(Result3D.FLECHE, "m");
        // With mesh2 the element is cut into eight triangles that all share index 7. They walk the
        // ring 1, 6, 2, 9, 4, 8, 3, 5 and close back on 1, so consecutive ring indexes pair with 7
        // to form the fan.
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES09Decoder.class).getElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 6, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 6, 2, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 9, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 9, 4, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 8, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 8, 3, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 5, 7));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 5, 1, 7));
                    });
        } else {
            decoderSet
                    .getDecoder(RES09Decoder.class).getElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 5, 6));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 5, 7, 6));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 4, 5));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 7, 5));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 6, 4));
                        container1.addElement(new DefaultIsovalueElement(
                                elementResult, 6, 7, 4));
                    });
        }
        // The FLECHE container is complete once the stream has been consumed; only then is it
        // handed over.
        prepareIsovalues(PhysicalQuantity.FLECHE, container1);
        DefaultIsovalueResultContainer container2
                = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MX,
                "kN.m/ml");
        // For the Mx moment stream with mesh2, four triangles share index 5 and walk the ring 1,
        // 2, 4, 3 back to 1. Without mesh2, each element is a single triangle 1-2-3. The My and
        // Mxy blocks below use the same two patterns.
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMxElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container2.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 5));
                        container2.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 4, 5));
                        container2.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 3, 5));
                        container2.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 1, 5));
                    });
        } else {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMxElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container2.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 3));
                    });
        }
        prepareIsovalues(PhysicalQuantity.MOMENT_X, container2);
        DefaultIsovalueResultContainer container3
                = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MY,
                "kN.m/ml");
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMyElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container3.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 5));
                        container3.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 4, 5));
                        container3.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 3, 5));
                        container3.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 1, 5));
                    });
        } else {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMyElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container3.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 3));
                    });
        }
        prepareIsovalues(PhysicalQuantity.MOMENT_Y, container3);
        DefaultIsovalueResultContainer container4
                = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MXY,
                "kN.m/ml");
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMxyElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container4.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 5));
                        container4.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 4, 5));
                        container4.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 3, 5));
                        container4.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 1, 5));
                    });
        } else {
            decoderSet
                    .getDecoder(RES10Decoder.class).getMxyElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container4.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 3));
                    });
        }
        prepareIsovalues(PhysicalQuantity.MOMENT_XY, container4);
        // The three RES02 streams (Ysol, Rsol, Ks) use a two-triangle split along the 1-4
        // diagonal, (1,2,4) and (1,4,3), when mesh2 is set. Otherwise each element becomes the
        // single triangle 1-3-2.
        DefaultIsovalueResultContainer container5
                = new DefaultIsovalueResultContainer(Result3D.TASSEMENTS,
                "m");
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES02Decoder.class).getYsolElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container5.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 4));
                        container5.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 4, 3));
                    });
        } else {
            decoderSet
                    .getDecoder(RES02Decoder.class).getYsolElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container5.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 3, 2));
                    });
        }
        prepareIsovalues(PhysicalQuantity.TASSEMENT, container5);
        DefaultIsovalueResultContainer container6
                = new DefaultIsovalueResultContainer(
                Result3D.REACTIONS_SOL, "kPa");
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES02Decoder.class).getRsolElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container6.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 4));
                        container6.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 4, 3));
                    });
        } else {
            decoderSet
                    .getDecoder(RES02Decoder.class).getRsolElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container6.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 3, 2));
                    });
        }
        prepareIsovalues(PhysicalQuantity.REACTION, container6);
        DefaultIsovalueResultContainer container7
                = new DefaultIsovalueResultContainer(
                Result3D.COEFFICIENT_REACTION, "kPa/m");
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES02Decoder.class).getKsElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container7.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 2, 4));
                        container7.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 4, 3));
                    });
        } else {
            decoderSet
                    .getDecoder(RES02Decoder.class).getKsElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container7.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 3, 2));
                    });
        }
        prepareIsovalues(PhysicalQuantity.COEFFICIENT_REACTION, container7);
        DefaultIsovalueResultContainer container8
                = new DefaultIsovalueResultContainer(
                Result3D.REACTION_APPUIS_SURFACIQUES, "kPa");
        // The RES05 stream reuses the same eight-triangle fan and six-triangle patterns as the
        // FLECHE block.
        if (variant.mesh2 != null) {
            decoderSet
                    .getDecoder(RES05Decoder.class).getElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 6, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 6, 2, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 9, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 9, 4, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 8, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 8, 3, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 5, 7));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 5, 1, 7));
                    });
        } else {
            decoderSet
                    .getDecoder(RES05Decoder.class).getElementResultStream()
                    .forEach((ElementResult elementResult) -> {
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 1, 5, 6));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 5, 7, 6));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 3, 4, 5));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 4, 7, 5));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 2, 6, 4));
                        container8.addElement(new DefaultIsovalueElement(
                                elementResult, 6, 7, 4));
                    });
        }
        prepareIsovalues(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES,
                container8);
        DefaultIsovalueResultContainer container9
                = new DefaultIsovalueResultContainer(
                Result3D.TASSEMENT_NOEUDS_IMPOSES,
                "m");
        // This stream has no mesh2 branch: every horizontal element result becomes the single
        // triangle 1-3-2, whatever the variant.
        decoderSet
                .getDecoder(RES08Decoder.class).getHorizontalElementResultStream()
                .forEach((ElementResult elementResult) -> {
                    container9.addElement(new DefaultIsovalueElement(
                            elementResult, 1, 3, 2));
                });
        // Captured here so paintComponent can lay out the TASSEMENT_NOEUDS_IMPOSES plot in its own
        // extent instead of bounds.
        imposedPointBounds
                = decoderSet.getDecoder(RES08Decoder.class).getImposedPointBounds();
        // This is the only quantity passed to the three-argument overload, with true as the extra
        // argument.
        prepareIsovalues(PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES,
                container9, true);
    }

    /**
     * Intentionally empty: this panel prepares all its packs up front in prepareIsovalues and has
     * nothing to compute on demand.
     */
    @Override
    protected void prepareInstantaneousIsovalues(PhysicalQuantity key) {
    }

    /**
     * The returned lambda calls getColors(key) each time a pack is built. The palette order
     * therefore follows the same per-quantity rule as getColors.
     */
    @Override
    protected IsovaluePackFactory<PhysicalQuantity>
            createIsovaluePackFactory(
                    PhysicalQuantity key) {
        return ((isovalueResultContainer, colorRange)
                        -> new DefaultIsovaluePack<>(key, isovalueResultContainer, colorRange, getColors(key)));
    }

    /**
     * FLECHE, TASSEMENT and TASSEMENT_NOEUDS_IMPOSES get the scientific formatter. Every other
     * quantity, including null, gets the one-decimal formatter.
     */
    @Override
    public Formatter getFormatter(PhysicalQuantity physicalQuantity) {
        return physicalQuantity == PhysicalQuantity.FLECHE
                || physicalQuantity == PhysicalQuantity.TASSEMENT
                || physicalQuantity == PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES
                        ? GUIFactory.SCIENTIFIC_FORMATTER_00E00
                        : GUIFactory.DECIMAL_FORMATTER_0;
    }

    /**
     * The same three quantities as in getFormatter keep RAINBOW_COLORS in its stored order. All
     * others get a reversed copy, so their colour scale runs the opposite way.
     */
    @Override
    public Color[] getColors(PhysicalQuantity physicalQuantity) {
        return physicalQuantity == PhysicalQuantity.FLECHE
                || physicalQuantity == PhysicalQuantity.TASSEMENT
                || physicalQuantity == PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES
                        ? RAINBOW_COLORS
                        : Tools.reverseArray(RAINBOW_COLORS);
    }

    /**
     * A null quantity falls back to the FLECHE range. The result is always a new ColorRange rather
     * than the provider's instance.
     */
    @Override
    public ColorRange getDefaultColorRange(PhysicalQuantity physicalQuantity) {
        ColorRange colorRange
                = physicalQuantity == null
                        ? colorRangeProvider.getColorRange(PhysicalQuantity.FLECHE)
                        : colorRangeProvider.getColorRange(physicalQuantity);
        // An empty or inverted range is widened to min plus 1e-10, so the legend and colour
        // mapping get a non-zero span. For example, min = max = 0.002 becomes [0.002,
        // 0.0020000001].
        return colorRange.getMin() >= colorRange.getMax()
                ? new ColorRange(colorRange.getMin(),
                        colorRange.getMin() + 1e-10)
                : new ColorRange(colorRange.getMin(), colorRange.getMax());
    }

    /**
     * Paints one full frame in a fixed layering order: background, rulers, zones or a progress
     * message, temporary objects, legend, extreme-value crosses, then the cursor overlay. The
     * zone, cross and nearest-point passes each push a translate-and-scale onto g2d and undo it in
     * reverse order, so later layers draw in plain pixel coordinates.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Setting up Graphics2D.
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        // Clearing component.
        g2d.setColor(Color.WHITE);
        // The component is cleared even when the size check below aborts painting, so a too-small
        // panel shows plain white.
        g2d.fillRect(0, 0, getWidth(), getHeight());
        Rectangle componentBounds = getBounds();
        // The limits match the margins: left 20 plus right 160 is 180, and bottom 20 plus top 10
        // is 30. At or below these sizes the drawable area would be zero or negative, and the
        // ratios below would be zero or negative.
        if (componentBounds.getWidth() <= 180.0
                || componentBounds.getHeight() <= 30.0) {
            return;
        }
        // TASSEMENT_NOEUDS_IMPOSES is laid out in its own extent; every other key uses the shared
        // bounds.
        Rectangle2D mBounds
                = currentKey == PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES
                        ? imposedPointBounds : bounds;
        // noeudImposeFactor and the two OnImposedPanel offsets are used only to build the
        // PaintInfo for the temporary objects. The margins reserve 160 px on the right for the
        // legend and 20 px on the left for the y-axis labels.
        final double noeudImposeFactor = 1.0,
                xOffsetOnImposedPanel = 0.0,
                yOffsetOnImposedPanel = 20.0,
                leftMarginInPixel = 20.0,
                rightMarginInPixel = 160.0,
                bottomMarginInPixel = 20.0,
                topMarginInPixel = 10.0,
                scaleIndentInPixel = 15.0,
                axisStepIndentInPixel = 3.0,
                axisStepNumMaxInPixel = 70.0;
        final int axisStepSizeInPixel = 13;
        // Pixels per model unit on each axis. For example, a 780 px wide panel leaves 780 - 20 -
        // 160 = 600 px, and a model width of 12 gives a horizontal ratio of 50.
        double horizontalRatio = (componentBounds.getWidth()
                        - leftMarginInPixel - rightMarginInPixel)
                / mBounds.getWidth(),
                verticalRatio = (componentBounds.getHeight()
                        - bottomMarginInPixel - topMarginInPixel)
                / mBounds.getHeight();
        // Computing bounds coordinates.
        double[] xCoordinates = {
            mBounds.getMinX(),
            mBounds.getMaxX()
        };
        double[] yCoordinates = {
            mBounds.getMinY(),
            mBounds.getMaxY()
        };
        // Computing real size bounds coordinates.
        double[] xRealCoordinates = new double[xCoordinates.length];
        double[] yRealCoordinates = new double[yCoordinates.length];
        // The smaller ratio is applied to both axes so the model keeps its aspect ratio. The axis
        // with spare room is then centred. For example, with ratios 50 and 80 and a model height
        // of 10, the plot is 500 px tall inside an 800 px area, so 150 px is added to both y
        // values.
        if (horizontalRatio < verticalRatio) {
            for (int i = 0; i < xRealCoordinates.length; i++) {
                xRealCoordinates[i] = (xCoordinates[i]
                        - mBounds.getMinX()) * horizontalRatio
                        + leftMarginInPixel;
            }
            for (int i = 0; i < yRealCoordinates.length; i++) {
                yRealCoordinates[i] = (yCoordinates[i]
                        - mBounds.getMinY()) * horizontalRatio
                        + bottomMarginInPixel;
            }
            double tempHeight = Math.abs(yRealCoordinates[0]
                    - yRealCoordinates[yRealCoordinates.length - 1]);
            for (int i = 0; i < yRealCoordinates.length; i++) {
                yRealCoordinates[i] += (componentBounds.getHeight()
                        - bottomMarginInPixel - topMarginInPixel
                        - tempHeight) / 2;
            }
        } else {
            for (int i = 0; i < xRealCoordinates.length; i++) {
                xRealCoordinates[i] = (xCoordinates[i]
                        - mBounds.getMinX()) * verticalRatio
                        + leftMarginInPixel;
            }
            for (int i = 0; i < yRealCoordinates.length; i++) {
                yRealCoordinates[i] = (yCoordinates[i]
                        - mBounds.getMinY()) * verticalRatio
                        + bottomMarginInPixel;
            }
            double tempWidth = Math.abs(xRealCoordinates[0]
                    - xRealCoordinates[xRealCoordinates.length - 1]);
            for (int i = 0; i < xRealCoordinates.length; i++) {
                xRealCoordinates[i] += (componentBounds.getWidth()
                        - leftMarginInPixel - rightMarginInPixel
                        - tempWidth) / 2;
            }
        }
        // Painting rulers.
        g2d.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
        // The dash pattern is computed with integer arithmetic, 13 * 10 / 13 = 10, giving 10 px
        // dashes with 10 px gaps.
        g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, 1.0f, new float[] {
                    axisStepSizeInPixel * 10 / 13,
                    axisStepSizeInPixel * 10 / 13
                },
                0.0f));
        // Ruler limits start at the model extent rounded outward to whole units.
        // choosenAxisStepIndex is reused for both axes.
        int minXInt = (int)Math.floor(mBounds.getMinX()),
                maxXInt = (int)Math.ceil(mBounds.getMaxX()),
                choosenAxisStepIndex;
        // Advances through AXIS_STEPS until the spacing between ticks reaches 70 px, or until the
        // last step is reached. For example, a 780 px panel with x from 0 to 12 has 13 units. A
        // step of 1 gives 765 / 13 ≈ 58.8 px, which is below 70, so the loop moves to the next
        // step.
        for (choosenAxisStepIndex = 0; (componentBounds.getWidth() - scaleIndentInPixel)
                / ((double)(maxXInt - minXInt + 1) / AXIS_STEPS[choosenAxisStepIndex])
                < axisStepNumMaxInPixel
                && choosenAxisStepIndex < AXIS_STEPS.length - 1;
                choosenAxisStepIndex++) {
            ;
        }
        // Moves minXInt up and maxXInt down to multiples of the chosen step so every tick falls on
        // a multiple. The test is != 0, so negative values also stop on a multiple. If the span
        // holds no multiple, minXInt passes maxXInt and no x ticks are drawn.
        for (; minXInt % AXIS_STEPS[choosenAxisStepIndex] != 0; minXInt++) {
            ;
        }
        for (; maxXInt % AXIS_STEPS[choosenAxisStepIndex] != 0; maxXInt--) {
            ;
        }
        double tickX;
        for (int i = minXInt; i <= maxXInt; i
                += AXIS_STEPS[choosenAxisStepIndex]) {
            // convertAbscissa is given the tick's offset from the left edge of the extent, not the
            // raw value. The tooltip code below adds getMinX() back to stay consistent with this.
            tickX = (convertAbscissa(i - mBounds.getMinX(),
                    horizontalRatio, verticalRatio,
                    componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(),
                    xCoordinates, yCoordinates,
                    xRealCoordinates, yRealCoordinates));
            // Each grid line runs from below the label band to the bottom edge. Its label is
            // centred horizontally at the top.
            g2d.draw(new Line2D.Double(tickX, scaleIndentInPixel, tickX, componentBounds.getHeight()));
            g2d.fill(new FontShape("" + i, tickX, axisStepIndentInPixel,
                    axisStepSizeInPixel,
                    AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED,
                    g2d));
        }
        // The y ruler repeats the step search and rounding on the vertical extent, using the
        // component height.
        int minYInt = (int)Math.floor(mBounds.getMinY()),
                maxYInt = (int)Math.ceil(mBounds.getMaxY());
        for (choosenAxisStepIndex = 0; (componentBounds.getHeight() - scaleIndentInPixel)
                / ((double)(maxYInt - minYInt + 1) / AXIS_STEPS[choosenAxisStepIndex])
                < axisStepNumMaxInPixel
                && choosenAxisStepIndex < AXIS_STEPS.length - 1;
                choosenAxisStepIndex++) {
            ;
        }
        for (; minYInt % AXIS_STEPS[choosenAxisStepIndex] != 0; minYInt++) {
            ;
        }
        for (; maxYInt % AXIS_STEPS[choosenAxisStepIndex] != 0; maxYInt--) {
            ;
        }
        double tickY;
        for (int i = minYInt; i <= maxYInt; i += AXIS_STEPS[choosenAxisStepIndex]) {
            // Unlike the x ruler, the raw tick value is passed to convertOrdinate.
            tickY = (convertOrdinate(i, horizontalRatio, verticalRatio,
                    componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(),
                    xCoordinates, yCoordinates,
                    xRealCoordinates, yRealCoordinates));
            g2d.draw(new Line2D.Double(scaleIndentInPixel, tickY, componentBounds.getWidth(), tickY));
            g2d.fill(new FontShape("" + i, axisStepIndentInPixel, tickY,
                    axisStepSizeInPixel, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
                    g2d));
        }
        // Painting isovalues if they are partially renderable.
        IsovaluePack<PhysicalQuantity> isovaluePack
                = getIsovaluePack(currentKey);
        // When the pack cannot render yet, a bold italic message is shown instead of zones. It is
        // centred in the area left of the 145 px legend strip.
        if (!isovaluePack.isPartiallyRenderable()) {
            // Generation en cours d'isovaleurs.
            Font tempFont = g2d.getFont();
            g2d.setFont(g2d.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
            g2d.setColor(Color.BLACK);
            String message = Resource.getLabel("generation_isovaleurs") + "...";
            Dimension2D messageBounds = Tools.getStringBounds(message,
                    g2d.getFont(), g2d.getFontRenderContext());
            g2d.drawString(message, (getWidth() - 145)
                    / 2 - (int)messageBounds.getWidth() / 2,
                    getHeight() / 2 - (int)messageBounds.getHeight() / 2);
            // The caller's font is restored so the legend and tooltip start from the same base
            // font.
            g2d.setFont(tempFont);
        } else {
            // The origin is moved to the pixel position of model x = minX, y = 0, and scaled
            // uniformly by the chosen ratio. Zone areas can then be filled in model units.
            Point2D offset = convertPoint(
                    new Point2D.Double(-mBounds.getMinX(), 0.0),
                    horizontalRatio, verticalRatio,
                    componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(),
                    xCoordinates, yCoordinates,
                    xRealCoordinates, yRealCoordinates);
            g2d.translate(offset.getX(), offset.getY());
            double isovalueScale = Math.min(horizontalRatio, verticalRatio);
            g2d.scale(isovalueScale, isovalueScale);
            for (IsovalueZone isovalueZone : isovaluePack
                    .getIsovalueZoneMap().getIsovalueZones()) {
                g2d.setPaint(isovalueZone.getValuedColor());
                // A zone whose area fill throws ClassCastException is skipped, and the remaining
                // zones are still painted.
                try {
                    g2d.fill(isovalueZone.getReturnedArea());
                } catch (ClassCastException e) {
                }
            }
            // The scale is undone before the translate, reversing the order they were applied, so
            // g2d returns to pixel coordinates.
            g2d.scale(1.0 / isovalueScale, 1.0 / isovalueScale);
            g2d.translate(-offset.getX(), -offset.getY());
        }
        // Temporary objects get the fixed factor, the 0/20 offsets and the full panel size. They
        // are not drawn inside the isovalue transform.
        PaintInfo paintInfo = PaintInfoBuilder.builder(noeudImposeFactor)
                .setLocalTransformSpecification(
                        new DefaultLocalTransformSpecification(
                                xOffsetOnImposedPanel, 
                                yOffsetOnImposedPanel, 
                                20.0))
                .setPaintPanelDimensions(new Dimension(
                        componentBounds.width,
                        componentBounds.height))
                .build();
        // Drawn after the zones so the overlays sit on top of the colour fill.
        for (TemporaryObject temporaryObject : temporaryObjects) {
            temporaryObject.paint(g2d, paintInfo);
        }
        // Painting legend.
        double legendX = componentBounds.getWidth() - 145.0,
                legendY = 70.0;
        g2d.setPaint(Color.WHITE);
        g2d.fill(new Rectangle2D.Double(legendX - 10.0,
                legendY - 20.0,
                100.0,
                600.0));
        g2d.setPaint(Color.BLACK);
        g2d.setFont(new Font("sans serif", Font.BOLD, 10));
        g2d.drawString(Tools.convertToPretty(isovaluePack.getName())
                + " (" + Tools.convertToPretty(isovaluePack.getUnits()) + ")",
                (int)(legendX - 30.0),
                (int)(legendY - 30.0));
        g2d.setFont(new Font("sans serif", Font.PLAIN, 10));
        // getColors is reversed again here. For FLECHE-like keys the legend lists RAINBOW_COLORS
        // backwards; for the others it lists them in stored order. The top swatch is paired with
        // the maximum value.
        Color[] currentColors
                = Tools.reverseArray(getColors(currentKey));
        int colorCount = currentColors.length;
        double colorCountAsDouble = colorCount;
        ColorRange colorRange = isovaluePack.getColorRange();
        double min = colorRange.getMin(),
                range = colorRange.getMax() - min;
        Formatter formatter = getFormatter(currentKey);
        // Draws colorCount swatches but colorCount + 1 labels, one at each swatch boundary. The
        // extra last pass writes only the minimum label.
        for (int i = 0; i <= colorCount; i++) {
            if (i < colorCount) {
                g2d.setColor(currentColors[i]);
                g2d.fill(new Rectangle2D.Double(legendX, legendY,
                        25.0, 22.0));
                g2d.setColor(Color.BLACK);
            }
            double iAsDouble = i;
            // Label value for boundary i, counting down from the maximum. For example, with 10
            // colours, min 0 and max 5, i = 3 gives (1 - 0.3) * 5 + 0 = 3.5, and i = 10 gives 0.
            double value = (1 - iAsDouble / colorCountAsDouble) * range + min;
            String string = formatter.format(value);
            g2d.drawString(string, (int)(legendX + 30.0),
                    (int)(legendY + 4.0));
            legendY += 22.0;
        }
        IsovalueResultContainer isovalueResultContainer
                = isovaluePack.getIsovalueResultContainer();
        // Same origin and scale as the zone pass, recomputed because that transform was undone
        // before the legend.
        Point2D offset = convertPoint(
                new Point2D.Double(-mBounds.getMinX(), 0.0),
                horizontalRatio, verticalRatio,
                componentBounds, 
                mBounds.getWidth(), mBounds.getHeight(),
                xCoordinates, yCoordinates,
                xRealCoordinates, yRealCoordinates);
        g2d.translate(offset.getX(), offset.getY());
        double isovalueScale = Math.min(horizontalRatio, verticalRatio);
        g2d.scale(isovalueScale, isovalueScale);
        // A stroke width of 1 / scale gives a 1 px line on screen after scaling. The 1e-10 floor
        // keeps the width positive.
        g2d.setStroke(new BasicStroke((float)Math.max(1.0 / isovalueScale, 1e-10)));
        for (int i = 0; i < isovalueResultContainer.getElementCount(); i++) {
            IsovalueElement element = isovalueResultContainer.getElement(i);
            // A cross is drawn at each triangle vertex whose value equals the colour range's min
            // or max exactly. A vertex shared by several triangles is crossed once per triangle. y
            // is negated to match the plot's orientation, and branch lengths are divided by the
            // scale so each arm is 5 px on screen.
            if (element.getValue1() == colorRange.getMin()
                    || element.getValue1() == colorRange.getMax()) {
                final double crossBranchLength = 5.0;
                double x = element.getPoint1X();
                double y = element.getPoint1Y();
                g2d.draw(new Line2D.Double(x - crossBranchLength / isovalueScale,
                        -y, x + crossBranchLength / isovalueScale, -y));
                g2d.draw(new Line2D.Double(x, -y - crossBranchLength / isovalueScale,
                        x, -y + crossBranchLength / isovalueScale));
            }
            if (element.getValue2() == colorRange.getMin()
                    || element.getValue2() == colorRange.getMax()) {
                final double crossBranchLength = 5.0;
                double x = element.getPoint2X();
                double y = element.getPoint2Y();
                g2d.draw(new Line2D.Double(x - crossBranchLength / isovalueScale,
                        -y, x + crossBranchLength / isovalueScale, -y));
                g2d.draw(new Line2D.Double(x, -y - crossBranchLength / isovalueScale,
                        x, -y + crossBranchLength / isovalueScale));
            }
            if (element.getValue3() == colorRange.getMin()
                    || element.getValue3() == colorRange.getMax()) {
                final double crossBranchLength = 5.0;
                double x = element.getPoint3X();
                double y = element.getPoint3Y();
                g2d.draw(new Line2D.Double(x - crossBranchLength / isovalueScale,
                        -y, x + crossBranchLength / isovalueScale, -y));
                g2d.draw(new Line2D.Double(x, -y - crossBranchLength / isovalueScale,
                        x, -y + crossBranchLength / isovalueScale));
            }
        }
        g2d.scale(1.0 / isovalueScale, 1.0 / isovalueScale);
        g2d.translate(-offset.getX(), -offset.getY());
        // Painting mouse cursor lines and tooltips.
        if (mouseX >= 0 && mouseX < legendX) {
            g2d.setPaint(Color.BLACK);
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, new float[] {
                        10.0f, axisStepSizeInPixel * 10 / 13
                    },
                    0.0f));
            g2d.draw(new Line2D.Double(mouseX, 0.0, mouseX, componentBounds.getHeight()));
            g2d.draw(new Line2D.Double(0.0, mouseY, componentBounds.getWidth()
                    - rightMarginInPixel, mouseY));
            g2d.setStroke(new BasicStroke());
            double yOffset = 0.0;
            // The tooltip's top edge sits 57 px above the cursor. Near the top edge it is moved 64
            // px down to stay inside the panel. For example, mouseY = 20 would put the top at -37;
            // it goes to 27 instead.
            if (mouseY < 64) {
                yOffset = 64;
            }
            int shadowWidth = 20;
            // Inverts the pixel mapping by sampling convertAbscissa at model offsets 1 and 9 and
            // fitting pixel = slope * model + intercept. For example, pixels 70 and 470 give slope
            // 50 and intercept 20, so mouseX = 320 maps to offset 6, and minX is added back.
            double model1 = 1.0, model2 = 9.0;
            double pixel1 = convertAbscissa(model1, horizontalRatio,
                    verticalRatio, componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(), xCoordinates,
                    yCoordinates, xRealCoordinates, yRealCoordinates),
                    pixel2 = convertAbscissa(model2, horizontalRatio,
                            verticalRatio, componentBounds, 
                            mBounds.getWidth(),
                            mBounds.getHeight(), xCoordinates, yCoordinates,
                            xRealCoordinates, yRealCoordinates);
            double slope = (pixel1 - pixel2) / (model1 - model2),
                    intercept = (model1 * pixel2 - model2 * pixel1)
                    / (model1 - model2);
            double mouseX2 = (mouseX - intercept) / slope + mBounds.getMinX();
            String xString = "x=";
            try {
                xString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseX2);
            } catch(ParseException e) {
                xString += "#";
            }
            // The y axis is inverted the same way from two convertOrdinate samples. No offset is
            // added back, because the ruler passes raw y values to convertOrdinate.
            pixel1 = convertOrdinate(model1, horizontalRatio, verticalRatio,
                    componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(), xCoordinates,
                    yCoordinates, xRealCoordinates, yRealCoordinates);
            pixel2 = convertOrdinate(model2, horizontalRatio, verticalRatio,
                    componentBounds, 
                    mBounds.getWidth(), mBounds.getHeight(), xCoordinates,
                    yCoordinates, xRealCoordinates, yRealCoordinates);
            slope = (pixel1 - pixel2) / (model1 - model2);
            intercept = (model1 * pixel2 - model2 * pixel1)
                    / (model1 - model2);
            double mouseY2 = (mouseY - intercept) / slope;
            String yString = "y=";
            try {
                yString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseY2);
            } catch(ParseException e) {
                yString += "#";
            }
            String zString = "z=";
            // The container is asked for the value nearest the cursor's model position. The
            // boolean argument is true only for the TASSEMENT key.
            double nearestValue = isovaluePack.getIsovalueResultContainer()
                    .getNearestValue(mouseX2, mouseY2,
                            currentKey == PhysicalQuantity.TASSEMENT);
            zString += formatter.format(nearestValue);
            zString += " (" + Resource.getLabel("resultat_plus_proche") + ")";
            g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 13));
            // The tooltip is sized to the widest of its three lines plus 10 px padding, in the
            // bold 13 pt font set just before.
            double maxWidth = Tools.max(new double[]{
                Tools.getStringWidth(xString, g2d.getFont(), 
                        g2d.getFontRenderContext()),
                Tools.getStringWidth(yString, g2d.getFont(), 
                        g2d.getFontRenderContext()),
                Tools.getStringWidth(zString, g2d.getFont(), 
                        g2d.getFontRenderContext())
            });
            Rectangle2D tooltip = new Rectangle2D.Double(mouseX + 25.0,
                    mouseY - 57.0 + yOffset, maxWidth + 10.0, 44.0);
            // A soft shadow is drawn as 20 stacked rounded rectangles, each smaller than the one
            // before. Their alpha grows from 0 to 19 / 400, so the overlap is darkest near the
            // tooltip box.
            for (int i = 0; i < shadowWidth; i++) {
                g2d.setPaint(new Color(0.0f, 0.0f, 0.0f,
                        i / (shadowWidth * 20.0f)));
                g2d.fill(new RoundRectangle2D.Double(
                        mouseX + 25.0 - (shadowWidth - i) / 4.0,
                        mouseY - 57.0 - (shadowWidth - i) / 4.0 + yOffset,
                        tooltip.getWidth() + (shadowWidth - i),
                        44.0 + (shadowWidth - i), (shadowWidth - i) * 2.0,
                        (shadowWidth - i) * 2.0));
            }
            g2d.setPaint(GUIConstants.VERT_PALE);
            g2d.fill(tooltip);
            g2d.setPaint(Color.BLACK);
            g2d.draw(tooltip);
            g2d.drawString(xString, mouseX + 29,
                    mouseY - 45 + (int)yOffset);
            g2d.drawString(yString, mouseX + 29,
                    mouseY - 31 + (int)yOffset);
            g2d.drawString(zString, mouseX + 29,
                    mouseY - 17 + (int)yOffset);
            // Vertices are matched against this point by exact coordinate equality below. A square
            // appears only on vertices whose coordinates are identical to the returned point.
            Point2D nearestPoint = isovaluePack
                    .getIsovalueResultContainer()
                    .getNearestPoint(mouseX2, mouseY2,
                            currentKey == PhysicalQuantity.TASSEMENT);
            // Marking the nearest point with a square.
            g2d.translate(offset.getX(), offset.getY());
            g2d.scale(isovalueScale, isovalueScale);
            g2d.setStroke(new BasicStroke((float)Math.max(1.0 / isovalueScale, 1e-10)));
            for (int i = 0; i < isovalueResultContainer.getElementCount(); i++) {
                IsovalueElement element = isovalueResultContainer.getElement(i);
                // A half-width of 4 px divided by the scale draws an 8 px square on screen around
                // each matching vertex.
                final double nearestPointMargin = 4.0;
                double x = element.getPoint1X();
                double y = element.getPoint1Y();
                if (x == nearestPoint.getX() && y == nearestPoint.getY()) {
                    g2d.draw(new Rectangle2D.Double(
                            x - nearestPointMargin / isovalueScale,
                            -y - nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale));
                }
                x = element.getPoint2X();
                y = element.getPoint2Y();
                if (x == nearestPoint.getX() && y == nearestPoint.getY()) {
                    g2d.draw(new Rectangle2D.Double(
                            x - nearestPointMargin / isovalueScale,
                            -y - nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale));
                }
                x = element.getPoint3X();
                y = element.getPoint3Y();
                if (x == nearestPoint.getX() && y == nearestPoint.getY()) {
                    g2d.draw(new Rectangle2D.Double(
                            x - nearestPointMargin / isovalueScale,
                            -y - nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale,
                            2.0 * nearestPointMargin / isovalueScale));
                }
            }
            // Restores the pixel transform in reverse order, leaving g2d as it was after the
            // legend was drawn.
            g2d.scale(1.0 / isovalueScale, 1.0 / isovalueScale);
            g2d.translate(-offset.getX(), -offset.getY());
        }
    }

    /**
     * Produces a panel of the given size that reuses this panel's prepared packs instead of
     * preparing them again. The pack objects themselves are put into the clone's map, not copied.
     * Temporary objects are not carried over, so the clone starts with an empty overlay list.
     */
    @Override
    public TasplaqIsovaluePanel getClone(int width, int height) {
        TasplaqIsovaluePanel clone = new TasplaqIsovaluePanel(variant, bounds,
                colorRangeProvider, decoderSet, false);
        // Requires imposedPointBounds to be set on this panel, which happens only in
        // prepareIsovalues. The clone gets its own Rectangle2D.
        clone.imposedPointBounds = new Rectangle2D.Double(
                imposedPointBounds.getX(), imposedPointBounds.getY(),
                imposedPointBounds.getWidth(),
                imposedPointBounds.getHeight()
        );
        clone.setSize(width, height);
        // The copy runs while holding this panel's isovaluePacks monitor, so it cannot interleave
        // with other code that synchronizes on the same map.
        synchronized (isovaluePacks) {
            isovaluePacks.entrySet().forEach((entry)
                    -> clone.isovaluePacks.put(entry.getKey(),
                            entry.getValue()));
        }
        // The clone shows the same quantity as this panel.
        clone.currentKey = currentKey;
        return clone;
    }

    
    /**
     * Removes every overlay. Nothing here triggers a repaint, so the change shows on the next
     * paint.
     */
    public void clearTemporaryObjects() {
        temporaryObjects.clear();
    }
    
    /**
     * Overlays are painted in insertion order, so a later object is drawn over an earlier one. As
     * with clearing, the change shows on the next paint.
     */
    public void addTemporaryObject(TemporaryObject temporaryObject) {
        temporaryObjects.add(temporaryObject);
    }
    
}
