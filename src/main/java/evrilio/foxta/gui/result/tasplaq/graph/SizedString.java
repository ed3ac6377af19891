/*
 * Text that works out its drawing size and horizontal scale from the chart context it is drawn in.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

public interface SizedString {
    public String getText();
    public double getSize(ChartContext chartContext);
    /**
     * stringDimensions is the measured text size; the returned factor scales the text's width.
     */
    public double getXScale(Dimension2D stringDimensions, ChartContext chartContext);
}
