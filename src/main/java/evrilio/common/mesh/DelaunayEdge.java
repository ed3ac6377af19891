package evrilio.common.mesh;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** An edge of the Delaunay triangulation. **/
public class DelaunayEdge {
	private final Point2D p1;
	private final Point2D p2;
	private final double length;
	private final boolean imposedEdge;

	/** Creates an edge from its two nodes and of the triangulation it belongs to. **/
	public DelaunayEdge(Point2D p1, Point2D p2, DelaunayTriangulator triangulator) {
		this.p1 = p1;
		this.p2 = p2;
		this.length = p1.distance(p2);
		// Runs last because isImposedEdge reads p1 and p2, which must already be set.
		this.imposedEdge = isImposedEdge(this, triangulator);
	}

	/** Returns the first node of the edge. **/
	public Point2D getP1() {
		return p1;
	}

	/** Returns the second node of the edge. **/
	public Point2D getP2() {
		return p2;
	}

	/** Returns the distance between the two nodes. **/
	public double getLength() {
		return length;
	}

	/** Returns whether the edge is an imposed one. **/
	public boolean isImposedEdge() {
		return imposedEdge;
	}

	/** Divides an edge between its two point to get a point between them. **/
	public Point2D computeSubPoint(double location) {
		// The ends return the stored node itself, so the node keeps its type and no duplicate is
		// made.
		if (location == 0) return p1;
		if (location == 1) return p2;
		double oppositeLocation = 1 - location;
		// The new point is p1 plus location times (p2 minus p1); with p1 (0,0), p2 (4,2) and
		// location 0.25 it gives (1,0.5). A point on an imposed edge is itself imposed.
		return imposedEdge ? new ImposedNode(p1.getX() * oppositeLocation + p2.getX() * location,
							 p1.getY() * oppositeLocation + p2.getY() * location)
				   : new AddedNode(p1.getX() * oppositeLocation + p2.getX() * location,
						   p1.getY() * oppositeLocation + p2.getY() * location);
	}

	/** Retrieves the middle of the edge. **/
	public Point2D computeMidPoint() {
		return computeSubPoint(0.5);
	}

	/**
	 * An edge counts as imposed when both ends lie within 0.001 of the same imposed segment, so an
	 * edge that is only part of that segment also matches.
	 */
	private static boolean isImposedEdge(DelaunayEdge query, DelaunayTriangulator triangulator) {
		for (Line2D imposedEdge : triangulator.getImposedEdges())
			if (imposedEdge.ptSegDist(query.p1) < 0.001 && imposedEdge.ptSegDist(query.p2) < 0.001)
				return true;
		return false;
	}
}
