package evrilio.foxta.gui.result.tasplaq;

import smile.interpolation.Interpolation2D;

/**
 * Interpolation over a triangle from the values at its three vertices: the value at (x, y) lies on
 * the plane through the three points (xi, yi, valuei). It gives each vertex's value at that vertex
 * and varies linearly along every line, edges included; outside the triangle the plane is
 * extended.
 */
public class BilinearTriangleInterpolation implements Interpolation2D {
    private final double x3;
    private final double y3;
    private final double value1;
    private final double value2;
    private final double value3;
    /**
     * Coefficients of the barycentric coordinates of vertices 1 and 2, already divided by twice
     * the signed area of the triangle.
     */
    private final double a1;
    private final double b1;
    private final double a2;
    private final double b2;

    /**
     * The three x, then the three y, then the three values, in vertex order 1, 2, 3. The three
     * vertices must not be aligned.
     */
    public BilinearTriangleInterpolation(
        final double x1, final double x2, final double x3,
        final double y1, final double y2, final double y3,
        final double value1, final double value2, final double value3
    ) {
        // Only vertex 3's coordinates are kept, since both barycentric coordinates are measured
        // from it.
        this.x3 = x3;
        this.y3 = y3;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        // Twice the signed area of the triangle; zero for aligned vertices, which makes every
        // coefficient infinite or NaN.
        final double determinant = (y2 - y3) * (x1 - x3) + (x3 - x2) * (y1 - y3);
        this.a1 = (y2 - y3) / determinant;
        this.b1 = (x3 - x2) / determinant;
        // For vertices (0,0), (1,0), (0,1) the determinant is 1, giving l1 = 1 - x - y and l2 = x,
        // so l3 = y.
        this.a2 = (y3 - y1) / determinant;
        this.b2 = (x1 - x3) / determinant;
    }

    @Override
    public double interpolate(final double x, final double y) {
        // Barycentric coordinates of (x, y): l1 and l2 from the coefficients, l3 completes to 1.
        final double l1 = this.a1 * (x - this.x3) + this.b1 * (y - this.y3);
        final double l2 = this.a2 * (x - this.x3) + this.b2 * (y - this.y3);
        final double l3 = 1.0 - l1 - l2;
        return l1 * this.value1 + l2 * this.value2 + l3 * this.value3;
    }
}
