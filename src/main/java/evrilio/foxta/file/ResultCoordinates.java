/*
 * Compares a result's position with another result, a Point2D or a mesh Node. The x values and the
 * y values must each match within EQUALITY_THRESHOLD, as judged by Tools.areApproximatelyEqual.
 * Each default instance method passes this to the matching static overload, so the comparison
 * logic lives in one place per argument type.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;

import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;

public interface ResultCoordinates
{
    //-------------------------------------------------------------------------

    public static final double EQUALITY_THRESHOLD = 0.001;

    //-------------------------------------------------------------------------

    double getX();

    double getY();

    //-------------------------------------------------------------------------

    default boolean areCoordinatesApproximatelyEqualTo(ResultCoordinates anotherResultCoordinates)
    {
        // Delegates with this as the first argument; the overloads differ only in where the other
        // x and y come from.
        return areCoordinatesApproximatelyEqualTo(this, anotherResultCoordinates);
    }

    //-------------------------------------------------------------------------

    default boolean areCoordinatesApproximatelyEqualTo(Point2D anotherPoint)
    {
        return areCoordinatesApproximatelyEqualTo(this, anotherPoint);
    }

    //-------------------------------------------------------------------------

    default boolean areCoordinatesApproximatelyEqualTo(Node anotherNode)
    {
        return areCoordinatesApproximatelyEqualTo(this, anotherNode);
    }

    //-------------------------------------------------------------------------

    static boolean areCoordinatesApproximatelyEqualTo(ResultCoordinates resultCoordinates, ResultCoordinates anotherResultCoordinates)
    {
        // Each axis is checked on its own with the same threshold, so this is a per-axis box test,
        // not a distance test; both axes must pass.
        return Tools.areApproximatelyEqual(resultCoordinates.getX(), anotherResultCoordinates.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(resultCoordinates.getY(), anotherResultCoordinates.getY(), EQUALITY_THRESHOLD);
    }

    //-------------------------------------------------------------------------

    static boolean areCoordinatesApproximatelyEqualTo(ResultCoordinates resultCoordinates, Point2D anotherPoint)
    {
        return Tools.areApproximatelyEqual(resultCoordinates.getX(), anotherPoint.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(resultCoordinates.getY(), anotherPoint.getY(), EQUALITY_THRESHOLD);
    }

    //-------------------------------------------------------------------------

    static boolean areCoordinatesApproximatelyEqualTo(ResultCoordinates resultCoordinates, Node anotherNode)
    {
        return Tools.areApproximatelyEqual(resultCoordinates.getX(), anotherNode.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(resultCoordinates.getY(), anotherNode.getY(), EQUALITY_THRESHOLD);
    }

    //-------------------------------------------------------------------------

}
