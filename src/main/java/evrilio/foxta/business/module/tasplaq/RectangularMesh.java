/*
 * Exposes a rectangular mesh as nodes, edges and rectangles, with its node coordinates along x and
 * y by count, index or stream, its x and y ranges, and a recompile step; SimplifiedRectangularMesh
 * implements it as a filtered copy whose recompile does nothing.
 */
package evrilio.foxta.business.module.tasplaq;

import java.util.stream.DoubleStream;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

public interface RectangularMesh {
	public int getXNodeCoordinateCount();

	public double getXNodeCoordinate(int i);

	public DoubleStream getXNodeCoordinateStream();

	public int getYNodeCoordinateCount();

	public double getYNodeCoordinate(int i);

	public DoubleStream getYNodeCoordinateStream();

	public Sequence<Node> getNodes();

	public Sequence<Edge> getEdges();

	public Sequence<Rectangle> getRectangles();

	public Range getXRange();

	public Range getYRange();

	public void recompile();
}
