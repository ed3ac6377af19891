/*
 * Draws isovalue maps of decoder results in a Swing panel. prepareInstantaneousIsovalues gathers
 * sample points for one slice: a plane at the key's item value, or a vertical section at a fixed x
 * or a fixed y. It triangulates the points with a Delaunay triangulator and passes the triangles
 * and their node values to the inherited prepareIsovalues. createIsovaluePackFactory supplies the
 * packs that paintComponent later fetches with getIsovaluePack. paintComponent fits the slice's
 * two coordinate ranges into the panel, keeping the aspect ratio, then draws a dashed grid, the
 * colored zones, a legend, markers on extreme nodes and a mouse tooltip. getClone shares the
 * computed packs with a resized copy.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.BasicStroke;
import java.awt.Color;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import org.jfree.data.Range;

import evrilio.common.Common;
import evrilio.common.Dimension2D;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.common.mesh.IsovalueZone;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DefaultElementResult;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.FontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;

/**
 * Concrete isovalue panel keyed by TasseldoIsovalueKey. Each key combines a quantity type, a view
 * type and a combo-box item whose numeric value selects the slice.
 */
public class TasseldoIsovaluePanel extends AbstractIsovaluePanel<TasseldoIsovaluePanel, TasseldoIsovalueKey> {

    /**
     * Read only by getClone, which hands it to the copy's constructor.
     */
    private final TasseldoVariant variant;
    /**
     * Default color ranges, one per quantity type; after the constructor each has min < max.
     * getDefaultColorRange picks among them, and deformationModulusRange covers any type not
     * otherwise matched.
     */
    private final ColorRange verticalSettlementRange, xLateralDisplacementRange, yLateralDisplacementRange, effectiveConstraintRange, constraintIncrement1DRange,
    constraintIncrement3DRange, horizontalXXConstraintRange, horizontalYYConstraintRange, shearXYConstraintRange, deformationModulusRange;
    /**
     * Extents of the model along each axis. paintComponent picks two of them according to the view
     * type to set the drawn window and the grid labels.
     */
    private final Range xRange, yRange, zRange;
    
    /**
     * Source of the sample coordinates and results used for triangulation; getClone passes it on
     * to the copy.
     */
    private final TasseldoISODecoder isoDecoder;
    
    /**
     * Set through setNoResult. When true, the top view draws a message over the filled zones; it
     * starts false.
     */
    private boolean noZResult;
    
    /**
     * Each quantity's range is checked on its own. The spatial ranges are stored untouched, and
     * paintComponent handles their degenerate case.
     */
    public TasseldoIsovaluePanel(final TasseldoVariant variant, final Range xRange, final Range yRange, final Range zRange, ColorRange verticalSettlementRange,
            ColorRange xLateralDisplacementRange, ColorRange yLateralDisplacementRange, ColorRange effectiveConstraintRange, ColorRange constraintIncrement1DRange, ColorRange constraintIncrement3DRange,
            ColorRange horizontalXXConstraintRange, ColorRange horizontalYYConstraintRange, ColorRange shearXYConstraintRange, ColorRange deformationModulusRange,
            final TasseldoISODecoder isoDecoder) {
        this.isoDecoder = isoDecoder;
        
        // Degenerate ranges are widened slightly so that min < max
        if (verticalSettlementRange.getMin() >= verticalSettlementRange.getMax())
            verticalSettlementRange = new ColorRange(verticalSettlementRange.getMin(), verticalSettlementRange.getMin() + 1E-10);
        
        if (xLateralDisplacementRange.getMin() >= xLateralDisplacementRange.getMax())
            xLateralDisplacementRange = new ColorRange(xLateralDisplacementRange.getMin(), xLateralDisplacementRange.getMin() + 1E-10);
        
        if (yLateralDisplacementRange.getMin() >= yLateralDisplacementRange.getMax())
            yLateralDisplacementRange = new ColorRange(yLateralDisplacementRange.getMin(), yLateralDisplacementRange.getMin() + 1E-10);
        
        if (effectiveConstraintRange.getMin() >= effectiveConstraintRange.getMax())
            effectiveConstraintRange = new ColorRange(effectiveConstraintRange.getMin(), effectiveConstraintRange.getMin() + 1E-10);
        
        if (constraintIncrement1DRange.getMin() >= constraintIncrement1DRange.getMax())
            constraintIncrement1DRange = new ColorRange(constraintIncrement1DRange.getMin(), constraintIncrement1DRange.getMin() + 1E-10);
        
        if (constraintIncrement3DRange.getMin() >= constraintIncrement3DRange.getMax())
            constraintIncrement3DRange = new ColorRange(constraintIncrement3DRange.getMin(), constraintIncrement3DRange.getMin() + 1E-10);
        
        if (horizontalXXConstraintRange.getMin() >= horizontalXXConstraintRange.getMax())
            horizontalXXConstraintRange = new ColorRange(horizontalXXConstraintRange.getMin(), horizontalXXConstraintRange.getMin() + 1E-10);
        
        if (horizontalYYConstraintRange.getMin() >= horizontalYYConstraintRange.getMax())
            horizontalYYConstraintRange = new ColorRange(horizontalYYConstraintRange.getMin(), horizontalYYConstraintRange.getMin() + 1E-10);
        
        if (shearXYConstraintRange.getMin() >= shearXYConstraintRange.getMax())
            shearXYConstraintRange = new ColorRange(shearXYConstraintRange.getMin(), shearXYConstraintRange.getMin() + 1E-10);
        
        if (deformationModulusRange.getMin() >= deformationModulusRange.getMax())
            deformationModulusRange = new ColorRange(deformationModulusRange.getMin(), deformationModulusRange.getMin() + 1E-10);
        
        // Fields are assigned only after widening, so the final fields always hold the adjusted
        // ranges.
        this.variant = variant;
        this.verticalSettlementRange = verticalSettlementRange;
        this.xLateralDisplacementRange = xLateralDisplacementRange;
        this.yLateralDisplacementRange = yLateralDisplacementRange;
        this.effectiveConstraintRange = effectiveConstraintRange;
        this.constraintIncrement1DRange = constraintIncrement1DRange;
        this.constraintIncrement3DRange = constraintIncrement3DRange;
        this.horizontalXXConstraintRange = horizontalXXConstraintRange;
        this.horizontalYYConstraintRange = horizontalYYConstraintRange;
        this.shearXYConstraintRange = shearXYConstraintRange;
        this.deformationModulusRange = deformationModulusRange;
        this.xRange = xRange;
        this.yRange = yRange;
        this.zRange = zRange;
    }
    
