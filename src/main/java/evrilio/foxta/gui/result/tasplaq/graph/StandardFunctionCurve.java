/*
 * Turns a commons-math UnivariateFunction into a Curve with one fragment. The fragment samples the
 * function at discretization + 1 evenly spaced X values from minX to maxX. Samples are not stored;
 * each getY call computes its X again and evaluates the function. Naming, unit and user object are
 * null and there is no extra curve data, so TasplaqCurveTooltipFeeder skips these curves. Colour
 * and style default to black and SOLID, and discretization defaults to 10.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.UnivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class StandardFunctionCurve implements Curve {

    private final UnivariateFunction standardFunction;
    private final double minX;
    private final double maxX;
    private final Formatter formatter;
    /**
     * Number of intervals between minX and maxX; 10 gives 11 points. With 0, the single point's
     * factor is 0.0/0 = NaN, so its X is NaN.
     */
    private final int discretization;
    private final Color color;
    private final CurveStyle style;

    public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter) {
        this(standardFunction, minX, maxX, formatter, 10);
    }

    public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, int discretization) {
        this(standardFunction, minX, maxX, formatter, discretization, Color.BLACK, CurveStyle.SOLID);
    }

    public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, Color color, CurveStyle style) {
        this(standardFunction, minX, maxX, formatter, 10, color, style);
    }

    public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, int discretization, Color color,
            CurveStyle style) {
        this.standardFunction = standardFunction;
        this.minX = minX;
        this.maxX = maxX;
        this.formatter = formatter;
        this.discretization = discretization;
        this.color = color;
        this.style = style;
    }

    @Override
    public Naming getNaming() {
        return null;
    }

    @Override
    public Unit getUnit() {
        return null;
    }

    @Override
    public Sequence<CurveFragment> getFragments() {
        // Each call builds a new list holding a new anonymous fragment, which reads the enclosing
        // instance's final fields.
        return new SmartList<CurveFragment>().add2(new CurveFragment() {

            public boolean isEnvelopeCurve() {
                return false;
            }

            @Override
            public int getPointCount() {
                // One more point than intervals, so that both ends, minX and maxX, are included.
                return discretization + 1;
            }

            @Override
            public double getX(int index) {
                // Linear interpolation: with minX 0, maxX 5 and discretization 10, index 3 gives
                // factor 0.3 and X 1.5. The last index gives factor 1.0 and exactly maxX.
                double factor = (double) index / discretization;
                return minX * (1.0 - factor) + maxX * factor;
            }

            @Override
            public double getMinX(int index) {
                // Min, max and all three percentiles equal the sample's own X, so the fragment
                // shows no spread.
                return getX(index);
            }

            @Override
            public double getMaxX(int index) {
                return getX(index);
            }

            @Override
            public double getPercentile25(int index) {
                return getX(index);
            }

            @Override
            public double getPercentile50(int index) {
                return getX(index);
            }

            @Override
            public double getPercentile75(int index) {
                return getX(index);
            }

            @Override
            public double getY(int index) {
                double factor = (double) index / discretization;
                // X is worked out exactly as in getX; with f(x) = x², index 3 above gives 1.5² =
                // 2.25.
                double x = minX * (1.0 - factor) + maxX * factor;
                return standardFunction.value(x);
            }

            @Override
            public PointStyle getPointStyle(int index) {
                // NONE's fillOnContext draws nothing, so no point markers come from this fragment.
                return PointStyle.NONE;
            }

            @Override
            public Color getPointColor(int index) {
                // A null point colour, and a null fragment colour below, make
                // TasplaqCurveTooltipFeeder.getColorAtPoint fall back to the curve's colour.
                return null;
            }

            @Override
            public CurveStyle getFragmentStyle() {
                return null;
            }

            @Override
            public Color getFragmentColor() {
                return null;
            }

            @Override
            public boolean isEnvelope() {
                return false;
            }
        });
    }

    @Override
    public Sequence<CurveData> getDatas() {
        // A function curve carries no text or other curve data.
        return new SmartList<CurveData>(0);
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public CurveStyle getStyle() {
        return this.style;
    }

    @Override
    public Formatter getFormatter() {
        return this.formatter;
    }

    @Override
    public boolean isShady() {
        return false;
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    @Override
    public Object getUserObject() {
        return null;
    }

    @Override
    public boolean isEnvelope() {
        return false;
    }
}
