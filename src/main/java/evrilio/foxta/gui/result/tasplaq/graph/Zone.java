package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * A Zone represents a paintable area.
 */
public interface Zone {

    /**
     * An axis-aligned rectangle in graph coordinates, filled with the given colour.
     */
    double getMinX();

    double getMaxX();

    double getMinY();

    double getMaxY();

    Color getColor();
}
