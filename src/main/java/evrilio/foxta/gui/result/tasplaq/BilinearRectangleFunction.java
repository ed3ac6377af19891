/*
 * Evaluates a result by delegating to a smile bilinear interpolation that subclasses must assign
 * in their constructors; value throws a NullPointerException while interpolation is still null.
 */
package evrilio.foxta.gui.result.tasplaq;

import smile.interpolation.BilinearInterpolation;

import evrilio.foxta.gui.result.RectangleFunction;

/**
 * Bilinear rectangle function.
 */
public abstract class BilinearRectangleFunction implements RectangleFunction {
    /**
     * Bilinear interpolation.
     */
    protected BilinearInterpolation interpolation = null;

    /**
     * Protected constructor.
     */
    protected BilinearRectangleFunction() {
        // NOP
    }

    @Override
    public double value(final double x, final double y) {
        return this.interpolation.interpolate(x, y);
    }
}
