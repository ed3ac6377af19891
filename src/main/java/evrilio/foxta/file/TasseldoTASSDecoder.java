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
 * Reads a little-endian binary file: an int count, then per record one int index followed by
 * eleven doubles in the order of the Result constructor parameters.
 */
public class TasseldoTASSDecoder extends Decoder {
	private final List2<Result> results = new SmartList<>();
	
	public TasseldoTASSDecoder(InputStream is) throws IOException {
		// The one-megabyte buffer limits the number of reads on the underlying stream for large
		// result files.
		try(LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new BufferedInputStream(is, 1024*1024))) {
			int resultCount = dis.readInt();
			for(int i = 0; i < resultCount; i++) {
				// Argument evaluation is left to right, so the twelve reads map one to one onto
				// the parameters; inserting or reordering a field misaligns every following
				// record.
				Result r = new Result(
						dis.readInt(),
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
		private final double cotation;
		private final double effectiveConstraint;
		private final double constraintIncrement1D;
		private final double constraintIncrement3D;
		private final double verticalSettlement;
		private final double xLateralDisplacement;
		private final double yLateralDisplacement;
		private final double xxConstraint;
		private final double yyConstraint;
		private final double xyConstraint;
		private final double topCotation;
		
		/**
		 * The constructor
		 */
		public Result(int calculationPointIndex, double cotation, double effectiveConstraint, double constraintIncrement1D, double constraintIncrement3D, double verticalSettlement,
				double xLateralDisplacement, double yLateralDisplacement, double xxConstraint, double yyConstraint, double xyConstraint, double topCotation) {
			this.calculationPointIndex = calculationPointIndex;
			this.cotation = cotation;
			this.effectiveConstraint = effectiveConstraint;
			this.constraintIncrement1D = constraintIncrement1D;
			this.constraintIncrement3D = constraintIncrement3D;
			this.verticalSettlement = verticalSettlement;
			this.xLateralDisplacement = xLateralDisplacement;
			this.yLateralDisplacement = yLateralDisplacement;
			this.xxConstraint = xxConstraint;
			this.yyConstraint = yyConstraint;
			this.xyConstraint = xyConstraint;
			this.topCotation = topCotation;
		}
		
		/**
		 * @return the index of the calculation point
		 */
		public int getCalculationPointIndex() {
			return calculationPointIndex;
		}
		
		/**
		 * @return the original z coordinate of the calculation point
		 */
		public double getCotation() {
			return cotation;
		}

		/**
		 * @return the effective vertical constraint
		 */
		public double getEffectiveConstraint() {
			return effectiveConstraint;
		}

		/**
		 * @return the 1D constraint increment
		 */
		public double getConstraintIncrement1D() {
			return constraintIncrement1D;
		}

		/**
		 * @return the 3D constraint increment
		 */
		public double getConstraintIncrement3D() {
			return constraintIncrement3D;
		}

		/**
		 * @return the vertical settlement
		 */
		public double getVerticalSettlement() {
			return verticalSettlement;
		}

		/**
		 * @return the lateral displacement on x-axis
		 */
		public double getXLateralDisplacement() {
			return xLateralDisplacement;
		}
		
		/**
		 * @return the lateral displacement on y-axis
		 */
		public double getYLateralDisplacement() {
			return yLateralDisplacement;
		}
		
		/**
		 * @return the xx constraint
		 */
		public double getXXConstraint() {
			return xxConstraint;
		}
		
		/**
		 * @return the yy constraint
		 */
		public double getYYConstraint() {
			return yyConstraint;
		}
		
		/**
		 * @return the xy constraint
		 */
		public double getXYConstraint() {
			return xyConstraint;
		}

		/**
		 * @return the cotation of the top of the soil layer
		 */
		public double getTopCotation() {
			return topCotation;
		}
	}
}
