package evrilio.common.mesh;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.triangulate.ConformingDelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.quadedge.QuadEdgeSubdivision;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Delaunay triangulation of a set of nodes, possibly with imposed edges.
 * The nodes are inserted one by one, then the triangles are computed at once. Every corner of a
 * returned triangle is the very object that was inserted, so callers may map the corners back to
 * their own data; the only new corners are the points added on an imposed edge to keep it in the
 * triangulation, which are {@link ImposedNode}s.
 * The geometric work is done by the JTS triangulation.
 */
public class DelaunayTriangulator {
	private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

	/** Receives the warnings met while triangulating (too few nodes, repeated nodes...). **/
	private final MessageReceiver messageReceiver;
	/** The inserted nodes, in insertion order; a repeated position keeps its first node. **/
	private final Map<Coordinate, Point2D> nodes = new HashMap<>();
	/**
	 * Keeps the insertion order and the count of distinct nodes; the map keys are what the
	 * triangulation gets.
	 */
	private final List2<Point2D> nodeList = new SmartList<>();
	/**
	 * When empty, the plain Delaunay builder is used; otherwise each edge becomes a constraint.
	 */
	private final List2<Line2D> imposedEdges = new SmartList<>();

	/** Creates an empty triangulation which sends its warnings to the given receiver. **/
	public DelaunayTriangulator(MessageReceiver messageReceiver) {
		this.messageReceiver = messageReceiver;
	}

	/** Inserts a node. A node at the position of an already inserted one is ignored. **/
	public void insertNode(Point2D node) {
		// Coordinate equality compares x and y only, so two points at one position collide
		// whatever their class.
		final Coordinate coordinate = new Coordinate(node.getX(), node.getY());
		if (nodes.containsKey(coordinate)) {
			postMessage("Node " + node.getX() + ";" + node.getY() + " inserted twice in the triangulation, the second one is ignored");
			return;
		}
		nodes.put(coordinate, node);
		nodeList.add(node);
	}

	/** Returns the imposed edges. **/
	public Sequence<Line2D> getImposedEdges() {
		return imposedEdges;
	}

	/** Computes the triangles; each one is the array of its three nodes, counterclockwise. **/
	public List2<Point2D[]> computeTriangles() {
		final List2<Point2D[]> triangles = new SmartList<>();
		// Three nodes at least, and not all on one line, are needed for a triangle.
		if (nodeList.size() < 3) {
			postMessage("Only " + nodeList.size() + " distinct node(s) in the triangulation: no triangle");
			return triangles;
		}

		final QuadEdgeSubdivision subdivision;
		if (imposedEdges.isEmpty()) {
			final DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
			// The sites are coordinates, not the nodes; getNode maps the triangle corners back to
			// them.
			builder.setSites(nodes.keySet());
			subdivision = builder.getSubdivision();
		} else {
			final LineString[] lines = new LineString[imposedEdges.size()];
			for (int i = 0; i < lines.length; i++) {
				final Line2D edge = imposedEdges.get(i);
				lines[i] = GEOMETRY_FACTORY.createLineString(new Coordinate[] {new Coordinate(edge.getX1(), edge.getY1()), new Coordinate(edge.getX2(), edge.getY2())});
			}
			final ConformingDelaunayTriangulationBuilder builder = new ConformingDelaunayTriangulationBuilder();
			builder.setSites(GEOMETRY_FACTORY.createMultiPointFromCoords(nodes.keySet().toArray(new Coordinate[nodes.size()])));
			final Geometry constraints = GEOMETRY_FACTORY.createMultiLineString(lines);
			builder.setConstraints(constraints);
			subdivision = builder.getSubdivision();
		}

		// Points added on the imposed edges, shared by the triangles around them.
		final Map<Coordinate, Point2D> addedNodes = new HashMap<>();
		@SuppressWarnings("unchecked")
		final List<Coordinate[]> triangleCoordinates = subdivision.getTriangleCoordinates(false);
		for (Coordinate[] coordinates : triangleCoordinates) {
			final Point2D[] triangle = {getNode(coordinates[0], addedNodes), getNode(coordinates[1], addedNodes), getNode(coordinates[2], addedNodes)};
			// Flat triangles (three nodes on one line) carry no surface and are dropped.
			final double doubleSignedArea = (triangle[1].getX() - triangle[0].getX()) * (triangle[2].getY() - triangle[0].getY())
					- (triangle[2].getX() - triangle[0].getX()) * (triangle[1].getY() - triangle[0].getY());
			// Exact comparison: a nearly flat triangle with a tiny area is kept.
			if (doubleSignedArea == 0) {
				continue;
			}
			// Swapping two corners turns a clockwise triangle counterclockwise.
			if (doubleSignedArea < 0) {
				final Point2D swap = triangle[1];
				triangle[1] = triangle[2];
				triangle[2] = swap;
			}
			triangles.add(triangle);
		}
		if (triangles.isEmpty()) {
			// Also reached when every triangle was flat.
			postMessage("The " + nodeList.size() + " nodes of the triangulation are aligned: no triangle");
		}
		return triangles;
	}

	/** Computes the triangles as {@link DelaunayTriangle}s. **/
	public List2<DelaunayTriangle> computeTriangles2() {
		final List2<DelaunayTriangle> triangles = new SmartList<>();
		// The counterclockwise order given by computeTriangles is kept.
		for (Point2D[] triangle : computeTriangles()) {
			triangles.add(new DelaunayTriangle(triangle[0], triangle[1], triangle[2]));
		}
		return triangles;
	}

	/** The inserted node at this position, or a new imposed node for a point added on an imposed edge. **/
	private Point2D getNode(Coordinate coordinate, Map<Coordinate, Point2D> addedNodes) {
		final Coordinate key = new Coordinate(coordinate.x, coordinate.y);
		final Point2D node = nodes.get(key);
		// An added point is created once, so the triangles around it share the same ImposedNode.
		return node != null ? node : addedNodes.computeIfAbsent(key, c -> new ImposedNode(c.x, c.y));
	}

	private void postMessage(String message) {
		// With no receiver, warnings are dropped.
		if (messageReceiver != null) {
			messageReceiver.postMessage(message);
		}
	}
}