    @Override
    protected void prepareInstantaneousIsovalues(final TasseldoIsovalueKey key) {
        
        final DoubleComboBoxItem item = key.getItem();
        final TasseldoIsovalueType tasseldoIsovalueType = key.getTasseldoIsovalueType();
        // The container is named after the quantity type, and every triangle element is added to
        // it below.
        final DefaultIsovalueResultContainer isovalueResultContainer = new DefaultIsovalueResultContainer(tasseldoIsovalueType.toString(), "");
        
        // Large coordinates are normalized before triangulation
        final double[] xValues = isoDecoder.getXPoints();
        // On an empty array the fallbacks give min 0 and max 1, a span of 1, so no transformation
        // is built for that axis.
        final double xMin = Arrays.stream(xValues).min().orElse(0);
        final double xMax = Arrays.stream(xValues).max().orElse(1);
        final double xDelta = xMax - xMin;
        DoubleUnaryOperator xTransformation = null;
        // Example: x from 0 to 250 gives a span of 250 > 100, so 125 maps to (125 - 0) / 250 =
        // 0.5. Coordinates between -100 and 100 with a span of at most 100 are left as they are. A
        // null operator means the axis is used unchanged.
        if (xDelta > 100 || xMin < -100 || xMax > 100)
            xTransformation = v -> (v - xMin) / xDelta;

        final double[] yValues = isoDecoder.getYPoints();
        final double yMin = Arrays.stream(yValues).min().orElse(0);
        final double yMax = Arrays.stream(yValues).max().orElse(1);
        final double yDelta = yMax - yMin;
        DoubleUnaryOperator yTransformation = null;
        if (yDelta > 100 || yMin < -100 || yMax > 100)
            yTransformation = v -> (v - yMin) / yDelta;
        
        // The z extent is taken over every result, not only over the slice. The stream is
        // requested twice, once for the min and once for the max.
        final double zMin = isoDecoder.getResultStream().mapToDouble(TasseldoISODecoder.Result::getZ).min().orElse(0);
        final double zMax = isoDecoder.getResultStream().mapToDouble(TasseldoISODecoder.Result::getZ).max().orElse(1);
        final double zDelta = zMax - zMin;
        DoubleUnaryOperator zTransformation = null;
        if (zDelta > 100 || zMin < -100 || zMax > 100)
            zTransformation = v -> (v - zMin) / zDelta;
        
        // Triangulator warnings are sent to the common logger.
        final DelaunayTriangulator triangulator = new DelaunayTriangulator(message -> Common.getLogger().warn(message));
        // Maps each real point to the value of the selected quantity at that point.
        final Map<Point2D, Double> valueMap = new HashMap<>();
        // Maps each node as inserted into the triangulator, possibly normalized, back to its real
        // point, so triangle vertices can be translated back. Two samples at the same node
        // overwrite each other here and in valueMap.
        final Map<Point2D, Point2D> pointMap = new HashMap<>();
                
        // Top view: every decoded x is paired with every decoded y, and the result is queried at
        // the item value. Positions with a null result are skipped and leave a gap in the mesh.
        if (key.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            
            for (double x : xValues)
                for (double y : yValues) {
                    
                    TasseldoISODecoder.Result r = isoDecoder.getResult(x, y, item.getValue());
                    
                    if (r != null) {
                        
                        final Point2D point = new Point2D.Double(x, y);
                        // The real point object itself is reused when neither axis is normalized,
                        // so the node and the point are equal keys.
                        final Point2D node = xTransformation == null && yTransformation == null ? point :
                                              new Point2D.Double(xTransformation == null ? x : xTransformation.applyAsDouble(x),
                                                                 yTransformation == null ? y : yTransformation.applyAsDouble(y));
                        pointMap.put(node, point);
                        triangulator.insertNode(node);
                        
                        // The chain maps the quantity type to a result getter, and any type not
                        // listed falls to the deformation modulus. The same chain is repeated in
                        // the two section branches, so a new type must be added in all three.
                        if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT)
                            valueMap.put(point, r.getVerticalSettlement());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT)
                            valueMap.put(point, r.getLateralXDisplacement());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT)
                            valueMap.put(point, r.getLateralYDisplacement());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT)
                            valueMap.put(point, r.getEffectiveConstraint());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D)
                            valueMap.put(point, r.getConstraintIncrement1D());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D)
                            valueMap.put(point, r.getConstraintIncrement3D());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT)
                            valueMap.put(point, r.getHorizontalXXConstraint());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT)
                            valueMap.put(point, r.getHorizontalYYConstraint());
                        else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT)
                            valueMap.put(point, r.getShearXYConstraint());
                        else
                            valueMap.put(point, r.getDeformationModulus());
                    }
                }
        }
            
        else if (key.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            
            // Front view along x: the item value is the fixed x, and points lie in the (y, z)
            // plane, one for each calculation point returned for an (x, y) column.
            final double x = item.getValue();
            for (double y : yValues) {
                
                final Sequence<TasseldoISODecoder.Result> results = isoDecoder.getCalculationPointResults(x, y);
                
                for (final TasseldoISODecoder.Result r : results) {
                
                   // The horizontal drawing axis is y and the vertical one is z, matching the
                   // yRange/zRange choice in paintComponent.
                   final Point2D point = new Point2D.Double(r.getY(), r.getZ());
                   final Point2D node = yTransformation == null && zTransformation == null ? point :
                                         new Point2D.Double(yTransformation == null ? r.getY() : yTransformation.applyAsDouble(r.getY()),
                                                            zTransformation == null ? r.getZ() : zTransformation.applyAsDouble(r.getZ()));
                   pointMap.put(node, point);
                   triangulator.insertNode(node);
                   
                   if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT)
                       valueMap.put(point, r.getVerticalSettlement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT)
                       valueMap.put(point, r.getLateralXDisplacement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT)
                       valueMap.put(point, r.getLateralYDisplacement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT)
                       valueMap.put(point, r.getEffectiveConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D)
                       valueMap.put(point, r.getConstraintIncrement1D());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D)
                       valueMap.put(point, r.getConstraintIncrement3D());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT)
                       valueMap.put(point, r.getHorizontalXXConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT)
                       valueMap.put(point, r.getHorizontalYYConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT)
                       valueMap.put(point, r.getShearXYConstraint());
                   else
                       valueMap.put(point, r.getDeformationModulus());

                }
            }
        }
        
        else {
            
            // Any other view type: the item value is the fixed y, and points lie in the (x, z)
            // plane.
            final double y = item.getValue();
            
            for (double x : xValues) {
                
                final Sequence<TasseldoISODecoder.Result> results = isoDecoder.getCalculationPointResults(x, y);
                
                for (final TasseldoISODecoder.Result r : results) {
                
                   final Point2D point = new Point2D.Double(r.getX(), r.getZ());
                   final Point2D node = xTransformation == null && zTransformation == null ? point :
                                        new Point2D.Double(xTransformation == null ? r.getX() : xTransformation.applyAsDouble(r.getX()),
                                                           zTransformation == null ? r.getZ() : zTransformation.applyAsDouble(r.getZ()));
                   pointMap.put(node, point);
                   triangulator.insertNode(node);
                   
                   if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT)
                       valueMap.put(point, r.getVerticalSettlement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT)
                       valueMap.put(point, r.getLateralXDisplacement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT)
                       valueMap.put(point, r.getLateralYDisplacement());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT)
                       valueMap.put(point, r.getEffectiveConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D)
                       valueMap.put(point, r.getConstraintIncrement1D());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D)
                       valueMap.put(point, r.getConstraintIncrement3D());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT)
                       valueMap.put(point, r.getHorizontalXXConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT)
                       valueMap.put(point, r.getHorizontalYYConstraint());
                   else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT)
                       valueMap.put(point, r.getShearXYConstraint());
                   else
                       valueMap.put(point, r.getDeformationModulus());
                }
            }
        }
        
        // Each returned triangle is an array of three nodes as inserted, so they are in normalized
        // coordinates when a transformation was applied.
        final List2<Point2D[]> trianglePoints = triangulator.computeTriangles();
        
        for (int i = 0; i < trianglePoints.size(); i++) {
            
            final Point2D[] pts = trianglePoints.get(i);
            // Nodes are translated back through pointMap so elements carry real coordinates. A
            // node missing from pointMap would give null here and fail on the next line.
            final Point2D[] trianglePts = {pointMap.get(pts[0]), pointMap.get(pts[1]), pointMap.get(pts[2])};
            final double[] xs = {trianglePts[0].getX(), trianglePts[1].getX(), trianglePts[2].getX()};
            final double[] ys = {trianglePts[0].getY(), trianglePts[1].getY(), trianglePts[2].getY()};
            // Unboxing needs a stored value for every vertex, which holds because each node was
            // stored together with its value.
            final double[] values = {valueMap.get(trianglePts[0]), valueMap.get(trianglePts[1]), valueMap.get(trianglePts[2])};
            

            // Elements are numbered from 1 in triangle order.
            isovalueResultContainer.addElement(new DefaultIsovalueElement(new DefaultElementResult(i + 1, xs, ys, values), 1, 2, 3));
        }
            
        // The container is handed to the inherited prepareIsovalues last, once every triangle is
        // present.
        prepareIsovalues(key, isovalueResultContainer);
    }
    
    @Override
    protected IsovaluePackFactory<TasseldoIsovalueKey> createIsovaluePackFactory(final TasseldoIsovalueKey key) {
        
        return (isovalueResultContainer, colorRange) -> 
                    new DefaultIsovaluePack<>(key, isovalueResultContainer, colorRange, getColors(key));
        
    }

    @Override
    public Formatter getFormatter(final TasseldoIsovalueKey tasseldoIsovalueKey) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }

    @Override
    public Color[] getColors(TasseldoIsovalueKey tasseldoIsovalueKey) {
        return Tools.reverseArray(RAINBOW_COLORS);
    }

    @Override
    public ColorRange getDefaultColorRange(final TasseldoIsovalueKey tasseldoIsovalueKey) {
        
        if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.VERTICAL_SETTLEMENT)
            return verticalSettlementRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT)
            return xLateralDisplacementRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT)
            return yLateralDisplacementRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT)
            return effectiveConstraintRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D)
            return constraintIncrement1DRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D)
            return constraintIncrement3DRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT)
            return horizontalXXConstraintRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT)
            return horizontalYYConstraintRange;
        else if (tasseldoIsovalueKey.getTasseldoIsovalueType() == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT)
            return shearXYConstraintRange;
        else
            return deformationModulusRange;
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        
        super.paintComponent(graphics);
        
        final Graphics2D g2D = (Graphics2D) graphics;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        
        g2D.setColor(Color.WHITE);
        // The panel is cleared before the size checks, so a panel too small to draw still shows
        // white.
        g2D.fillRect(0, 0, getWidth(), getHeight());
        final Rectangle bounds = getBounds();
        
        // 180 is the horizontal margins plus the legend width (20 + 160), and 30 is the vertical
        // margins (20 + 10). At or below these sizes the drawable area would be empty or negative.
        if (bounds.getWidth() <= 180 || bounds.getHeight() <= 30)
            return;
        
        if (currentKey == null)
            return;
        
        // The pack for the current key decides below, through its renderable state, whether zones
        // or a waiting message are drawn.
        final IsovaluePack<TasseldoIsovalueKey> isovaluePack = getIsovaluePack(currentKey);
        
        // The window covers the two spatial ranges the view draws, matching the axes chosen in
        // prepareInstantaneousIsovalues.
        double xMinimum = -1, xMaximum = 1, yMinimum = -1, yMaximum = 1;
        if (currentKey.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            xMinimum = xRange.getLowerBound();
            xMaximum = xRange.getUpperBound();
            yMinimum = yRange.getLowerBound();
            yMaximum = yRange.getUpperBound();
        }
        
        else if (currentKey.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            xMinimum = yRange.getLowerBound();
            xMaximum = yRange.getUpperBound();
            yMinimum = zRange.getLowerBound();
            yMaximum = zRange.getUpperBound();
        }
        
        else {
            xMinimum = xRange.getLowerBound();
            xMaximum = xRange.getUpperBound();
            yMinimum = zRange.getLowerBound();
            yMaximum = zRange.getUpperBound();
        }
        
        // A zero-width window would divide by zero in the ratios below, so it is widened to one
        // unit.
        if (xMinimum == xMaximum)
            xMaximum += 1.0;
        if (yMinimum == yMaximum)
            yMaximum += 1.0;
        
        final Rectangle2D virtualRect = new Rectangle2D.Double(xMinimum, yMinimum, xMaximum - xMinimum, yMaximum - yMinimum);
        // Each ratio is available pixels per unit divided by 15. The smaller one decides which
        // dimension limits the drawing, and 15 times it is the zone scale. Example: a width of 780
        // and an x span of 40 give (780 - 180) / (40 * 15) = 1.
        final double horizontalRatio = (bounds.getWidth() - 20 - 160) / ((xMaximum - xMinimum) * 15);
        final double verticalRatio = (bounds.getHeight() - 20 - 10) / ((yMaximum - yMinimum) * 15);
        
        final double[] rawX = {0, xMaximum - xMinimum}, rawY = {0, yMaximum - yMinimum}, realX = new double[rawX.length], realY = new double[rawY.length];
        final VirtualMesh size = new VirtualMesh(0, xMaximum - xMinimum, 0, yMaximum - yMinimum);
        final double stretch;
        
        // Width-limited case: the x span fills the available width, y uses the same pixels per
        // unit, and y is then centred vertically. Example: with 600 x 400 pixels available and
        // spans of 40 by 20, realX runs from 20 to 620. realY first gives 320 and 20, flipped so y
        // grows upward, and stretch is 300. Adding (400 - 300) / 2 = 50 yields 370 and 70.
        if (horizontalRatio < verticalRatio) {
            for (int i = 0; i < realX.length; ++i)
                realX[i] = (rawX[i] / (xMaximum - xMinimum)) * (bounds.getWidth() - 20 - 160) + 20;
            for (int i = 0; i < realY.length; ++i)
                realY[i] = (rawY[rawY.length - 1] / (xMaximum - xMinimum) - rawY[i] / (xMaximum - xMinimum)) * (bounds.getWidth() - 20 - 160) + 20;
            stretch = Math.abs(realY[0] - realY[realY.length - 1]);
            for (int i = 0; i < realY.length; ++i) 
                realY[i] += (bounds.getHeight() - 20 - 10 - stretch) / 2;
        }
        
        else {
            // Height-limited case: the y span fills the available height, x uses the same scale,
            // and x is centred in the width left of the legend.
            for (int i = 0; i < realX.length; ++i)
                realX[i] = (rawX[i] / (yMaximum - yMinimum)) * (bounds.getHeight() - 20 - 10) + 20;
            for (int i = 0; i < realY.length; ++i)
                realY[i] = (1 - rawY[i] / (yMaximum - yMinimum)) * (bounds.getHeight() - 20 - 10) + 20;
            stretch = Math.abs(realX[0] - realX[realX.length - 1]);
            for (int i = 0; i < realX.length; ++i)
                realX[i] += (bounds.getWidth() - 20 - 160 - stretch) / 2;
        }
        
        g2D.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
        // Dashed stroke with 3-pixel dashes; the crosshair uses the same stroke later.
        g2D.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[] {3}, 0));
        
        // The bounds are widened to whole numbers so the grid labels fall on integers.
        int xMinimumInteger = (int)Math.floor(xMinimum), xMaximumInteger = (int)Math.ceil(xMaximum);
        int step = 0;
        
        System.out.println(xMinimumInteger + " " + xMaximumInteger);
        
        // Smallest axis step that leaves at least 70 pixels between grid lines
        while ((bounds.getWidth() - 15) / ((xMaximumInteger - xMinimumInteger + 1D) / AXIS_STEPS[step]) < 70 && step < AXIS_STEPS.length - 1)
            ++step;
        
        System.out.println(step);

        // Both ends are moved inward to multiples of the chosen step value. Java's remainder keeps
        // the sign, so -7 with a step of 5 rises to -5 and 23 drops to 20. Example of the search
        // above: with 715 pixels of width and integer bounds 0..99, the test (715 - 15) / (100 /
        // s) >= 70 first holds for a step value s of at least 10.
        while (xMinimumInteger % AXIS_STEPS[step] != 0)
            ++xMinimumInteger;
        
        while (xMaximumInteger % AXIS_STEPS[step] != 0)
            --xMaximumInteger;
        
        System.out.println(xMinimumInteger + " " + xMaximumInteger);
        // Each line is placed by converting its offset from xMinimum, because the raw coordinates
        // of the pixel mapping start at 0. The labels sit at the top, at y = 3.
        for (int i = xMinimumInteger; i <= xMaximumInteger; i += AXIS_STEPS[step]) {
            final double x_ = convertAbscissa(i - xMinimum, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            g2D.draw(new Line2D.Double(x_, 15, x_, bounds.getHeight()));
            g2D.fill(new FontShape(i + "", x_, 3, 13, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2D));
        }
        
        // The same step search runs for y using the panel height. step restarts at 0 so the x
        // choice does not carry over.
        int yMinimumInteger = (int)Math.floor(yMinimum), yMaximumInteger = (int)Math.ceil(yMaximum);
        step = 0;
        
        while ((bounds.getHeight() - 15) / ((yMaximumInteger - yMinimumInteger + 1D) / AXIS_STEPS[step]) < 70 && step < AXIS_STEPS.length - 1)
            ++step;

        while (yMinimumInteger % AXIS_STEPS[step] != 0)
            ++yMinimumInteger;
        
        while (yMaximumInteger % AXIS_STEPS[step] != 0)
            --yMaximumInteger;
        
        // Horizontal lines run from x = 15 to the full width, with labels anchored at the left
        // edge.
        for (int i = yMinimumInteger; i <= yMaximumInteger; i += AXIS_STEPS[step]) {
            final double y_ = convertOrdinate(i - yMinimum, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            g2D.draw(new Line2D.Double(15, y_, bounds.getWidth(), y_));
            g2D.fill(new FontShape(i + "", 3, y_, 13, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2D));
        }

        // While the pack is not yet renderable, a centred message replaces the zones. The centre
        // is taken over the width minus the 145-pixel legend column.
        if (!isovaluePack.isPartiallyRenderable()) {
            final Font f = g2D.getFont();
            g2D.setFont(g2D.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
            g2D.setColor(Color.BLACK);
            final String s = Resource.getLabel("generation_isovaleurs") + "...";
            final Dimension2D d = Tools.getStringBounds(s, g2D.getFont(), g2D.getFontRenderContext());
            g2D.drawString(s, (getWidth() - 145) / 2 - (int)d.getWidth() / 2, getHeight() / 2 - (int)d.getHeight() / 2);
            // The previous font is restored so the legend below is unaffected.
            g2D.setFont(f);
        }
        
        else {
            // Real coordinate 0 lies -xMinimum and -yMinimum away from the window corner.
            // Converting that offset gives the pixel origin for the zone shapes.
            Point2D origin = convertPoint(new Point2D.Double(-xMinimum, -yMinimum), horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            g2D.translate(origin.getX(), origin.getY());
            // This is the same factor as in the pixel mapping, so one real unit spans 15 times the
            // limiting ratio in pixels.
            final double scale = 15 * Math.min(horizontalRatio, verticalRatio);
            g2D.scale(scale, scale);
            for (final IsovalueZone zone : isovaluePack.getIsovalueZoneMap().getIsovalueZones()) {
                g2D.setPaint(zone.getValuedColor());
                g2D.fill(zone.getReturnedArea());
            }
            // The scale and translation are undone in reverse order so the legend is drawn in
            // pixel coordinates.
            g2D.scale(1 / scale, 1 / scale);
            g2D.translate(-origin.getX(), -origin.getY()); 
                   
            // Only the top view shows this message, and it is drawn over any zones already filled.
            if (currentKey.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW && noZResult) {
                final Font f = g2D.getFont();
                g2D.setFont(g2D.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
                g2D.setColor(Color.BLACK);
                final String s = Resource.getLabel("donnees_insuffisantes_isovaleurs_tasseldo");
                final Dimension2D d = Tools.getStringBounds(s, g2D.getFont(), g2D.getFontRenderContext());
                g2D.drawString(s, (getWidth() - 145) / 2 - (int)d.getWidth() / 2, getHeight() / 2 - (int)d.getHeight() / 2);
                g2D.setFont(f);
            }
        }

        // The legend column starts 145 pixels from the right edge. x_ also serves below as the
        // right limit for the mouse crosshair.
        double x_ = bounds.getWidth() - 145, y_ = 70;
        g2D.setPaint(Color.WHITE);
        // The white box is filled first so grid lines do not show through the legend.
        g2D.fill(new Rectangle2D.Double(x_ - 10, y_ - 20, 80, 360));
        g2D.setPaint(Color.BLACK);
        g2D.setFont(new Font("sans serif", Font.BOLD, 10));
        // The pack name is printed above the box as the legend title.
        g2D.drawString(Tools.convertToPretty(isovaluePack.getName()), (int)(x_ - 10), (int)(y_ - 30));
        g2D.setFont(new Font("sans serif", Font.PLAIN, 10));
        final Color[] currentColors = Tools.reverseArray(getColors(currentKey));
        final int numberZones = currentColors.length;
        final double numberZonesDouble = numberZones;        
        
        final ColorRange colorRange = isovaluePack.getColorRange();
        final double min = colorRange.getMin(), range = colorRange.getMax() - min;
        final Formatter formatter = getFormatter(currentKey);
        
        // There is one swatch per color but one label more, so labels mark zone boundaries. The
        // label value runs from max at i = 0 down to min at i = numberZones. Example: a range of 0
        // to 10 with 10 colors gives 7 at i = 3.
        for (int i = 0; i <= numberZones; ++i) {
            if (i < numberZones) {
                g2D.setColor(currentColors[i]);
                g2D.fill(new Rectangle2D.Double(x_, y_, 25, 22));
                g2D.setColor(Color.BLACK);   
            }
            final double zoneNumberDouble = i;
            final double value = (1 - zoneNumberDouble / numberZonesDouble) * range + min;
            final String s = formatter.format(value);
            g2D.drawString(s, (int)(x_ + 30), (int)(y_ + 4));
            y_ += 22;
        }
        
        final IsovalueResultContainer container = isovaluePack.getIsovalueResultContainer();
        // The origin and scale are recomputed the same way as for the zones, because the earlier
        // ones were local to the else branch.
        final Point2D origin = convertPoint(new Point2D.Double(-xMinimum, -yMinimum), horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
        g2D.translate(origin.getX(), origin.getY());
        final double scale = 15 * Math.min(horizontalRatio, verticalRatio);
        g2D.scale(scale, scale);
        
        // A stroke width of 1 / scale keeps lines one pixel wide after scaling.
        g2D.setStroke(new BasicStroke((float)(1 / scale)));
        
        // Cross markers on the nodes whose value equals the range bounds
        for (int i = 0; i < container.getElementCount(); ++i) {
            final IsovalueElement element = container.getElement(i);
            double pointX, pointY;
            
            // The comparison is exact, so only values equal to a bound get a cross, not values
            // close to it. Each arm reaches 5 pixels on either side of the node, whose y is
            // negated before drawing, as for the nearest-node square below.
            if (element.getValue1() == colorRange.getMin() || element.getValue1() == colorRange.getMax()) {
                pointX = element.getPoint1X();
                pointY = element.getPoint1Y();
                g2D.draw(new Line2D.Double(pointX - 5D / scale, -pointY, pointX + 5D / scale, -pointY));
                g2D.draw(new Line2D.Double(pointX, -pointY - 5D / scale, pointX, -pointY + 5D / scale));
            }
            
            if (element.getValue2() == colorRange.getMin() || element.getValue2() == colorRange.getMax()) {
                pointX = element.getPoint2X();
                pointY = element.getPoint2Y();
                g2D.draw(new Line2D.Double(pointX - 5D / scale, -pointY, pointX + 5D / scale, -pointY));
                g2D.draw(new Line2D.Double(pointX, -pointY - 5D / scale, pointX, -pointY + 5D / scale));
            }
            
            if (element.getValue3() == colorRange.getMin() || element.getValue3() == colorRange.getMax()) {
                pointX = element.getPoint3X();
                pointY = element.getPoint3Y();
                g2D.draw(new Line2D.Double(pointX - 5D / scale, -pointY, pointX + 5D / scale, -pointY));
                g2D.draw(new Line2D.Double(pointX, -pointY - 5D / scale, pointX, -pointY + 5D / scale));
            }
        }
        
        g2D.scale(1 / scale, 1 / scale);
        g2D.translate(-origin.getX(), -origin.getY());
        
          if (mouseX >= 0 && mouseX < x_) { // The cursor is left of the color legend
            
            // Vertical and horizontal lines with a dashed feature
              
            g2D.setPaint(Color.BLACK);
            g2D.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[] {3}, 0));
            g2D.draw(new Line2D.Double(mouseX, 0, mouseX, bounds.getHeight()));
            // The horizontal line stops 160 pixels from the right edge, at the legend column.
            g2D.draw(new Line2D.Double(0, mouseY, bounds.getWidth() - 160, mouseY));
            g2D.setStroke(new BasicStroke());
        
            double adaptedY = 0;
            
            // The tooltip sits 57 pixels above the cursor. Near the top it is shifted down by 64
            // pixels so it stays inside the panel.
            if (mouseY < 64)
                adaptedY = 64;
            
            /* We compute x and y by inverting the pixel conversion: converting two
             * reference coordinates x1 and x2 gives a linear relation whose inverse
             * maps the cursor position back to real coordinates
             */
            
            int nodeNumber = 20;
            // Any two distinct reference values work as long as the conversion is linear. Example:
            // if convertAbscissa returned 20 + 15x, then u1 = 35 and u2 = 155, so a = 15 and b =
            // 20. A mouse at 170 gives (170 - 20) / 15 = 10, and xMinimum is added because
            // converted values are offsets from it.
            double x1 = 1, x2 = 9, x, y;
            
            double u1 = convertAbscissa(x1, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            double u2 = convertAbscissa(x2, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            
            double a = (u1 - u2) / (x1 - x2), b = (x1 * u2 - x2 * u1) / (x1 - x2);
            x = (mouseX - b) / a + xMinimum;
            
            String s1 = "x=";
            try {
                // If formatting fails, the value is shown as "#".
                s1 += GUIFactory.DECIMAL_FORMATTER_00.valueToString(x);
            } catch (ParseException e) {
                s1 += "#";
            }
            
            u1 = convertOrdinate(x1, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            u2 = convertOrdinate(x2, horizontalRatio, verticalRatio, bounds, size.getXLength(), size.getYWidth(), rawX, rawY, realX, realY);
            
            // The ordinate is inverted the same way, with its own slope and intercept.
            a = (u1 - u2) / (x1 - x2);
            b = (x1 * u2 - x2 * u1) / (x1 - x2);
            y = (mouseY - b) / a + yMinimum;
            
            String s2 = "y=";
            try {
                s2 += GUIFactory.DECIMAL_FORMATTER_00.valueToString(y);
            } catch (ParseException e) {
                s2 += "#";
            }
            
            String s = "z=";
            // The z line shows the value of the stored result nearest to the computed (x, y), not
            // an interpolated value, which the label suffix states.
            final double pz = isovaluePack.getIsovalueResultContainer().getNearestValue(x, y, false);
            s += formatter.format(pz);
            s += " (" + Resource.getLabel("resultat_plus_proche") + ")";
            
            // The bold 13-point font is set before measuring, so the widths match the drawn text.
            g2D.setFont(g2D.getFont().deriveFont(Font.BOLD, 13f));
            // The box width follows the widest of the three lines, plus 10 pixels of padding.
            final double maximumStringWidth = Tools.max(new double[] {Tools.getStringWidth(s1, g2D.getFont(), g2D.getFontRenderContext()),
                                                  Tools.getStringWidth(s2, g2D.getFont(), g2D.getFontRenderContext()),
                                                  Tools.getStringWidth(s, g2D.getFont(), g2D.getFontRenderContext())});
            final Rectangle2D rectangle = new Rectangle2D.Double(mouseX + 25, mouseY - 57 + adaptedY, maximumStringWidth + 10, 44);
            
            // Tooltip shadow
            for (int i = 0; i < nodeNumber; ++i) {
                // Twenty layered rounded rectangles form the shadow. Layer i is (20 - i) pixels
                // larger than the box, and its alpha i / 400 rises from 0 for the largest layer to
                // 19/400, about 0.05, for the smallest. Overlap therefore darkens the shadow
                // toward the box.
                g2D.setPaint(new Color(0f, 0f, 0f, i / (nodeNumber * 20f)));
                g2D.fill(new RoundRectangle2D.Double(mouseX + 25 - (nodeNumber - i) / 4.0, mouseY - 57 - (nodeNumber - i) / 4.0 + adaptedY,
                                                     rectangle.getWidth() + (nodeNumber - i), 44 + (nodeNumber - i),
                                                     (nodeNumber - i) * 2.0, (nodeNumber - i) * 2.0));
            }
            
            g2D.setPaint(GUIConstants.VERT_PALE);
            g2D.fill(rectangle);
            g2D.setPaint(Color.BLACK);
            g2D.draw(rectangle);
            // The three lines are 14 pixels apart inside the 44-pixel box.
            g2D.drawString(s1, mouseX + 29, mouseY - 45 + (int)adaptedY);
            g2D.drawString(s2, mouseX + 29, mouseY - 31 + (int)adaptedY);
            g2D.drawString(s, mouseX + 29, mouseY - 17 + (int)adaptedY);
            
            // Now, we draw a square around the nearest point to the cursor
            
            final Point2D p = isovaluePack.getIsovalueResultContainer().getNearestPoint(x, y, false);
            // The nearest node is found in real coordinates and outlined by an 8-pixel square
            // wherever it appears as a triangle vertex. Matching uses exact equality with the
            // stored coordinates, and a vertex shared by several triangles is outlined once per
            // triangle.
            g2D.translate(origin.getX(), origin.getY());
            g2D.scale(scale, scale);
            g2D.setStroke(new BasicStroke((float)(1 / scale)));
            for (int i = 0; i < container.getElementCount(); ++i) {
                final IsovalueElement element = container.getElement(i);
                double pX, pY;
                
                pX = element.getPoint1X();
                pY = element.getPoint1Y();
                if (pX == p.getX() && pY == p.getY()) {
                    g2D.draw(new Rectangle2D.Double(pX - 4 / scale, -pY - 4 / scale, 8 / scale, 8 / scale));
                }
                pX = element.getPoint2X();
                pY = element.getPoint2Y();
                if (pX == p.getX() && pY == p.getY()) {
                    g2D.draw(new Rectangle2D.Double(pX - 4 / scale, -pY - 4 / scale, 8 / scale, 8 / scale));
                }
                pX = element.getPoint3X();
                pY = element.getPoint3Y();
                if (pX == p.getX() && pY == p.getY()) {
                    g2D.draw(new Rectangle2D.Double(pX - 4 / scale, -pY - 4 / scale, 8 / scale, 8 / scale));
                }
            }
            
            // The scale and translation are undone in reverse order, restoring pixel coordinates.
            g2D.scale(1 / scale, 1 / scale);
            g2D.translate(-origin.getX(), -origin.getY());
            
          }
    }

    @Override
    public TasseldoIsovaluePanel getClone(final int width, final int height) {
        
        final TasseldoIsovaluePanel result = new TasseldoIsovaluePanel(variant, xRange, yRange, zRange, verticalSettlementRange, xLateralDisplacementRange, yLateralDisplacementRange,
                effectiveConstraintRange, constraintIncrement1DRange, constraintIncrement3DRange, horizontalXXConstraintRange, horizontalYYConstraintRange, shearXYConstraintRange,
                deformationModulusRange, isoDecoder);
        
        result.setSize(width, height);
        
        synchronized (isovaluePacks) {
            for (Map.Entry<TasseldoIsovalueKey, IsovaluePack<TasseldoIsovalueKey>> entry : isovaluePacks.entrySet())
                result.isovaluePacks.put(entry.getKey(), entry.getValue());
        }
        
        result.currentKey = currentKey;
        
        return result;
    }
    
    /**
     * Read only by paintComponent in the top view, so a change shows at the next repaint.
     */
    public void setNoResult(final boolean noresult) {
        noZResult = noresult;
    }
    
}
