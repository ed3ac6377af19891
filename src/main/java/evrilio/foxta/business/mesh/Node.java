package evrilio.foxta.business.mesh;

/**
 * Represents a node for a 2D mesh.
 * 
 */
public interface Node {

	// ---------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------

	double getX();

	/**
	 * Coordinates are in the plane of the 2D mesh.
	 */
	double getY();

}
