package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * Rectangular extent standing in for a mesh where only the bounds of the results are known (a
 * Tasseldo section has no plate mesh): it gives the total lengths that the isovalue panels use to
 * scale their drawing.
 */
public class VirtualMesh {

	/**
	 * Bounds are kept as given, not ordered: a maximum below its minimum gives a negative length.
	 */
	private final double xMinimum, xMaximum, yMinimum, yMaximum;

	public VirtualMesh(double xMinimum, double xMaximum, double yMinimum, double yMaximum) {
		this.xMinimum = xMinimum;
		this.xMaximum = xMaximum;
		this.yMinimum = yMinimum;
		this.yMaximum = yMaximum;
	}

	/**
	 * Total length along x, e.g. 12 for x from -2 to 10.
	 */
	public double getXLength() {
		return xMaximum - xMinimum;
	}

	/**
	 * Total width along y.
	 */
	public double getYWidth() {
		// For y from -1 to 4 the width is 5.
		return yMaximum - yMinimum;
	}
}
