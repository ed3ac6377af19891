/*
 * Interpolates a value over scattered 2D samples by building a Delaunay triangulation once and
 * then interpolating inside whichever triangle holds the query point. The constructor rescales any
 * axis with a large range into [0,1] before triangulating, so the triangulator sees comparable
 * coordinates. It then maps every triangle vertex back to its raw coordinates and attaches that
 * sample's value. interpolate works purely in raw coordinates: it picks a stored triangle
 * containing the point, evaluates BilinearTriangleInterpolation on it, and gives NaN when no
 * triangle contains the point.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import smile.interpolation.Interpolation2D;

import evrilio.common.Common;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.mesh.DelaunayTriangle;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.foxta.gui.result.tasplaq.BilinearTriangleInterpolation;

public class IsovalueInterpolation implements Interpolation2D {
    /**
     * Triangles in raw input coordinates, each holding its three vertex values; filled once by the
     * constructor and only read afterwards.
     */
    private final Sequence<IsovalueTriangle> isovalueTriangles;

    /**
     * For a set of data, computes isovalue interpolation on a plane of x and y
     * coordinates.
     *
     * @param inputX Values of plane parameters.
     * @param inputY Corresponding isovalue.
     */
    public IsovalueInterpolation(double[][] inputX, double[] inputY) {
        List2<IsovalueTriangle> list = new SmartList<>(inputX.length);

        DelaunayTriangulator triangulator = new DelaunayTriangulator(message -> Common.getLogger().warn(message));
        // Links each point inserted into the triangulator back to its raw coordinates, so
        // triangles found in scaled space can be stored in input space.
        Map<Point2D, ImmutablePoint> pointMap = new HashMap<>();

        // With no samples, min falls back to 0 and max to 1, which gives a span of 1 and no
        // rescaling.
        double minX = Arrays.stream(inputX).mapToDouble(array -> array[0]).min().orElse(0.0);
        double maxX = Arrays.stream(inputX).mapToDouble(array -> array[0]).max().orElse(1.0);
        double deltaX = maxX - minX;
        DoubleUnaryOperator xNormalizer = null;
        // An axis is rescaled when its span exceeds 100 or any value lies outside [-100, 100]. For
        // example, x from 50 to 450 gives deltaX 400, so x = 250 maps to (250 - 50) / 400 = 0.5.
        if (deltaX > 100 || minX < -100 || maxX > 100) {
            xNormalizer = x -> (x - minX) / deltaX;
        }

        double minY = Arrays.stream(inputX).mapToDouble(array -> array[1]).min().orElse(0.0);
        double maxY = Arrays.stream(inputX).mapToDouble(array -> array[1]).max().orElse(1.0);
        double deltaY = maxY - minY;
        DoubleUnaryOperator yNormalizer = null;
        // Decided independently of x, so one axis may be rescaled while the other keeps raw
        // values.
        if (deltaY > 100 || minY < -100 || maxY > 100) {
            yNormalizer = y -> (y - minY) / deltaY;
        }

        for (int i = 0; i < inputX.length; ++i) {
            ImmutablePoint rawPoint = new ImmutablePoint(inputX[i][0], inputX[i][1]);
            Point2D normalizedPoint;
            // With neither axis rescaled, the raw point itself is both inserted and used as the
            // map key.
            if (xNormalizer == null && yNormalizer == null) {
                normalizedPoint = rawPoint;
            } else {
                normalizedPoint = new Point2D.Double(
                        xNormalizer == null ? inputX[i][0] : xNormalizer.applyAsDouble(inputX[i][0]),
                        yNormalizer == null ? inputX[i][1] : yNormalizer.applyAsDouble(inputX[i][1]));
            }
            // A later sample with the same scaled coordinates replaces the earlier map entry.
            pointMap.put(normalizedPoint, rawPoint);
            triangulator.insertNode(normalizedPoint);
        }

        for (DelaunayTriangle triangle : triangulator.computeTriangles2()) {
            Point2D normalizedPoint1 = triangle.getP1();
            Point2D normalizedPoint2 = triangle.getP2();
            Point2D normalizedPoint3 = triangle.getP3();
            // Vertices are looked up by equality with the inserted points, which gives back the
            // unscaled coordinates.
            ImmutablePoint rawPoint1 = pointMap.get(normalizedPoint1);
            ImmutablePoint rawPoint2 = pointMap.get(normalizedPoint2);
            ImmutablePoint rawPoint3 = pointMap.get(normalizedPoint3);
            double value1 = Double.NaN;
            // The value comes from the first input row whose raw coordinates match exactly, and
            // stays NaN if none does. The scan is linear, so building costs triangles times
            // samples.
            for (int i = 0; i < inputX.length; ++i) {
                if (inputX[i][0] == rawPoint1.getX() && inputX[i][1] == rawPoint1.getY()) {
                    value1 = inputY[i];
                    break;
                }
            }
            double value2 = Double.NaN;
            for (int i = 0; i < inputX.length; ++i) {
                if (inputX[i][0] == rawPoint2.getX() && inputX[i][1] == rawPoint2.getY()) {
                    value2 = inputY[i];
                    break;
                }
            }
            double value3 = Double.NaN;
            for (int i = 0; i < inputX.length; ++i) {
                if (inputX[i][0] == rawPoint3.getX() && inputX[i][1] == rawPoint3.getY()) {
                    value3 = inputY[i];
                    break;
                }
            }
            list.add(new IsovalueTriangle(rawPoint1, rawPoint2, rawPoint3, value1, value2, value3, null));
        }
        isovalueTriangles = list;
    }

    @Override
    public double interpolate(double x1, double x2) {
        // The query stays unscaled because the stored triangles are in raw coordinates.
        Point2D point = new Point2D.Double(x1, x2);
        // interpolation using area containing the point
        IsovalueTriangle selectedTriangle = isovalueTriangles.stream()
                .filter(isovalueTriangle -> isovalueTriangle.areaContains(point)).findAny().orElse(null);
        // if found the isovalue triangle
        if (selectedTriangle != null) {
            // bilinear interpolation on a triangle
            BilinearTriangleInterpolation interp = new BilinearTriangleInterpolation(selectedTriangle.getPoint1().getX(),
                    selectedTriangle.getPoint2().getX(), selectedTriangle.getPoint3().getX(),
                    selectedTriangle.getPoint1().getY(), selectedTriangle.getPoint2().getY(),
                    selectedTriangle.getPoint3().getY(), selectedTriangle.getValue1(), selectedTriangle.getValue2(),
                    selectedTriangle.getValue3());
            return interp.interpolate(x1, x2);
        }
        // Reached when the point lies outside every stored triangle.
        return Double.NaN;
    }
}
