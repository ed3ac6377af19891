/*
 * Read-only view of a triangulated mesh: its nodes, edges and triangles, the x and y ranges, and
 * the smallest triangle area.
 */
package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

public interface TriangularMesh {
	public Sequence<Node> getNodes();
	
	public Sequence<Edge> getEdges();
	
	public Sequence<Triangle> getTriangles();
	
	public Range getXRange();

	public Range getYRange();
	
	public double getSmallestTriangleArea();
}
