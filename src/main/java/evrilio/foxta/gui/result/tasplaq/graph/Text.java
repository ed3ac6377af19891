/*
 * Curve data item that places a SizedString at (x, y) with an orientation and a colour; all values
 * are fixed at construction.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

public class Text implements CurveData {

    /**
     * The SizedString decides its own drawing size and horizontal squeeze from the chart context,
     * as ProportionalSizedString does.
     */
    private final SizedString text;
    private final double x;
    private final double y;
    private final double orientation;
    private final Color color;

    public Text(SizedString text, double x, double y, double orientation, Color color) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.orientation = orientation;
        this.color = color;
    }

    @Override
    public SizedString getText() {
        return this.text;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public double getOrientation() {
        return this.orientation;
    }

    @Override
    public Color getColor() {
        return this.color;
    }
}
