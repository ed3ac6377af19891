/*
 * Evaluates a result inside one rectangle of a rectangular mesh as a 12-term polynomial in
 * coordinates relative to the rectangle centre. Each term is weighted by a coefficient that
 * alphaProvider extracts from the RES06 result of that element, selected by the rectangle's
 * position in the mesh's rectangle list. getRelevantPointCount sizes how many samples a plot needs
 * between two points, in proportion to their share of the cross-section line.
 */
package evrilio.foxta.gui.result.tasplaq;

import static org.apache.commons.math3.util.FastMath.ceil;
import static org.apache.commons.math3.util.FastMath.max;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.gui.result.RectangleFunction;

/**
 * Continuous function used to express results inside rectangle.
 */
public class ContinuousRectangleFunction implements RectangleFunction {
    /**
     * Sides count.
     */
    private static final int SIDES_COUNT = 150;

    /**
     * Rectangle associated with the continuous function.
     */
    private final Rectangle rectangle;

    /**
     * Finite element mesh.
     */
    private final RectangularMesh mesh;

    /**
     * Decoder set.
     */
    private final DecoderSet decoderSet;

    /**
     * Provides RES06 result alpha.
     */
    private final AlphaProvider alphaProvider;

    /**
     * Creates ContinuousRectangleFunction.
     *
     * @param rectangle      Rectangle.
     * @param mesh           Mesh.
     * @param decoderSet     Decoder set.
     * @param alphaProvider  Provides RES06 result alpha.
     */
    public ContinuousRectangleFunction(
        final Rectangle rectangle,
        final RectangularMesh mesh,
        final DecoderSet decoderSet,
        final AlphaProvider alphaProvider
    ) {
        this.rectangle = rectangle;
        this.mesh = mesh;
        this.decoderSet = decoderSet;
        this.alphaProvider = alphaProvider;
    }

    @Override
    public int getRelevantPointCount(
        final Rectangle rectangle,
        final RectangularMesh mesh,
        final Point2D pointA,
        final Point2D pointB,
        final Line2D line
    ) {
        final double pointDistance = pointA.distance(pointB);
        // The 2.0 removes the 1.0 padding ArbitraryPlane adds at each end of its view line,
        // leaving the span of the mesh nodes.
        final double lineLength = line.getP1().distance(line.getP2()) - 2.0;
        // Up to 150 samples for the whole span, at least 2. Example: span 10 with points 2.5 apart
        // gives ceil(37.5) = 38.
        return max(2, (int) ceil(pointDistance / lineLength * ContinuousRectangleFunction.SIDES_COUNT));
    }

    @Override
    public double value(final double x, final double y) {
        final int rectangleIndex = this.mesh.getRectangles().indexOf2(this.rectangle);
        final var gravityCenter = this.rectangle.computeCenter();
        // Local coordinates from the centre; at the centre only the constant term survives, so the
        // value there is coefficient 1.
        final double x_ = x - gravityCenter.getX();
        final double y_ = y - gravityCenter.getY();
        double w = 0.0;
        for (int i = 1; i <= 12; i++) {
            final double z;
            if (i == 1) {
                z = 1.0;
            } else if (i == 2) {
                z = x_;
            } else if (i == 3) {
                z = y_;
            } else if (i == 4) {
                z = x_ * x_;
            } else if (i == 5) {
                z = x_ * y_;
            } else if (i == 6) {
                z = y_ * y_;
            } else if (i == 7) {
                z = x_ *x_ * x_;
            } else if (i == 8) {
                z = x_ * x_ * y_;
            } else if (i == 9) {
                z = x_ * y_ * y_;
            } else if (i == 10) {
                z = y_ * y_ * y_;
            } else if (i == 11) {
                z = x_ * x_ * x_ * y_;
            } else if (i == 12) {
                z = x_ * y_ * y_ * y_;
            } else {
                z = 0.0;
            }
            // The term number i, 1 to 12, is the coefficient index passed to alphaProvider; the
            // RES06 decoder is fetched again for every term.
            w += z * this.alphaProvider.apply(
                this.decoderSet.getDecoder(RES06Decoder.class).getElementResult(rectangleIndex),
                i
            );
        }
        return w;
    }
}
