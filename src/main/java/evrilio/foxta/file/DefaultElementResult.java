/*
 * Holds one element's identifier and three parallel arrays (X, Y, value) read back by 1-based
 * rank. The constructor keeps the arrays passed in.
 */
package evrilio.foxta.file;

public class DefaultElementResult implements ElementResult {
	private final int identifier;
	private final double[] xArray, yArray, valueArray;

	public DefaultElementResult(int identifier, double[] xArray, double[] yArray, double[] valueArray) {
		this.identifier = identifier;
		this.xArray = xArray;
		this.yArray = yArray;
		this.valueArray = valueArray;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}

	@Override
	public double getX(int rank) {
		// Rank 1 maps to index 0; rank 0 or above getRankCount() throws
		// ArrayIndexOutOfBoundsException.
		return xArray[rank - 1];
	}

	@Override
	public double getY(int rank) {
		return yArray[rank - 1];
	}

	@Override
	public double getValue(int rank) {
		return valueArray[rank - 1];
	}

	@Override
	public int getRankCount() {
		return xArray.length;
	}
}
