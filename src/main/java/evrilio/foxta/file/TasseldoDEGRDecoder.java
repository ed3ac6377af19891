/*
 * Reads a binary result file through LittleEndianDataInputStream: a leading int count, then that
 * many records of three ints followed by four doubles, each turned into a Result. All reading
 * happens in the constructor. The list is then exposed as a cloned sequence, by index, by count or
 * as a stream. An end of data part-way keeps the records already read, while other IOExceptions
 * reach the caller.
 */
package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class TasseldoDEGRDecoder extends Decoder {
  private final List2<Result> results;

  public TasseldoDEGRDecoder(InputStream inputStream) throws IOException {
    this.results = new SmartList<>();

    try {
      // Buffered in 1 MiB blocks; try-with-resources closes the wrapper before the EOF catch runs.
      try(LittleEndianDataInputStream stream = new LittleEndianDataInputStream(new BufferedInputStream(inputStream, 1024 * 1024))) {
        int count = stream.readInt();
        // A zero or negative count reads no records.
        for(int i = 0; i < count; i++) {
          // Java evaluates arguments left to right, so the reads fill the Result fields in file
          // order: the three ints, then epsilon, k, cotation and e.
          results.add(new Result(stream.readInt(),
              stream.readInt(),
              stream.readInt(),
              stream.readDouble(),
              stream.readDouble(),
              stream.readDouble(),
              stream.readDouble()));
        }
      }
    } catch(EOFException e) {
      //a truncated file keeps the results read so far
    }
  }

  public Sequence<Result> getResults() {
    return results.cloneSequence();
  }
  
  public int getResultCount() {
    return results.size();
  }
  
  public Result getResult(int index) {
    return results.get(index);
  }
  
  public Stream<Result> getResultStream() {
    return results.stream();
  }

  /**
   * One record, with its fields in the order they are read from the file.
   */
  public static class Result {
    private final int calculationPointIndex;
    private final int soilLayerIndex;
    private final int soilType;
    private final double epsilon;
    private final double k;
    private final double cotation;
    private final double e;

    public Result(int calculationPointIndex, int soilLayerIndex, int soilType, double epsilon, double k, double cotation, double e) {
      this.calculationPointIndex = calculationPointIndex;
      this.soilLayerIndex = soilLayerIndex;
      this.soilType = soilType;
      this.epsilon = epsilon;
      this.k = k;
      this.cotation = cotation;
      this.e = e;
    }

    public int getCalculationPointIndex() {
      return calculationPointIndex;
    }

    public int getSoilLayerIndex() {
      return soilLayerIndex;
    }

    public int getSoilType() {
      return soilType;
    }

    public double getEpsilon() {
      return epsilon;
    }

    public double getK() {
      return k;
    }

    public double getCotation() {
      return cotation;
    }

    public double getE() {
      return e;
    }
  }
}
