/*
 * Read-only contract of a 2D mesh as one sequence of nodes and one sequence of triangles.
 */
package evrilio.foxta.business.mesh;

import evrilio.common.Sequence;

/**
 * Represents a 2D mesh.
 * 
 */
public interface Mesh {

	// ---------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------

	Sequence<Node> getNodes();

	Sequence<Triangle> getTriangles();

}
