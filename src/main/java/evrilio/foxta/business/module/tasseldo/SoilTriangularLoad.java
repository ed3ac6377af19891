package evrilio.foxta.business.module.tasseldo;

/**
 * A distributed load on a triangle of the soil surface, as the load wizard generates it: the three
 * vertices in plan, the level z where it applies and the density q. The values are fixed at
 * construction; the data panel copies them into a triangle entity with a distributed load role.
 */
public class SoilTriangularLoad {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;
    private final double x3;
    private final double y3;
    private final double z;
    private final double q;

    /**
     * Arguments come as the three vertices (x, y) in order, then z, then q. Nothing is checked:
     * collinear or repeated vertices and any sign of q are kept as given.
     */
    public SoilTriangularLoad(double x1, double y1, double x2, double y2, double x3, double y3, double z, double q) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.z = z;
        this.q = q;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }

    public double getX3() {
        return x3;
    }

    public double getY3() {
        return y3;
    }

    public double getZ() {
        return z;
    }

    public double getQ() {
        return q;
    }
}
