/*
 * Text whose horizontal scale is squeezed so its drawn width stays within a set fraction of the
 * chart's curve width; text and native size go to DefaultSizedString.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

public class ProportionalSizedString extends DefaultSizedString {
    private final double widthProportion;

    public ProportionalSizedString(String text, double nativeSize, double widthProportion) {
        super(text, nativeSize);
        this.widthProportion = widthProportion;
    }

    @Override
    public double getXScale(Dimension2D stringDimensions, ChartContext chartContext) {
        // Shrink only, never stretch: with curve width 400 and proportion 0.25 the budget is 100,
        // so a string 150 wide gets 100/150 ≈ 0.667 and one 80 wide gets 1.0.
        if (stringDimensions.getWidth() > chartContext.getCurveWidth() * widthProportion) {
            return chartContext.getCurveWidth() * widthProportion / stringDimensions.getWidth();
        }
        return 1.0;
    }
}
