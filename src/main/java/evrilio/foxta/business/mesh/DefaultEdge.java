/*
 * Stores two nodes in final fields and returns them unchanged, in constructor order. Nothing
 * checks for null or for both nodes being the same.
 */
package evrilio.foxta.business.mesh;

/**
 * A default implementation of an edge.
 * 
 */
public class DefaultEdge implements Edge {

	// ---------------------------------------------------------------------------
	// private data members
	// ---------------------------------------------------------------------------

	private final Node node1;
	private final Node node2;

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	public DefaultEdge(Node node1, Node node2) {
		this.node1 = node1;
		this.node2 = node2;
	}

	// ---------------------------------------------------------------------------
	// implementation of the Edge interface
	// ---------------------------------------------------------------------------

	@Override
	public Node getNode1() {
		return node1;
	}

	@Override
	public Node getNode2() {
		return node2;
	}

}
