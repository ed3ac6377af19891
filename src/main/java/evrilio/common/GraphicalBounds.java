/*
 * Contract for a box given by its x and y minimum and maximum; the setAsUnionWith methods take a
 * rectangle, other bounds or a line's two end points and return bounds.
 */
package evrilio.common;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface GraphicalBounds {

    double getXMin();

    double getXMax();

    double getYMin();

    double getYMax();

    boolean isNullBounds();

    GraphicalBounds setAsUnionWith(Rectangle2D bounds);

    GraphicalBounds setAsUnionWith(GraphicalBounds bounds);

    GraphicalBounds setAsUnionWithLine(Point2D lineFrom, Point2D lineTo);

}
