package evrilio.foxta.business.interactiondiagram.util;

/**
 * Defines a point in the 2-D plane represented by polar coordinates: an
 * absolute angle, in radians in [0, 2*PI) and the distance to the origin.
 */
public class PolarPoint implements Comparable<PolarPoint> {

    // The absolute angle.
    private final double absoluteAngle;
    // The distance to the origin.
    private final double radius;

    /**
     * Constructs the point form its polar coordinates.
     * 
     * @param absoluteAngle
     *            the absolute angle.
     * @param radius
     *            the distance to the origin
     */
    public PolarPoint(double absoluteAngle, double radius) {
        this.absoluteAngle = absoluteAngle;
        this.radius = radius;
    }

    /**
     * Returns the point absolute angle.
     * 
     * @return the point absolute angle.
     */
    public double getAbsoluteAngle() {
        return absoluteAngle;
    }

    /**
     * Returns the point distance to the origin.
     * 
     * @return the point distance to the origin.
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Compares this point to another, with precedence for the smaller absolute
     * angle otherwise the points are compared on the smaller distance to the
     * origin.
     */
    @Override
    public int compareTo(PolarPoint o) {
        // Double.compare orders NaN above every number and -0.0 below 0.0, unlike ==. Because of
        // this, sorting stays consistent even for NaN angles.
        int comparison = Double.compare(absoluteAngle, o.absoluteAngle);
        if (comparison == 0) {
            // Only when the angles tie do the radii decide, so points at one angle sort from
            // nearest to farthest.
            return Double.compare(radius, o.radius);
        }
        return comparison;
    }
    
}
