/*
 * A source of triangular result elements reached by index, from 0 up to getElementCount() minus 1.
 * It also answers nearest-value and nearest-point queries. Each Point2D overload unpacks the point
 * and delegates to the matching x, y form.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.geom.Point2D;

public interface IsovalueResultContainer {

    String getUnitString();

    String getName();

    int getElementCount();

    IsovalueElement getElement(int index);

    double getNearestValue(double x, double y);

    default double getNearestValue(Point2D point) {
        return getNearestValue(point.getX(), point.getY());
    }

    /**
     * The flag decides whether elements counted as out of bounds are left out of the search.
     */
    double getNearestValue(double x, double y, boolean excludeOutboundsElement);

    default double getNearestValue(Point2D point, boolean excludeOutboundsElement) {
        return getNearestValue(point.getX(), point.getY(), excludeOutboundsElement);
    }

    Point2D getNearestPoint(double x, double y);

    default Point2D getNearestPoint(Point2D point) {
        return getNearestPoint(point.getX(), point.getY());
    }

    Point2D getNearestPoint(double x, double y, boolean excludeOutboundsElement);

    default Point2D getNearestPoint(Point2D point, boolean excludeOutboundsElement) {
        return getNearestPoint(point.getX(), point.getY(), excludeOutboundsElement);
    }

}
