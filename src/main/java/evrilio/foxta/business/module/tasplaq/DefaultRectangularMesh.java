/*
 * Collects distinct x and y node coordinates; recompile then sorts them and builds the structured
 * grid. The grid consists of nodes row by row, horizontal edges, vertical edges and four-node
 * rectangles. Adding a new coordinate after compilation discards all built entities and clears
 * compiled. getNodes, getEdges, getRectangles and the range getters throw IllegalStateException
 * until recompile runs again. Entity getters return cloneSequence results of the internal lists.
 */
package evrilio.foxta.business.module.tasplaq;

import java.util.Arrays;
import java.util.stream.DoubleStream;

import org.apache.commons.math3.util.DoubleArray;
import org.apache.commons.math3.util.ResizableDoubleArray;
import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

public class DefaultRectangularMesh implements RectangularMesh {

	//////////////////////////////////////////////////
	// INSTANCE FIELDS
	//////////////////////////////////////////////////

	private final DoubleArray xArray;
	private final DoubleArray yArray;
	private final List2<Node> nodes;
	private final List2<Edge> edges;
	private final List2<Rectangle> rectangles;
	/**
	 * True only between a recompile and the next newly added coordinate; guards every entity and
	 * range getter.
	 */
	private boolean compiled;

	//////////////////////////////////////////////////
	// CONSTRUCTOR AND INITIALIZER
	//////////////////////////////////////////////////

	public DefaultRectangularMesh() {
		xArray = new ResizableDoubleArray();
		yArray = new ResizableDoubleArray();
		nodes = new SmartList<>();
		edges = new SmartList<>();
		rectangles = new SmartList<>();
		compiled = false;
	}

	//////////////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////////////

	public boolean eventuallyAddXNodeCoordinate(double val) {
		boolean added;
		// Duplicates are detected by exact equality; a duplicate is ignored and false is returned.
		boolean contained = Arrays.stream(xArray.getElements()).filter(element -> element==val).findAny().isPresent();
		if(!contained) {
			xArray.addElement(val);
			added = true;
			// The grid no longer matches the coordinates, so the built entities are dropped and
			// must be rebuilt by recompile.
			if(compiled) {
				nodes.clear();
				edges.clear();
				rectangles.clear();
				compiled = false;
			}
		}
		else {
			added = false;
		}
		return added;
	}

	@Override
	public int getXNodeCoordinateCount() {
		return xArray.getNumElements();
	}

	@Override
	public double getXNodeCoordinate(int index) {
		return xArray.getElement(index);
	}

	@Override
	public DoubleStream getXNodeCoordinateStream() {
		return Arrays.stream(xArray.getElements());
	}

	public boolean eventuallyAddYNodeCoordinate(double val) {
		boolean added;
		boolean contained = Arrays.stream(yArray.getElements()).filter(element -> element==val).findAny().isPresent();
		if(!contained) {
			yArray.addElement(val);
			added = true;
			if(compiled) {
				nodes.clear();
				edges.clear();
				rectangles.clear();
				compiled = false;
			}
		}
		else {
			added = false;
		}
		return added;
	}

	@Override
	public int getYNodeCoordinateCount() {
		return yArray.getNumElements();
	}

	@Override
	public double getYNodeCoordinate(int index) {
		return yArray.getElement(index);
	}

	@Override
	public DoubleStream getYNodeCoordinateStream() {
		return Arrays.stream(yArray.getElements());
	}

	@Override
	public Sequence<Node> getNodes() {
		if(!compiled) {
			throw new IllegalStateException("mesh is not compiled");
		}
		else {
			return nodes.cloneSequence();
		}
	}

	@Override
	public Sequence<Edge> getEdges() {
		if(!compiled) {
			throw new IllegalStateException("mesh is not compiled");
		}
		else {
			return edges.cloneSequence();
		}
	}

	@Override
	public Sequence<Rectangle> getRectangles() {
		if(!compiled) {
			throw new IllegalStateException("mesh is not compiled");
		}
		else {
			return rectangles.cloneSequence();
		}
	}

	@Override
	public Range getXRange() {
		if(!compiled) {
			throw new IllegalStateException("mesh is not compiled");
		}
		else {
			// recompile leaves the coordinates sorted, so the first and last elements are the
			// minimum and maximum.
			return new Range(xArray.getElement(0), xArray.getElement(xArray.getNumElements()-1));
		}
	}

	@Override
	public Range getYRange() {
		if(!compiled) {
			throw new IllegalStateException("mesh is not compiled");
		}
		else {
			return new Range(yArray.getElement(0), yArray.getElement(yArray.getNumElements()-1));
		}
	}

	@Override
	public synchronized void recompile() {
		// Already built; rebuilding would append a second copy of every entity to the lists.
		if(compiled) {
			return;
		}
		else {
			// Sorts in place by copying the elements, clearing the array and re-adding them in
			// ascending order.
			double[] xElements = xArray.getElements();
			xArray.clear();
			Arrays.stream(xElements).sorted().forEach(element -> xArray.addElement(element));
			double[] yElements = yArray.getElements();
			yArray.clear();
			Arrays.stream(yElements).sorted().forEach(element -> yArray.addElement(element));
			// j is the outer loop, so node index = j·nx + i. Example: nx=3, ny=2 gives 6 nodes, 4
			// horizontal edges, 3 vertical edges and 2 rectangles.
			for(int j=0; j<yArray.getNumElements(); j++) {
				for(int i=0; i<xArray.getNumElements(); i++) {
					nodes.add(new DefaultNode().setX(xArray.getElement(i)).setY(yArray.getElement(j)));
				}
			}
			// Horizontal edges, ny·(nx−1) in all.
			for(int j=0; j<yArray.getNumElements(); j++) {
				for(int i=0; i<xArray.getNumElements()-1; i++){
					edges.add(new DefaultEdge().setNode1(findNode(xArray.getElement(i), yArray.getElement(j))).setNode2(findNode(xArray.getElement(i+1), yArray.getElement(j))));
				}
			}
			// Vertical edges, (ny−1)·nx in all.
			for(int j=0; j<yArray.getNumElements()-1; j++) {
				for(int i=0; i<xArray.getNumElements(); i++){
					edges.add(new DefaultEdge().setNode1(findNode(xArray.getElement(i), yArray.getElement(j))).setNode2(findNode(xArray.getElement(i), yArray.getElement(j+1))));
				}
			}
			for(int j=0; j<yArray.getNumElements()-1; j++) {
				for(int i=0; i<xArray.getNumElements()-1; i++){
					// Corners run (i,j), (i+1,j), (i+1,j+1), (i,j+1), counter-clockwise from the
					// lower-left corner since both axes are ascending.
					rectangles.add(new DefaultRectangle()
							.setNode1(findNode(xArray.getElement(i), yArray.getElement(j)))
							.setNode2(findNode(xArray.getElement(i+1), yArray.getElement(j)))
							.setNode3(findNode(xArray.getElement(i+1), yArray.getElement(j+1)))
							.setNode4(findNode(xArray.getElement(i), yArray.getElement(j+1)))
					);
				}
			}
			compiled = true;
		}
	}

	/**
	 * Linear search by exact coordinates, returning null if no node matches; each lookup scans all
	 * nodes.
	 */
	private Node findNode(double x, double y) {
		for(Node node : nodes) {
			if(node.getX()==x && node.getY()==y) {
				return node;
			}
		}
		return null;
	}
}
