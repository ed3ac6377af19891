/*
 * Decodes a little-endian binary stream of calculation-point records, each made of three
 * coordinates and ten computed values, and indexes the records for queries by vertical. The
 * constructor appends each Result to a flat list and, through addToStructuredResults, to a map
 * keyed by the String form of x and then y, while recording the first-seen x and y values. Grid
 * axes come from those recorded values, getZPoints finds levels shared by at least three records,
 * and the per-vertical lists serve exact and linearly interpolated lookups at a given depth.
 */
package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;

public class TasseldoISODecoder extends Decoder
{
    /*
     * Data format:
     * (A) (4 bytes) Integer representing number of calculation points (N)
     *
     * Then, the following is repeated N times:
     * (B) (8 bytes) Double representing X coordinate
     * (C) (8 bytes) Double representing Y coordinate
     * (D) (8 bytes) Double representing Z coordinate
     * (E) (8 bytes) Double representing vertical settlement
     * (F) (8 bytes) Double representing lateral X displacement
     * (G) (8 bytes) Double representing lateral Y displacement
     * (H) (8 bytes) Double representing effective constraint
     * (I) (8 bytes) Double representing constraint increment (1D model)
     * (J) (8 bytes) Double representing constraint increment (3D model)
     * (K) (8 bytes) Double representing horizontal xx constraint
     * (L) (8 bytes) Double representing horizontal yy constraint
     * (M) (8 bytes) Double representing shear xy constraint
     * (N) (8 bytes) Double representing deformation modulus
     */
    private final List2<Result> results = new SmartList<>();
    /**
     * Maps String.valueOf(x) to String.valueOf(y) to that vertical's records in file order. Every
     * inner list holds at least one record, because a list is created only just before a record is
     * added to it.
     */
    private final Map<String, Map<String, List2<Result>>> structuredResults = new HashMap<>();
    /**
     * Holds one entry per distinct x key, in the order first met.
     */
    private final List2<Double> xKeyValues = new SmartList<>();
    /**
     * Gains an entry each time a new (x, y) pair appears, so the same y recurs under different x
     * values; getYPoints removes the repeats.
     */
    private final List2<Double> yKeyValues = new SmartList<>();
    /**
     * Reads the leading record count, then that many 13-double records. A short stream ends with
     * an EOFException, which is swallowed, so the decoder keeps the records read so far. A
     * negative count reads nothing.
     */
    public TasseldoISODecoder(InputStream inputStream) throws IOException
    {
        super();

        // Buffers 1048576 bytes (1 MiB). The try-with-resources block closes the stream both on
        // success and on EOF.
        try (var dis = new LittleEndianDataInputStream(new BufferedInputStream(inputStream, 1048576)))
        {
            int resultNumber = dis.readInt();
            for (int resultIndex = 0; resultIndex < resultNumber; resultIndex++)
            {
                results.add(new Result
                (
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble()
                ));
                // getLast is the record just added, so the flat list and the structured index stay
                // in step.
                addToStructuredResults(results.getLast());
            }
        }
        catch (EOFException e)
        {
            // The file is malformed or an unexcepted ending occured
            return;
        }
    }

    /**
     * The keys are the text of the stored coordinates, which have already passed through
     * Tools.truncateValue, so two records share a vertical only when their x and y print
     * identically.
     */
    private void addToStructuredResults(Result result)
    {
        String xKey = String.valueOf(result.getX());
        String yKey = String.valueOf(result.getY());
        if (!structuredResults.containsKey(xKey)) // Un peu moche mais ça permet d'avoir la liste non doublonnée des xPoints
        {
            xKeyValues.add(result.getX());
            structuredResults.put(xKey, new HashMap<>());
        }
        if (!structuredResults.get(xKey).containsKey(yKey)) // Un peu moche mais ça permet d'avoir la liste non doublonnée des yPoints
        {
            yKeyValues.add(result.getY());
            structuredResults.get(xKey).put(yKey, new SmartList<>());
        }
        // Appending keeps each vertical's records in file order, and getResult and
        // getInterpolatedResult treat that order as descending z.
        structuredResults.get(xKey).get(yKey).add(result);
    }

