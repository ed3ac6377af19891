/*
 * Samples a physical quantity along the part of a cut line that crosses one mesh triangle. The
 * constructor intersects the plane's top-view line with the two triangle edges that meet at
 * aloneNode and orders the two crossings by distance from the line's start. It then takes the
 * number of points the triangle function asks for, evenly spaced between the crossings, and stores
 * each one twice: as (distance along the line minus 1, value) and as its plan position. Readers of
 * x get the stored abscissa plus an offset set later, and setX can overwrite a stored abscissa.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.SeriesFragment;
import evrilio.foxta.gui.result.TriangleFunction;

public class TriangleInterpolatingFragment implements SeriesFragment {
	//-------------------- Fields --------------------
	private final List2<Point2D> points;
	private final List2<Point2D> originalPoints;
	/**
	 * Added when x is read, never written into points, so setting it again replaces the previous
	 * shift.
	 */
	private double xOffset;

	//-------------------- Constructors --------------------
	public TriangleInterpolatingFragment(Triangle triangle, Node aloneNode, Plane plane, DecoderSet decoderSet, TriangularMesh mesh, PhysicalQuantity physicalQuantity) {
		points = new SmartList<>();
		originalPoints = new SmartList<>();
		xOffset = 0;
		// The two nodes other than the alone node
		Node[] otherNodes;
		// Nodes are compared by reference. If aloneNode matches none of the three, nodes 1 and 2
		// are used.
		if (aloneNode == triangle.getNode1()) {
			otherNodes = new Node[]{triangle.getNode2(), triangle.getNode3()};
		} else if (aloneNode == triangle.getNode2()) {
			otherNodes = new Node[]{triangle.getNode1(), triangle.getNode3()};
		} else {
			otherNodes = new Node[]{triangle.getNode1(), triangle.getNode2()};
		}
		Line2D topViewLine = plane.computeTopViewLine(mesh);
		// Crossing of the cut line with the edge from aloneNode to the first other node. If it is
		// null the constructor returns with both lists empty, so getPointCount is 0.
		Point2D intersectionPointA = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(), aloneNode.getX(), aloneNode.getY(), otherNodes[0].getX(), otherNodes[0].getY());
		if (intersectionPointA == null) {
			System.out.println("intersectionPointA is null");
			return;
		}
		// Both coordinates are passed through truncateValue with the six-decimal formatter before
		// they are used.
		intersectionPointA = new Point2D.Double(Tools.truncateValue(intersectionPointA.getX(), GUIFactory.DECIMAL_FORMATTER_000000), Tools.truncateValue(intersectionPointA.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
		Point2D intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(), aloneNode.getX(), aloneNode.getY(), otherNodes[1].getX(), otherNodes[1].getY());
		if (intersectionPointB == null) {
			System.out.println("intersectionPointB is null");
			return;
		}
		intersectionPointB = new Point2D.Double(Tools.truncateValue(intersectionPointB.getX(), GUIFactory.DECIMAL_FORMATTER_000000), Tools.truncateValue(intersectionPointB.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
		// Order points
		if (topViewLine.getP1().distance(intersectionPointB) < topViewLine.getP1().distance(intersectionPointA)) {
			// After the swap, A is the crossing nearer P1, so abscissas grow with the point index.
			Point2D tempPoint = intersectionPointA;
			intersectionPointA = intersectionPointB;
			intersectionPointB = tempPoint;
		}
		// Fill series fragment
		TriangleFunction function = physicalQuantity.getFunction(triangle, mesh, decoderSet);
		// The triangle function decides how many samples to take; a count of 0 leaves the fragment
		// empty.
		int relevantPointCount = function.getRelevantPointCount(triangle, mesh, intersectionPointA, intersectionPointB, topViewLine);
		for (int i = 0; i < relevantPointCount; ++i) {
			// Interpolate between the two intersection points
			double factor = (double)i / (relevantPointCount - 1);
			// Linear interpolation from A to B; with 3 points the factors are 0, 0.5 and 1, giving
			// A, the midpoint and B.
			Point2D point = new Point2D.Double((1.0 - factor) * intersectionPointA.getX() + factor * intersectionPointB.getX(), (1.0 - factor) * intersectionPointA.getY() + factor * intersectionPointB.getY());
			// The abscissa is the distance from P1 minus 1. An XPlane line starts at minX - 1, so
			// a point at x = minX + 3 gets the abscissa 3.
			points.add(new Point2D.Double(Tools.truncateValue(topViewLine.getP1().distance(point) - 1, GUIFactory.DECIMAL_FORMATTER_000000), function.value(point.getX(), point.getY())));
			originalPoints.add(point);
		}
	}
	//-------------------- Logic --------------------
	@Override
	public int getPointCount() {
		return points.size();
	}

	/**
	 * Replaces the stored abscissa and keeps y; xOffset is still added on top when x is read.
	 */
	public void setX(int index, double value) {
		points.set(index, new Point2D.Double(value,points.get(index).getY()));
	}

	@Override
	public double getX(int index) {
		// The offset is applied only at read time.
		return points.get(index).getX() +xOffset;
	}

	@Override
	public double getY(int index) {
		return points.get(index).getY();
	}

	@Override
	public DoubleStream getXStream() {
		// Applies the same read-time offset as getX.
		return points.stream().mapToDouble(Point2D::getX).map(d -> d + xOffset);
	}

	@Override
	public DoubleStream getYStream() {
		return points.stream().mapToDouble(Point2D::getY);
	}

	@Override
	public void setXOffset(double xOffset) {
		this.xOffset = xOffset;
	}

	@Override
	public Stream<Point2D> getOriginalPointStream() {
		// Plan positions that neither setX nor xOffset changes; the cross sections read them to
		// find their offset.
		return originalPoints.stream();
	}
}
