/*
 * Immutable mesh node: both coordinates are fixed in the constructor and returned unchanged, with
 * no validation, so NaN or infinite values pass through.
 */
package evrilio.foxta.business.mesh;

/**
 * A default implementation of a node.
 * 
 */
public class DefaultNode implements Node {

	// ---------------------------------------------------------------------------
	// private data members
	// ---------------------------------------------------------------------------

	private final double x;
	/**
	 * No equals or hashCode is defined, so two nodes at the same coordinates stay distinct
	 * objects.
	 */
	private final double y;

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	public DefaultNode(double x, double y) {
		this.x = x;
		this.y = y;
	}

	// ---------------------------------------------------------------------------
	// implementation of the Node interface
	// ---------------------------------------------------------------------------

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

}
