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
 * Reads a little-endian binary file: an int count, then per record one int index followed by six
 * doubles (x, y, z, settlement, x and y displacement).
 */
public class TasseldoRESUPOINTDecoder extends Decoder {
	private final List2<Result> results = new SmartList<>();
	
	public TasseldoRESUPOINTDecoder(InputStream is) throws IOException {
		// The one-megabyte buffer limits the number of reads on the underlying stream for large
		// result files.
		try(LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new BufferedInputStream(is, 1024*1024))) {
			int resultCount = dis.readInt();
			for(int i = 0; i < resultCount; i++) {
				// Argument evaluation is left to right, so the reads follow the field order of the
				// record; reordering the constructor parameters would misread the file.
				Result r = new Result(
						dis.readInt(),
						dis.readDouble(),
						dis.readDouble(),
						dis.readDouble(),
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
		// Callers get a copy, so they cannot change the decoder's list.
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
		private final double x;
		private final double y;
		private final double z;
		private final double settlement;
		private final double xDisplacement;
		private final double yDisplacement;
		
		/**
		 * The constructor
		 * @param calculationPointIndex
		 * @param x
		 * @param y
		 * @param z
		 * @param settlement
		 * @param xDisplacement
		 * @param yDisplacement
		 */
		public Result(int calculationPointIndex, double x, double y, double z, double settlement, double xDisplacement, double yDisplacement) {
			this.calculationPointIndex = calculationPointIndex;
			this.x = x;
			this.y = y;
			this.z = z;
			this.settlement = settlement;
			this.xDisplacement = xDisplacement;
			this.yDisplacement = yDisplacement;
		}
		
		/**
		 * @return the index of the calculation point
		 */
		public int getCalculationPointIndex() {
			return calculationPointIndex;
		}
		
		/**
		 * @return the x coordinate of the calculation point
		 */
		public double getX() {
			return x;
		}
		
		/**
		 * @return the y coordinate of the calculation point
		 */
		public double getY() {
			return y;
		}
		
		/**
		 * @return the original z coordinate of the calculation point
		 */
		public double getZ() {
			return z;
		}

		/**
		 * @return the vertical settlement
		 */
		public double getSettlement() {
			return settlement;
		}
		
		/**
		 * @return the horizontal displacement on the x axis
		 */
		public double getXDisplacement() {
			return xDisplacement;
		}

		/**
		 * @return the horizontal displacement on the y axis
		 */
		public double getYDisplacement() {
			return yDisplacement;
		}
	}
}
