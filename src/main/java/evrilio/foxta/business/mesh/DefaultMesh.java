/*
 * Builds a mesh incrementally in two independent lists: nodes and triangles. Getters return
 * cloneSequence() of each list rather than the list itself, and additions go through addNode and
 * addTriangle. Nothing checks that a triangle's nodes belong to this mesh.
 */
package evrilio.foxta.business.mesh;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * A default implementation of a mesh.
 * 
 */
public class DefaultMesh implements Mesh {

	// ---------------------------------------------------------------------------
	// private data members
	// ---------------------------------------------------------------------------

	private final List2<Node> nodes = new SmartList<Node>();
	private final List2<Triangle> triangles = new SmartList<Triangle>();

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	public DefaultMesh() {
	}

	public DefaultMesh(Sequence<? extends Node> nodes, Sequence<? extends Triangle> triangles) {
		this();
		// Appends in the sequences' order after the field initialisers have created the empty
		// lists.
		this.nodes.addAll(nodes);
		this.triangles.addAll(triangles);
	}

	// ---------------------------------------------------------------------------
	// implementation of the Mesh interface
	// ---------------------------------------------------------------------------

	@Override
	public Sequence<Node> getNodes() {
		return nodes.cloneSequence();
	}

	@Override
	public Sequence<Triangle> getTriangles() {
		return triangles.cloneSequence();
	}

	// ---------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------

	public void addNode(Node node) {
		// No duplicate check; adding the same node twice stores it twice.
		nodes.add(node);
	}

	public void addTriangle(Triangle triangle) {
		triangles.add(triangle);
	}

}
