/*
 * Adapts Smile's radial basis function interpolation to the two-variable Interpolation2D
 * interface, so values at scattered 2D sample points x with results y can be queried with a
 * coordinate pair.
 */
package evrilio.foxta.business.foxtaobject;

import smile.interpolation.Interpolation2D;
import smile.math.rbf.RadialBasisFunction;

public class RBFInterpolation extends smile.interpolation.RBFInterpolation implements Interpolation2D {

    public RBFInterpolation(double[][] x, double[] y, RadialBasisFunction normalized) {
        super(x, y, normalized);
    }

    public RBFInterpolation(double[][] x, double[] y, RadialBasisFunction rbf, boolean normalized) {
        super(x, y, rbf, normalized);
    }

    @Override
    public double interpolate(double x1, double x2) {
        return super.interpolate(new double[] {x1, x2});
    }
}
