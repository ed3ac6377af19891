/*
 * Evaluates a result by delegating to a BilinearTriangleInterpolation that subclasses must assign
 * in their constructors; value throws a NullPointerException while interpolation is still null.
 */
package evrilio.foxta.gui.result.tasplaq;

import evrilio.foxta.gui.result.TriangleFunction;

/**
 * Bilinear triangle function.
 */
public abstract class BilinearTriangleFunction implements TriangleFunction {
    /**
     * Bilinear triangle interpolation.
     */
    protected BilinearTriangleInterpolation interpolation = null;

    /**
     * Protected constructor.
     */
    protected BilinearTriangleFunction() {
        // NOP
    }

    @Override
    public double value(final double x, final double y) {
        return this.interpolation.interpolate(x, y);
    }
}
