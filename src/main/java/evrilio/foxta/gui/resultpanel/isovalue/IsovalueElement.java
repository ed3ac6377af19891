/*
 * Describes a triangle with a value at each corner, given as raw coordinates. The default methods
 * wrap those numbers in new Point2D objects on each call, and forward point arguments to the
 * coordinate forms.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.geom.Point2D;

public interface IsovalueElement {

    double getPoint1X();

    double getPoint1Y();

    default Point2D getPoint1() {
        return new Point2D.Double(getPoint1X(), getPoint1Y());
    }

    double getPoint2X();

    double getPoint2Y();

    default Point2D getPoint2() {
        return new Point2D.Double(getPoint2X(), getPoint2Y());
    }

    double getPoint3X();

    double getPoint3Y();

    default Point2D getPoint3() {
        return new Point2D.Double(getPoint3X(), getPoint3Y());
    }

    double getCenterPointX();

    double getCenterPointY();

    default Point2D getCenterPoint() {
        return new Point2D.Double(getCenterPointX(), getCenterPointY());
    }

    double getValue1();

    double getValue2();

    double getValue3();

    boolean contains(double x, double y);

    /**
     * Delegates to the coordinate form, so implementations only need to supply contains(double,
     * double).
     */
    default boolean contains(Point2D point) {
        return contains(point.getX(), point.getY());
    }

}
