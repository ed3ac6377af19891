package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Reads a little-endian binary .dgcs stream into an in-memory list of per-point consolidation
 * results, all at construction.
 */
public class TasseldoDGCSDecoder extends Decoder
{
    /*
     * Data format in .dgcs file:
     * (A) (4 bytes) Integer representing number of calculation points (N)
     *
     * Then, the following is repeated N times:
     * (B) (4 bytes) Integer representing calculation point index
     * (C) (8 bytes) Double representing vertical cotation
     * (D) (8 bytes) Double representing consolidation time
     * (E) (8 bytes) Double representing consolidation degree coefficient
     */
    private final List2<Result> results = new SmartList<>();
    public TasseldoDGCSDecoder(InputStream inputStream) throws IOException
    {
        super();
        // The 1 MiB buffer keeps the many 4- and 8-byte reads from hitting the underlying stream
        // each time; try-with-resources closes the caller's stream too.
        try (var dis = new LittleEndianDataInputStream(new BufferedInputStream(inputStream, 1048576)))
        {
            // A count of zero or less leaves the result list empty without reading further.
            int resultNumber = dis.readInt();
            for (int resultIndex = 0; resultIndex < resultNumber; resultIndex++)
            {
                // Arguments are evaluated left to right, so the reads follow the record layout:
                // index, cotation, time, degree (28 bytes per record).
                results.add(new Result
                (
                    dis.readInt(),
                    dis.readDouble(),
                    dis.readDouble(),
                    dis.readDouble()
                ));
            }
        }
        catch (EOFException e)
        {
            // The file is malformed or an unexcepted ending occured
            return;
        }
    }

    /**
     * Returns a copy so callers cannot alter the decoded list.
     */
    public Sequence<Result> getResults()
    {
        return results.cloneSequence();
    }

    public int getResultCount()
    {
        return results.size();
    }

    public Result getResult(int resultIndex)
    {
        return results.get(resultIndex);
    }


    public Stream<Result> getResultStream()
    {
        return results.stream();
    }

    public static class Result
    {
        private final int calculationPointIndex;
        private final double cotation;
        private final double time;
        private final double consolidationDegree;

        public Result(int calculationPointIndex, double cotation, double time, double consolidationDegree)
        {
            this.calculationPointIndex = calculationPointIndex;
            this.cotation = cotation;
            this.time = time;
            this.consolidationDegree = consolidationDegree;
        }

        public int getCalculationPointIndex()
        {
            return calculationPointIndex;
        }

        public double getCotation()
        {
            return cotation;
        }

        public double getTime()
        {
            return time;
        }

        public double getConsolidationDegree()
        {
            return consolidationDegree;
        }
    }
}
