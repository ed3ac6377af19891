/*
 * A mesh point holding two ValuedColor values that returns the second as its next colour and
 * reports itself read after being marked twice. A static helper finds where a value falls on a
 * segment by linear interpolation.
 */
package evrilio.common.mesh;

import java.awt.geom.Point2D;

import evrilio.common.ColorManager.ValuedColor;

public class IsovaluePoint extends AbstractIsovaluePoint {

    private final ValuedColor color1;
    private final ValuedColor color2;
    /**
     * Counts setReaden calls; isReaden is true from the second call onward.
     */
    private int               readCount;

    public IsovaluePoint(final double x, final double y, final ValuedColor color1, final ValuedColor color2) {
        super(x, y);
        this.color1 = color1;
        this.color2 = color2;
        this.readCount = 0;
    }

    public IsovaluePoint(final Point2D point, final ValuedColor color1, final ValuedColor color2) {
        this(point.getX(), point.getY(), color1, color2);
    }

    public ValuedColor getColor1() {
        return this.color1;
    }

    public ValuedColor getColor2() {
        return this.color2;
    }

    @Override
    public ValuedColor getNextColor() {
        return getColor2();
    }

    @Override
    public void setReaden() {
        this.readCount++;
    }

    @Override
    public boolean isReaden() {
        return this.readCount >= 2;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "=" + getX() + ";" + getY() + "/" + this.color1 + "/" + this.color2;
    }


    // Linear interpolation of the point where the value is reached between point1 and point2
    public static Point2D getPointWithValue(final double value, final Point2D point1, final Point2D point2, final double value1, final double value2) {
        // When value2 is not above value1 there is no range to divide by, so point1 is returned.
        if (value2 <= value1) {
            return point1;
        }
        // Values outside the range clamp to the nearer end point.
        if (value <= value1) {
            return point1;
        }
        if (value >= value2) {
            return point2;
        }
        // Example: value 5 between values 0 and 10 gives a ratio of 0.5, so points (0,0) and
        // (10,20) yield (5,10).
        final double ratio = (value - value1) / (value2 - value1);
        return new Point2D.Double(point1.getX() * (1 - ratio) + point2.getX() * ratio, point1.getY() * (1 - ratio) + point2.getY() * ratio);
    }
}
