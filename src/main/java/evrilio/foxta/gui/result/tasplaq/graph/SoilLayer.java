/*
 * Horizontal band in a chart, running between a base and a top cotation on the Y axis, filled with
 * one colour.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

public class SoilLayer implements Zone {

    private final double topCotation;
    private final double baseCotation;
    private final Color color;

    public SoilLayer(double topCotation, double baseCotation, Color color) {
        this.topCotation = topCotation;
        this.baseCotation = baseCotation;
        this.color = color;
    }

    @Override
    public double getMinX() {
        // The layer has no horizontal limits of its own; both X bounds are NaN, and every numeric
        // comparison with NaN yields false.
        return Double.NaN;
    }

    @Override
    public double getMaxX() {
        return Double.NaN;
    }

    @Override
    public double getMinY() {
        // The base is the lower Y bound and the top the upper one, so topCotation is expected to
        // be at least baseCotation; nothing here checks that.
        return this.baseCotation;
    }

    @Override
    public double getMaxY() {
        return this.topCotation;
    }

    @Override
    public Color getColor() {
        return this.color;
    }
}
