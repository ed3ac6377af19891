package evrilio.foxta.business.interactiondiagram.util;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Univariate function of an absolute angle that represents the absolute value
 * of the difference between a contour function and a target value. The minimum
 * of this function correspond to the nearest point of the target value to the
 * contour (along a direction of the given absolute angle from the origin of the
 * diagram).
 */
public class MinimizableFunction implements UnivariateFunction {

    // The contour function.
    private final PolynomialFunction function;
    // The target value.
    private final double targetValue;

    /**
     * Constructs a minimizable function
     * 
     * @param function
     *            the contour function.
     * @param targetValue
     *            the target value.
     */
    public MinimizableFunction(PolynomialFunction function, double targetValue) {
        this.function = function;
        this.targetValue = targetValue;
    }

    /**
     * Evaluates the value of the minimizable function at a point.
     */
    @Override
    public double value(double x) {
        // Because the difference is taken as an absolute value, the function is never negative and
        // is zero exactly where the contour crosses the target. For example, if the contour gives
        // 3.0 and the target is 5.0, the value is 2.0.
        return Math.abs(function.value(x) - targetValue);
    }

}
