/*
 * Turns the wizard's output table into plotted points: the count is getOutputTableSize(), point i
 * lies at x = getGz(i) and y = getCotation(i), and every point is drawn as a little black dot.
 */
package evrilio.foxta.gui.wizard;

import javafx.scene.paint.Color;

import evrilio.foxta.gui.result.tasplaq.graph.CurveFragment;
import evrilio.foxta.gui.result.tasplaq.graph.CurveStyle;
import evrilio.foxta.gui.result.tasplaq.graph.PointStyle;

public class GzCalculationEC8CurveFragment implements CurveFragment {

    private final GzCalculationEC8Wizard wizard;

    public GzCalculationEC8CurveFragment(GzCalculationEC8Wizard wizard) {
        this.wizard = wizard;
    }

    /**
     * Nothing is cached here; the count and each value are asked of the wizard on every call.
     */
    @Override
    public int getPointCount() {
        return wizard.getOutputTableSize();
    }

    @Override
    public double getX(int index) {
        return wizard.getGz(index);
    }

    /**
     * Minimum, maximum and the three percentiles all repeat x, so a point has no spread: if
     * getGz(2) returned 1.5, all five would be 1.5 for index 2.
     */
    @Override
    public double getMinX(int index) {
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
        return wizard.getCotation(index);
    }

    @Override
    public PointStyle getPointStyle(int index) {
        return PointStyle.LITTLE_POINT;
    }

    @Override
    public Color getPointColor(int index) {
        return Color.BLACK;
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

}
