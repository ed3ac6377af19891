/*
 * Holds one shape's boundary as an ordered list of nodes and a list of edges joining them, filled
 * through chained addNode and addEdge calls. Edge endpoints are reported as positions in the node
 * list, and the area is the closed polygon through the nodes.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import java.awt.geom.Path2D;

import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.mesh.Edge;
import evrilio.foxta.business.mesh.Node;

public class DefaultDiscretized extends AbstractDiscretized {
	
	private final List2<Node> nodes = new SmartList<>();
	private final List2<Edge> edges = new SmartList<>();

	public DefaultDiscretized(Discretizable discretizable) {
		super(discretizable);
	}

	@Override
	public double getX(int index) {
		return nodes.get(index).getX();
	}

	@Override
	public double getY(int index) {
		return nodes.get(index).getY();
	}

	@Override
	public int getNodeCount() {
		return nodes.size();
	}

	@Override
	public int getNode1Index(int index) {
		// Maps the edge's first node object back to its position in this object's node list
		// through indexOf2, so that node must have been added with addNode.
		return nodes.indexOf2(edges.get(index).getNode1());
	}

	@Override
	public int getNode2Index(int index) {
		return nodes.indexOf2(edges.get(index).getNode2());
	}

	@Override
	public int getEdgeCount() {
		return edges.size();
	}
	
	public DefaultDiscretized addNode(Node node) {
		nodes.add(node);
		return this;
	}
	
	public DefaultDiscretized addEdge(Edge edge) {
		this.edges.add(edge);
		return this;
	}
	
	public Node getNode(int index) {
		return nodes.get(index);
	}
	
	public Node getFirstNode() {
		return nodes.getFirst();
	}

	@Override
	public SecureArea getArea() {
		Path2D path = new Path2D.Double();
		// The first node starts the path and each later one extends it in insertion order;
		// closePath then joins the last node back to the first.
		for (int i=0; i<nodes.size(); i++)
			if (i == 0)
				path.moveTo(nodes.get(i).getX(), nodes.get(i).getY());
			else
				path.lineTo(nodes.get(i).getX(), nodes.get(i).getY());
		path.closePath();
		return new SecureArea(path);
	}

}
