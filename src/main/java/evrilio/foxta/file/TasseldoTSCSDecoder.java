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
 * Reads a little-endian binary file: an int count, then per record two ints (calculation point and
 * soil layer) and three doubles (time, settlement, consolidation degree).
 */
public class TasseldoTSCSDecoder extends Decoder {
	private final List2<Result> results = new SmartList<>();
	
	public TasseldoTSCSDecoder(InputStream is) throws IOException {
		try(LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new BufferedInputStream(is, 1024*1024))) {
			int resultCount = dis.readInt();
			for(int i = 0; i < resultCount; i++) {
				// The two ints are read before the doubles; each record is 2*4 + 3*8 = 32 bytes.
				Result r = new Result(
						dis.readInt(),
						dis.readInt(),
						dis.readDouble(),
						dis.readDouble(),
						dis.readDouble());
				results.add(r);
			}
		}
		catch (EOFException ignored) {
			// So here we throw nothing
		}
	}
	
	/**
	 * 
	 * @return a Sequence of all the results
	 */
	public Sequence<Result> getResults() {
		// Returns a copy, so callers cannot change the decoder's list.
		return results.cloneSequence();
	}
	
	/**
	 * Returns the number of results in total
	 * @return
	 */
	public int getResultCount() {
		return results.size();
	}
	
	/**
	 * Returns the result by index
	 * @param index the result index
	 * @return the corresponding result
	 */
	public Result getResult(int index) {
		return results.get(index);
	}
	
	/**
	 * Returns a Stream of the results
	 * @return a Stream of all the results
	 */
	public Stream<Result> getResultStream() {
		return results.stream();
	}
	
	/**
	 * An object storing a calculated result
	 */
	public static class Result {
		private final int calculationPointIndex;
		private final int soilLayerIndex;
		private final double time;
		private final double settlement;
		private final double consolidationDegree;
		
		/**
		 * The constructor
		 */
		public Result(int calculationPointIndex, int soilLayerIndex, double time, double settlement, double consolidationDegree) {
			this.calculationPointIndex = calculationPointIndex;
			this.soilLayerIndex = soilLayerIndex;
			this.time = time;
			this.settlement = settlement;
			this.consolidationDegree = consolidationDegree;
		}
		
		/**
		 * @return the index of the calculation point
		 */
		public int getCalculationPointIndex() {
			return calculationPointIndex;
		}
		
		/**
		 * @return the index of the soil layer
		 */
		public int getSoilLayerIndex() {
			return soilLayerIndex;
		}
		
		/**
		 * @return the time
		 */
		public double getTime() {
			return time;
		}

		/**
		 * @return the settlement at the given time
		 */
		public double getSettlement() {
			return settlement;
		}

		/**
		 * @return the consolidation degree at the given time
		 */
		public double getConsolidationDegree() {
			return consolidationDegree;
		}
	}
}
