/*
 * Holds the nodes, edges and triangles of a triangular mesh plus a smallest-triangle-area value.
 * They are filled either by the copying constructor or by the chaining add methods. The x and y
 * ranges come from node bounds computed lazily and cached until addNode invalidates them. Adding
 * edges or triangles does not affect the bounds. Getters return cloneSequence copies of the
 * internal lists.
 */
package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

public class DefaultTriangularMesh implements TriangularMesh {

	//////////////////////////////////////////////////
	// INSTANCE FIELDS
	//////////////////////////////////////////////////

	private final List2<Node> nodes;
	private final List2<Edge> edges;
	private final List2<Triangle> triangles;
	/**
	 * Stored as given and never derived from the triangles.
	 */
	private double smallestTriangleArea;
	private double minX, maxX, minY, maxY;
	private boolean boundsCalculated;

	//////////////////////////////////////////////////
	// CONSTRUCTOR AND INITIALIZER
	//////////////////////////////////////////////////

	public DefaultTriangularMesh() {
		nodes = new SmartList<>();
		edges = new SmartList<>();
		triangles = new SmartList<>();
		smallestTriangleArea = 0;
		boundsCalculated = false;
	}

	public DefaultTriangularMesh(Sequence<? extends Node> nodes, Sequence<? extends Edge> edges, Sequence<? extends Triangle> triangles, double smallestTriangleArea) {
		this();
		this.nodes.addAll(nodes);
		this.edges.addAll(edges);
		this.triangles.addAll(triangles);
		this.smallestTriangleArea = smallestTriangleArea;
		this.boundsCalculated = false; // bounds are computed lazily on first request
	}

	//////////////////////////////////////////////////
	// GETTERS AND SETTERS
	//////////////////////////////////////////////////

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
	public double getSmallestTriangleArea() {
		return smallestTriangleArea;
	}

	//////////////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////////////

	public DefaultTriangularMesh addNode(Node node) {
		nodes.add(node);
		// A new node may extend the bounds, so the cache must be recomputed on the next range
		// request.
		boundsCalculated = false;
		return this;
	}

	public DefaultTriangularMesh addEdge(Edge edge) {
		edges.add(edge);
		return this;
	}

	public DefaultTriangularMesh addTriangle(Triangle triangle) {
		triangles.add(triangle);
		return this;
	}

	@Override
	public Range getXRange() {
		if(!boundsCalculated) calculateBounds();
		return new Range(minX, maxX);
	}

	@Override
	public Range getYRange() {
		if(!boundsCalculated) calculateBounds();
		return new Range(minY, maxY);
	}

	private void calculateBounds() {
		// Sentinels that any node replaces. With no nodes they remain, leaving lower above upper,
		// which jfree's Range constructor rejects with IllegalArgumentException.
		minX = 1e100;
		maxX = -1e100;
		minY = 1e100;
		maxY = -1e100;

		for(int i=0; i<nodes.size(); i++) {
			if(nodes.get(i).getX()<minX) minX = nodes.get(i).getX();
			if(nodes.get(i).getX()>maxX) maxX = nodes.get(i).getX();
			if(nodes.get(i).getY()<minY) minY = nodes.get(i).getY();
			if(nodes.get(i).getY()>maxY) maxY = nodes.get(i).getY();
		}
		boundsCalculated = true;
	}
}
