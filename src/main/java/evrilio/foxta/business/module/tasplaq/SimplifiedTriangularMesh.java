/*
 * Copies another TriangularMesh once, keeping only triangles not flagged isNothing, then edges
 * belonging to a kept triangle, then nodes that are an endpoint of a kept edge. Each filter reads
 * the list filled just before it, so the order of these three steps matters. The x and y bounds
 * are computed once from the kept nodes, while the smallest triangle area is copied from the
 * source as is rather than recomputed over the kept triangles. The getters return cloneSequence
 * results of the internal lists.
 */
package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

public class SimplifiedTriangularMesh implements TriangularMesh {
	private final List2<Node> nodes;
	private final List2<Edge> edges;
	private final List2<Triangle> triangles;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;

	private double smallestTriangleArea;

	public SimplifiedTriangularMesh(TriangularMesh meshToFilter) {
		Sequence<Node> nodesToFilter = meshToFilter.getNodes();
		// Capacities are the source sizes, an upper bound on what survives filtering.
		nodes = new SmartList<>(nodesToFilter.size());

		Sequence<Edge> edgesToFilter = meshToFilter.getEdges();
		edges = new SmartList<>(edgesToFilter.size());

		Sequence<Triangle> trianglesToFilter = meshToFilter.getTriangles();
		triangles = new SmartList<>(trianglesToFilter.size());

		smallestTriangleArea = meshToFilter.getSmallestTriangleArea();

		triangles.addAll(
				trianglesToFilter.filter(triangle -> !triangle.isNothing()));

		// An edge survives if any kept triangle reports it through hasEdge; the loop stops at the
		// first such triangle.
		edges.addAll(edgesToFilter.filter(edge -> {
			boolean conserveIt = false;
			for (int i = 0; i < triangles.size() && !conserveIt; i++) {
				if (triangles.get(i).hasEdge(edge)) {
					conserveIt = true;
				}
			}
			return conserveIt;
		}));

		// Nodes are matched with equals here, not by reference as in SimplifiedRectangularMesh.
		nodes.addAll(nodesToFilter.filter(node -> {
			boolean conserveIt = false;
			for (int i = 0; i < edges.size() && !conserveIt; i++) {
				if (edges.get(i).getNode1().equals(node)
						|| edges.get(i).getNode2().equals(node)) {
					conserveIt = true;
				}
			}
			return conserveIt;
		}));

		// Sentinels for the bounds. With no nodes left, the getters return [0, 0].
		minX = 1.e100;
		maxX = -1.e100;
		minY = 1.e100;
		maxY = -1.e100;

		// Example: kept nodes (0, 0), (2, 1) and (1, 3) give minX 0, maxX 2, minY 0, maxY 3.
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getX() < minX) {
				minX = nodes.get(i).getX();
			}
			if (nodes.get(i).getX() > maxX) {
				maxX = nodes.get(i).getX();
			}
			if (nodes.get(i).getY() < minY) {
				minY = nodes.get(i).getY();
			}
			if (nodes.get(i).getY() > maxY) {
				maxY = nodes.get(i).getY();
			}
		}
	}

	@Override
	public double getSmallestTriangleArea() {
		return smallestTriangleArea;
	}

	@Override
	public Sequence<Node> getNodes() {
		return nodes.cloneSequence();
	}

	@Override
	public Sequence<Edge> getEdges() {
		return edges.cloneSequence();
	}

	@Override
	public Sequence<Triangle> getTriangles() {
		return triangles.cloneSequence();
	}

	@Override
	public Range getXRange() {
		if (minX > maxX) {
			return new Range(0., 0.);
		}
		return new Range(minX, maxX);
	}

	@Override
	public Range getYRange() {
		if (minY > maxY) {
			return new Range(0., 0.);
		}
		return new Range(minY, maxY);
	}
}
