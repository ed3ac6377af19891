/*
 * Builds a fixed, filtered snapshot of another RectangularMesh once, in the constructor. It drops
 * rectangles flagged isNothing, keeps only nodes that are a corner of a remaining rectangle, then
 * keeps only edges whose two nodes both survived and whose load or lineic stiffness is nonzero.
 * The steps must run in that order, since each filter reads the result of the one before. The
 * coordinate arrays and ranges come from the surviving nodes only.
 */
package evrilio.foxta.business.module.tasplaq;

import java.util.Arrays;
import java.util.stream.DoubleStream;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

public class SimplifiedRectangularMesh implements RectangularMesh {
	private final Sequence<Node> nodes;
	private final Sequence<Edge> edges;
	private final Sequence<Rectangle> rectangles;

	private final double[] x;
	private final double[] y;
	private final Range xRange;
	private final Range yRange;

	public SimplifiedRectangularMesh(RectangularMesh rectangularMesh) {
		rectangles = rectangularMesh.getRectangles()
				.filter(rectangle -> !rectangle.isNothing());

		// Corners are matched by reference (==), and the loop stops at the first rectangle using
		// the node; the cost grows with nodes times rectangles.
		nodes = rectangularMesh.getNodes().filter(node -> {
			boolean used = false;
			for (Rectangle rectangle : rectangles) {
				used |= rectangle.getNode1() == node
						|| rectangle.getNode2() == node
						|| rectangle.getNode3() == node
						|| rectangle.getNode4() == node;
				if (used) {
					break;
				}
			}
			return used;
		});

		// An edge is kept only if both endpoints are among the kept nodes and it carries a load or
		// a lineic stiffness; an unloaded, stiffness-free edge is dropped even between kept nodes.
		edges = rectangularMesh.getEdges()
				.filter(edge -> nodes.contains2(edge.getNode1()) && nodes
						.contains2(edge.getNode2()))
				.filter(edge -> edge.getLoad() != 0d
						|| edge.getLineicStiffness() != 0d);

		// Coordinates are deduplicated and sorted ascending: kept nodes at x = 3, 0, 1.5, 0 give x
		// = {0, 1.5, 3}, a count of 3 and an x range of [0, 3].
		x = nodes.stream().mapToDouble(Node::getX).distinct().sorted()
				.toArray();
		y = nodes.stream().mapToDouble(Node::getY).distinct().sorted()
				.toArray();

		// If every rectangle is filtered out, x and y are empty and both ranges are [0, 0].
		xRange = x.length == 0 ? new Range(0., 0.) : new Range(x[0], x[x.length - 1]);
		yRange = y.length == 0 ? new Range(0., 0.) : new Range(y[0], y[y.length - 1]);
	}

	@Override
	public int getXNodeCoordinateCount() {
		return x.length;
	}

	@Override
	public double getXNodeCoordinate(int i) {
		// Index i follows the sorted, distinct order; an index outside [0, count) throws
		// ArrayIndexOutOfBoundsException.
		return x[i];
	}

	@Override
	public DoubleStream getXNodeCoordinateStream() {
		return Arrays.stream(x);
	}

	@Override
	public int getYNodeCoordinateCount() {
		return y.length;
	}

	@Override
	public double getYNodeCoordinate(int i) {
		return y[i];
	}

	@Override
	public DoubleStream getYNodeCoordinateStream() {
		return Arrays.stream(y);
	}

	@Override
	public Sequence<Node> getNodes() {
		return nodes;
	}

	@Override
	public Sequence<Edge> getEdges() {
		return edges;
	}

	@Override
	public Sequence<Rectangle> getRectangles() {
		return rectangles;
	}

	@Override
	public Range getXRange() {
		return xRange;
	}

	@Override
	public Range getYRange() {
		return yRange;
	}

	@Override
	public void recompile() {
		// Read-only
	}
}