    public double[] getXPoints()
    {
        return xKeyValues.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    public double[] getYPoints()
    {
        return yKeyValues.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    /**
     * Sorting puts equal levels next to each other. A run ends when a value is not approximately
     * equal to the one before it, and the run's last value is kept when the run is at least three
     * long. For z = -2, -1, -1, -1, 0, 0 the runs have lengths 1, 3 and 2, so the result is
     * [-1.0]. Returns null when there are no records or when no run reaches three.
     */
    public double[] getZPoints()
    {
        // Seules les cotations présentes plus de 2 fois sont conservées
        double[] allZ = results.stream().mapToDouble(result -> result.getZ()).sorted().toArray(); // N'est jamais null

        if (allZ.length == 0)
            return null;

        List2<Double> finalZ = new SmartList<>();

        int i = 1;
        int zCount = 1;
        double lastZ = allZ[0];

        for (; i < allZ.length; i++)
        {
            // Compares with the previous element rather than the first of the run, so a chain of
            // close neighbours counts as one run even if its two ends drift apart.
            if (Tools.areApproximatelyEqual(lastZ, allZ[i]))
            {
                zCount++;
            }
            else
            {
                if (zCount > 2)
                    finalZ.add(lastZ);
                zCount = 1;
            }
            lastZ = allZ[i];
        }

        // The loop closes a run only when a different value follows it, so the final run is
        // checked here.
        if (zCount > 2)
            finalZ.add(lastZ);

        if (finalZ.size() == 0)
            return null;

        return finalZ.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    /**
     * Both coordinates must match the stored values exactly as text, so callers normally pass
     * values taken from getXPoints and getYPoints. An unknown pair yields an empty SmartList
     * rather than null.
     */
    public Sequence<Result> getCalculationPointResults(double xPoint, double yPoint)
    {
        if (structuredResults != null && structuredResults.containsKey(String.valueOf(xPoint)) && structuredResults.get(String.valueOf(xPoint)).containsKey(String.valueOf(yPoint)))
            return structuredResults.get(String.valueOf(xPoint)).get(String.valueOf(yPoint)).cloneSequence();
        return new SmartList<>();
    }

    /**
     * Walks the vertical from the top while z is at or above zCotation and returns the first level
     * within 0.001 of it. The walk stops at the first level below the query, so it relies on
     * descending z order. With levels 0, -1 and -2, a query of -1.0005 returns the -1 record and a
     * query of -1.5 returns null.
     */
    public Result getResult(double xPoint, double yPoint, double zCotation)
    {
        String xKey = String.valueOf(xPoint);
        String yKey = String.valueOf(yPoint);
        if (!structuredResults.containsKey(xKey))
            return null;
        Map<String, List2<Result>> map = structuredResults.get(xKey);
        if(!map.containsKey(yKey))
            return null;
        Sequence<Result> resultForPoint = map.get(yKey);
        for (int index = 0; index < resultForPoint.size() && resultForPoint.get(index).getZ() >= zCotation; index++)
        {
            if (Tools.areApproximatelyEqual(zCotation, resultForPoint.get(index).getZ(), 0.001))
                return resultForPoint.get(index);
        }
        return null; // Aucune cotation correspondante
    }

    /**
     * Finds the first level below zCotation and interpolates between that level and the one above
     * it. Outside the vertical's range, the nearest end record is returned unchanged, with its own
     * z. For an upper level at z -1 with settlement 0.02, a lower one at -2 with settlement 0.04
     * and a query of -1.25, alpha is (-1.25 + 2) / (-1 + 2) = 0.75, giving a settlement of 0.04 -
     * (0.04 - 0.02) * 0.75 = 0.025. The denominator is positive because the upper z is at or above
     * the query and the lower z is below it.
     */
    public Result getInterpolatedResult(double xPoint, double yPoint, double zCotation)
    {
        String xKey = String.valueOf(xPoint);
        String yKey = String.valueOf(yPoint);
        if (!structuredResults.containsKey(xKey))
            return null;
        Map<String, List2<Result>> map = structuredResults.get(xKey);
        if(!map.containsKey(yKey))
            return null;
        Sequence<Result> resultForPoint = map.get(yKey);
        int index;
        // Leaves index at the first record whose z is below zCotation, or at size when no record
        // is below it.
        for (index = 0; index < resultForPoint.size() && resultForPoint.get(index).getZ() >= zCotation; index++);

        // Here the query is at or below the deepest level; for example, -3 against levels 0, -1
        // and -2 returns the -2 record. The list is never empty, so index - 1 is valid.
        if (index == resultForPoint.size()) // Toutes les cotations sont >= zCotation : on prend la dernière
            return resultForPoint.get(index - 1);
        // Reached when the first level is already below the query, meaning the query lies above
        // the top; for example, 0.5 against levels 0, -1 and -2 returns the 0 record.
        if (index == 0) // Aucune cotation n'est >= zCotation : on prend la première
            return resultForPoint.get(index);

        // Cas particulier : on tombe sur une cotation sans équivoque, pas besoin de faire des interpolations
        if (Math.abs(zCotation - resultForPoint.get(index - 1).getZ()) < 0.001)
            return resultForPoint.get(index - 1);

        // Interpolation linéaire entre les cotations index - 1 et index
        double alpha = (zCotation - resultForPoint.get(index).getZ())
                / 
        (
            resultForPoint.get(index - 1).getZ()
            -
            resultForPoint.get(index).getZ()
        );

        // Each value is lower - (lower - upper) * alpha; alpha is 0 at the lower level and 1 at
        // the upper one.
        return new Result
        (
            xPoint,
            yPoint,
            zCotation,

            resultForPoint.get(index).getVerticalSettlement() - (resultForPoint.get(index).getVerticalSettlement() - resultForPoint.get(index - 1).getVerticalSettlement()) * alpha,
            resultForPoint.get(index).getLateralXDisplacement() - (resultForPoint.get(index).getLateralXDisplacement() - resultForPoint.get(index - 1).getLateralXDisplacement()) * alpha,
            resultForPoint.get(index).getLateralYDisplacement() - (resultForPoint.get(index).getLateralYDisplacement() - resultForPoint.get(index - 1).getLateralYDisplacement()) * alpha,
            resultForPoint.get(index).getEffectiveConstraint() - (resultForPoint.get(index).getEffectiveConstraint() - resultForPoint.get(index - 1).getEffectiveConstraint()) * alpha,
            resultForPoint.get(index).getConstraintIncrement1D() - (resultForPoint.get(index).getConstraintIncrement1D() - resultForPoint.get(index - 1).getConstraintIncrement1D()) * alpha,
            resultForPoint.get(index).getConstraintIncrement3D() - (resultForPoint.get(index).getConstraintIncrement3D() - resultForPoint.get(index - 1).getConstraintIncrement3D()) * alpha,
            resultForPoint.get(index).getHorizontalXXConstraint() - (resultForPoint.get(index).getHorizontalXXConstraint() - resultForPoint.get(index - 1).getHorizontalXXConstraint()) * alpha,
            resultForPoint.get(index).getHorizontalYYConstraint() - (resultForPoint.get(index).getHorizontalYYConstraint()  - resultForPoint.get(index - 1).getHorizontalYYConstraint()) * alpha,
            resultForPoint.get(index).getShearXYConstraint() - (resultForPoint.get(index).getShearXYConstraint() - resultForPoint.get(index - 1).getShearXYConstraint()) * alpha,
            resultForPoint.get(index).getDeformationModulus() - (resultForPoint.get(index).getDeformationModulus() - resultForPoint.get(index - 1).getDeformationModulus()) * alpha
        );
    }

    public Sequence<Result> getResults()
    {
        return results.cloneSequence();
    }

    public Stream<Result> getResultStream()
    {
        return results.stream();
    }

    /**
     * Holds the values of one calculation point and cannot be changed; the constructor is private,
     * so only the decoder creates instances.
     */
    public static class Result
    {
        private final double x;
        private final double y;
        private final double z;
        private final double verticalSettlement;
        private final double lateralXDisplacement;
        private final double lateralYDisplacement;
        private final double effectiveConstraint;
        private final double constraintIncrement1D;
        private final double constraintIncrement3D;
        private final double horizontalXXConstraint;
        private final double horizontalYYConstraint;
        private final double shearXYConstraint;
        private final double deformationModulus;

        private Result(double x, double y, double z, double verticalSettlement, double lateralXDisplacement, double lateralYDisplacement, double effectiveConstraint, double constraintIncrement1D, double constraintIncrement3D, double horizontalXXConstraint, double horizontalYYConstraint, double shearXYConstraint, double deformationModulus)
        {
            // Only x, y and z pass through Tools.truncateValue with
            // GUIFactory.DECIMAL_FORMATTER_000000. The ten computed values are stored as read or
            // as interpolated.
            this.x = Tools.truncateValue(x, GUIFactory.DECIMAL_FORMATTER_000000); this.y = Tools.truncateValue(y, GUIFactory.DECIMAL_FORMATTER_000000); this.z = Tools.truncateValue(z, GUIFactory.DECIMAL_FORMATTER_000000);
            this.verticalSettlement = verticalSettlement;
            this.lateralXDisplacement = lateralXDisplacement; this.lateralYDisplacement = lateralYDisplacement;
            this.effectiveConstraint = effectiveConstraint;
            this.constraintIncrement1D = constraintIncrement1D; this.constraintIncrement3D = constraintIncrement3D;
            this.horizontalXXConstraint = horizontalXXConstraint; this.horizontalYYConstraint = horizontalYYConstraint; this.shearXYConstraint = shearXYConstraint;
            this.deformationModulus = deformationModulus;
        }
        
        public double getX(){return x;}
        public double getY(){return y;}
        public double getZ(){return z;}
        public double getVerticalSettlement(){return verticalSettlement;}
        public double getLateralXDisplacement(){return lateralXDisplacement;}
        public double getLateralYDisplacement(){return lateralYDisplacement;}
        public double getEffectiveConstraint(){return effectiveConstraint;}
        public double getConstraintIncrement1D(){return constraintIncrement1D;}
        public double getConstraintIncrement3D(){return constraintIncrement3D;}
        public double getHorizontalXXConstraint(){return horizontalXXConstraint;}
        public double getHorizontalYYConstraint(){return horizontalYYConstraint;}
        public double getShearXYConstraint(){return shearXYConstraint;}
        public double getDeformationModulus(){return deformationModulus;}
    }
}
