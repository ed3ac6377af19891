/*
 * One run of points in a series, read by index or as coordinate streams, with a settable x offset
 * and the points as Point2D.
 */
package evrilio.foxta.gui.result;

import java.awt.geom.Point2D;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

public interface SeriesFragment {
        int getPointCount();
        double getX(int index);
        double getY(int index);
        DoubleStream getXStream();
        DoubleStream getYStream();
        void setXOffset(double xOffset);
        Stream<Point2D> getOriginalPointStream();
}
