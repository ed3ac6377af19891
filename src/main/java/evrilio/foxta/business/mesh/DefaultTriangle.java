/*
 * Keeps three corner nodes and derives new points from them. Nodes 4, 5 and 6 are the midpoints of
 * edges 1-2, 2-3 and 3-1. The centre is the centroid. Each computed node is a new DefaultNode on
 * every call, so two calls return distinct objects with equal coordinates.
 */
package evrilio.foxta.business.mesh;

import java.awt.geom.Point2D;

/**
 * A default implementation of a triangle.
 * 
 */
public class DefaultTriangle implements Triangle {

	// ---------------------------------------------------------------------------
	// private data members
	// ---------------------------------------------------------------------------

	private final Node node1;
	private final Node node2;
	private final Node node3;

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	public DefaultTriangle(Node node1, Node node2, Node node3) {
		this.node1 = node1;
		this.node2 = node2;
		this.node3 = node3;
	}

	// ---------------------------------------------------------------------------
	// implementation of the Triangle interface
	// ---------------------------------------------------------------------------

	@Override
	public Node getNode1() {
		return node1;
	}

	@Override
	public Node getNode2() {
		return node2;
	}

	@Override
	public Node getNode3() {
		return node3;
	}

	@Override
	public Node computeSubparametricNode4() {
		// Example: node1 (0,0) and node2 (2,4) give (1,2).
		return new DefaultNode((node1.getX() + node2.getX()) / 2, (node1.getY() + node2.getY()) / 2);
	}

	@Override
	public Node computeSubparametricNode5() {
		return new DefaultNode((node2.getX() + node3.getX()) / 2, (node2.getY() + node3.getY()) / 2);
	}

	@Override
	public Node computeSubparametricNode6() {
		return new DefaultNode((node3.getX() + node1.getX()) / 2, (node3.getY() + node1.getY()) / 2);
	}

	@Override
	public Point2D getCenter() {
		// Averages the three corners; (0,0), (3,0) and (0,3) give (1,1).
		return new Point2D.Double((node1.getX() + node2.getX() + node3.getX()) / 3, (node1.getY() + node2.getY() + node3.getY()) / 3);
	}


}
