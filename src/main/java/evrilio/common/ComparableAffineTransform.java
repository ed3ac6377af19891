/*
 * An AffineTransform whose equality is decided by a supplied comparator instead of the exact
 * matrix, for instance to tolerate rounding. equals flattens both transforms with getMatrix into
 * six entries in the order m00, m10, m01, m11, m02, m12 and hands them to the comparator.
 */
package evrilio.common;

import java.awt.geom.AffineTransform;

public class ComparableAffineTransform extends AffineTransform
{
    private final AffineTransformComparator affineTransformComparator;

    /**
     * Scale of 1 on x and -1 on y, which mirrors the y axis.
     */
    public static final AffineTransform RETURNING_TRANSFORM = AffineTransform.getScaleInstance(1,
            -1);

    /**
     * Starts from the identity transform, as the no-argument AffineTransform constructor does.
     */
    public ComparableAffineTransform(AffineTransformComparator affineTransformComparator)
    {
        this.affineTransformComparator = affineTransformComparator;
    }

    public ComparableAffineTransform(AffineTransform affineTransform,
            AffineTransformComparator affineTransformComparator)
    {
        super(affineTransform);
        this.affineTransformComparator = affineTransformComparator;
    }

    public ComparableAffineTransform(double m00, double m10, double m01, double m11, double m02,
            double m12, AffineTransformComparator affineTransformComparator)
    {
        super(m00, m10, m01, m11, m02, m12);
        this.affineTransformComparator = affineTransformComparator;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any AffineTransform can compare equal, including a plain one; this transform's matrix is
        // always passed as the first argument.
        if (!(obj instanceof AffineTransform))
        {
            return false;
        }
        AffineTransform anotherAffineTransform = (AffineTransform) obj;
        double[] thisMatrix = new double[6];
        this.getMatrix(thisMatrix);
        double[] anotherMatrix = new double[6];
        anotherAffineTransform.getMatrix(anotherMatrix);

        return affineTransformComparator.areEqual(thisMatrix, anotherMatrix);
    }

    @FunctionalInterface
    public interface AffineTransformComparator
    {
        /**
         * This method describes how this class decide if two affine transforms
         * are equals.
         * 
         * @param affineTransformMatrix1
         *            First affine transform matrix.
         * @param affineTransformMatrix2
         *            Second affine transform matrix.
         * @return True if the two affine transforms must be considered equals.
         */
        boolean areEqual(double[] affineTransformMatrix1, double[] affineTransformMatrix2);
    }
}
