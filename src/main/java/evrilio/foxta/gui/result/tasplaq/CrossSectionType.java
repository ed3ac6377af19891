package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;
import java.util.function.ToDoubleFunction;

/**
 * Cross-section type.
 */
public enum CrossSectionType {
    /**
     * Horizontal.
     */
    HORIZONTAL {
        /**
         * @return Point2D::getX
         */
        @Override
        public ToDoubleFunction<Point2D> getCoordinateMapper() {
            // Horizontal sections are plotted against the x coordinate.
            return Point2D::getX;
        }
    },

    /**
     * Vertical.
     */
    VERTICAL {
        /**
         * @return Point2D::getY
         */
        @Override
        public ToDoubleFunction<Point2D> getCoordinateMapper() {
            // Vertical sections are plotted against the y coordinate.
            return Point2D::getY;
        }
    },

    /**
     * Arbitrary.
     */
    ARBITRARY {
        /**
         * @return point -> 0.0
         */
        @Override
        public ToDoubleFunction<Point2D> getCoordinateMapper() {
            // Always maps to 0.0; arbitrary sections get their abscissa elsewhere, for instance
            // from the plane t function.
            return point -> 0.0;
        }
    };

    /**
     * Gets function to map cross-section view point to plot point 2D coordinate.
     *
     * @return Function to map cross-section view point to plot point 2D coordinate.
     */
    public abstract ToDoubleFunction<Point2D> getCoordinateMapper();
}
