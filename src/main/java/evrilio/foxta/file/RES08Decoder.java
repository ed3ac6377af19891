/*
 * Reads a point result file whose rows refer to the imposed nodes of a variant, then builds a
 * triangle mesh over those nodes so that each triangle carries the values at its three corners.
 * The constructor first collects each punctual geometry whose entity has an ImposedNode role as a
 * 3D point, in entity order and then geometry order. Row number N takes its coordinates from the
 * Nth such point and its value from the fifth column. After reading, an axis that spans more than
 * 100 units, or lies partly outside -100..100, is rescaled to the unit range. A Delaunay
 * triangulation then runs on the 2D points when there are at least three, and each triangle
 * becomes an element numbered from 1.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.geometry.Point3D;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES08Decoder extends Decoder {

    /**
     * One entry per file line, in file order; the constructor looks up the value for a triangle
     * corner by its index in this list.
     */
    private final List2<PointResult> pointResults;
    private final List2<ElementResult> elementResults;
    /**
     * Bounds of the imposed points in their original, unnormalized coordinates; (0, 0, 1, 1) when
     * there are none.
     */
    private final Rectangle2D imposedPointBounds;

    public RES08Decoder(InputStream inputStream, TasplaqVariant variant) throws IOException {
        this.pointResults = new SmartList();
        this.elementResults = new SmartList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        // Five whitespace-separated fields, each a signed decimal with a dot or a comma, an
        // exponent, Infinity, NaN, #VALUE! or asterisks; only the first and the fifth are used
        // below, the middle three only have to match.
        Pattern pattern = Pattern.compile(
                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
        String line;
        int counter = 0;

        List2<Point3D> imposedPoints = new SmartList();
        // Only entities whose role is ImposedNode contribute, one point per Punctual geometry,
        // with z taken from the role's z property; this order fixes which point row number N
        // refers to.
        for(Entity entity : variant.entitiesProperty()) {
            for(Geometry geometry : entity.getGeometries()) {
                if(geometry instanceof Punctual) {
                    if(entity.getRole() instanceof ImposedNode) {
                        Punctual punctual = (Punctual)geometry;
                        ImposedNode imposedNode = (ImposedNode)entity.getRole();
                        imposedPoints.add(new Point3D(punctual.getX(), punctual.getY(), imposedNode.zProperty().get()));
                    }
                }
            }
        }
        while((line = reader.readLine()) != null) {
            ++counter;
            // A blank or malformed line fails matches() and throws, so the file must contain point
            // rows only.
            Matcher matcher = pattern.matcher(line.trim());

            if(matcher.matches()) {
                Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                int number;
                if(parsedInteger.isStar()) {
                    // A star number falls back to the file line position, so the fifth line
                    // becomes point 5.
                    number = counter;
                } else {
                    number = parsedInteger.get();
                }

                // number must lie in 1..imposedPoints.size(), since the coordinates come from
                // imposedPoints at number - 1; the stored value is column five.
                this.pointResults.add(new PointResult(
                        number,
                        imposedPoints.get(number - 1).getX(),
                        imposedPoints.get(number - 1).getY(),
                        imposedPoints.get(number - 1).getZ(),
                        smartParseDouble(matcher.group(5))));
            } else {
                throw new IOException("Bad point result found");
            }
        }
        reader.close();

        // Large coordinates are normalized before triangulation
        double minX = imposedPoints.stream().mapToDouble(Point3D::getX).min().orElse(0.0D);
        double maxX = imposedPoints.stream().mapToDouble(Point3D::getX).max().orElse(1.0D);
        double deltaX = maxX - minX;
        DoubleUnaryOperator xNormalizer = null;
        // For x from 1000 to 1500 the span is 500, so x = 1250 maps to (1250 - 1000) / 500 = 0.5.
        // With no points the defaults 0 and 1 leave the axis unscaled.
        if(deltaX > 100.0D || minX < -100.0D || maxX > 100.0D) {
            xNormalizer = (x) -> (x - minX) / deltaX;
        }
        double minY = imposedPoints.stream().mapToDouble(Point3D::getY).min().orElse(0.0D);
        double maxY = imposedPoints.stream().mapToDouble(Point3D::getY).max().orElse(1.0D);
        double deltaY = maxY - minY;
        DoubleUnaryOperator yNormalizer = null;
        // Same rule for y, decided independently, so one axis may be rescaled while the other
        // keeps its values.
        if(deltaY > 100.0D || minY < -100.0D || maxY > 100.0D) {
            yNormalizer = (y) -> (y - minY) / deltaY;
        }
        // Built from the raw minima and maxima, not from normalized values.
        this.imposedPointBounds = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);

        // Fewer than three imposed points produce no elements; the point results are still kept.
        if(imposedPoints.size() >= 3) {
            // Triangulator warnings go to the common logger rather than failing the constructor.
            DelaunayTriangulator triangulator = new DelaunayTriangulator((message) -> {
                Common.getLogger().warn(message);
            });
            // Maps each normalized 2D point back to its 3D source so that the triangle corners
            // returned by the triangulator can be resolved. Point2D.Double compares by
            // coordinates, so two imposed points with the same x and y share one key and the later
            // one wins.
            Map<Point2D, Point3D> pointMap = new HashMap<>(imposedPoints.size());
            for(int i = 0; i < imposedPoints.size(); ++i) {
                Point3D imposedPoint = imposedPoints.get(i);
                Point2D point = new Point2D.Double(
                        xNormalizer == null ? imposedPoint.getX() : xNormalizer.applyAsDouble(imposedPoint.getX()),
                        yNormalizer == null ? imposedPoint.getY() : yNormalizer.applyAsDouble(imposedPoint.getY())
                );

                triangulator.insertNode(point);
                pointMap.put(point, imposedPoint);
            }
            List2<java.awt.geom.Point2D[]> triangleArrays = triangulator.computeTriangles();

            for(int i = 0; i < triangleArrays.size(); ++i) {
                java.awt.geom.Point2D point2DArray[] = triangleArrays.get(i);
                Point3D p1 = pointMap.get(point2DArray[0]);
                Point3D p2 = pointMap.get(point2DArray[1]);
                Point3D p3 = pointMap.get(point2DArray[2]);
                // The corner's position among the imposed points selects the point result at the
                // same index, so values land on the matching corners when the rows appear in
                // point-number order.
                PointResult o1 = this.pointResults.get(imposedPoints.indexOf2(p1));
                PointResult o2 = this.pointResults.get(imposedPoints.indexOf2(p2));
                PointResult o3 = this.pointResults.get(imposedPoints.indexOf2(p3));

                // Triangle coordinates come from the 3D points, so elements use the original units
                // even when triangulation ran on normalized ones.
                double x[] = new double[] { p1.getX(), p2.getX(), p3.getX() };
                double y[] = new double[] { p1.getY(), p2.getY(), p3.getY() };
                double t[] = new double[] { o1.getT(), o2.getT(), o3.getT() };
                // Elements are numbered 1, 2, ... in the order the triangulator returned the
                // triangles.
                this.elementResults.add(new DefaultElementResult(i + 1, x, y, t));
            }
        }
    }

    public Rectangle2D getImposedPointBounds() {
        return this.imposedPointBounds;
    }

    public int getHorizontalElementResultCount() {
        return this.elementResults.size();
    }

    public ElementResult getHorizontalElementResult(int index) {
        // The index is the position in triangle order, which equals identifier - 1.
        return this.elementResults.get(index);
    }

    /**
     * Tries index N-1 first and scans when the identifier differs; returns null if none matches.
     * Numbers outside 1..count go straight to the scan.
     */
    public ElementResult getHorizontalElementResultWithNumber(int elementNumber) {
        ElementResult result = elementNumber >= 1 && elementNumber <= this.elementResults.size() ? this.elementResults.get(elementNumber - 1) : null;
        if(result == null || result.getIdentifier() != elementNumber) {
            result = null;
            for(ElementResult elementResult : this.elementResults) {
                if(elementResult.getIdentifier() == elementNumber) {
                    result = elementResult;
                    break;
                }
            }
        }
        return result;
    }

    public Stream<ElementResult> getHorizontalElementResultStream() {
        return this.elementResults.stream();
    }

    public int getPointResultCount() {
        return this.pointResults.size();
    }

    public PointResult getPointResult(int index) {
        // The index is the position in file order, which is not necessarily point number - 1.
        return this.pointResults.get(index);
    }

    /**
     * Direct index N-1 first, then a scan, null when absent; numbers outside
     * 1..count go straight to the scan.
     */
    public PointResult getPointResultWithNumber(int pointNumber) {
        if(pointNumber >= 1 && pointNumber <= this.pointResults.size() && this.pointResults.get(pointNumber - 1).getPointNumber() == pointNumber) {
            return this.pointResults.get(pointNumber - 1);
        }
        for(PointResult pointResult : this.pointResults) {
            if(pointResult.getPointNumber() == pointNumber) {
                return pointResult;
            }
        }
        return null;
    }

    public Stream<PointResult> getPointResultStream() {
        return this.pointResults.stream();
    }

    /**
     * One read row: the imposed node's coordinates paired with the value from column five.
     */
    public static class PointResult {

        private final int pointNumber;
        private final double x;
        private final double y;
        /**
         * Taken from the imposed node's z property, not read from the file.
         */
        private final double z;
        private final double t;

        private PointResult(int pointNumber, double x, double y, double z, double t) {
            this.pointNumber = pointNumber;
            this.x = x;
            this.y = y;
            this.z = z;
            this.t = t;
        }

        public int getPointNumber() {
            return this.pointNumber;
        }

        public double getX() {
            return this.x;
        }

        public double getY() {
            return this.y;
        }

        public double getZ() {
            return this.z;
        }

        public double getT() {
            return this.t;
        }
    }
}
