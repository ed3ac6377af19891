/*
 * Immutable description of one vertical line on a graph: the x position where it stands, plus the
 * color and curve style used to paint it, stored exactly as passed to the constructor.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

public class VerticalPartitioningLineDefinition {

    private final double abscissa;
    private final Color color;
    private final CurveStyle curveStyle;

    public VerticalPartitioningLineDefinition(double abscissa, Color color, CurveStyle curveStyle) {
        this.abscissa = abscissa;
        this.color = color;
        this.curveStyle = curveStyle;
    }

    public double getAbscissa() {
        return abscissa;
    }

    public Color getColor() {
        return color;
    }

    public CurveStyle getCurveStyle() {
        return curveStyle;
    }
}
