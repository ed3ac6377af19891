/*
 * Describes a cut plane that appears in plan view as the line y = const. Its top-view line spans
 * the mesh's node x values with a margin of 1 on each side. For example, nodes with x from 2 to 10
 * give the line from (1, y) to (11, y). Its T function returns y for any input, and node tests
 * compare a node's y with that constant.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

public class XPlane implements Plane {
	//-------------------- Fields --------------------
	private final double y;

	//-------------------- Constructors --------------------
	public XPlane(double y) {
		this.y = y;
	}

	//-------------------- Logic --------------------
	@Override
	public Line2D computeTopViewLine(TriangularMesh mesh) {
		// Starting values of ±1e100 are replaced by the first node. With no nodes, the line runs
		// from 1e100 - 1 back to -1e100 + 1.
		double minX = 1e100;
		double maxX = -1e100;
		for (Node node : mesh.getNodes()) {
			if (node.getX() < minX) {
				minX = node.getX();
			}
			if (node.getX() > maxX) {
				maxX = node.getX();
			}
		}
		return new Line2D.Double(minX - 1, y, maxX + 1, y);
	}
	@Override
	public Line2D computeTopViewLine(RectangularMesh mesh) {
		// Same span rule as the triangular case, applied to a rectangular mesh.
		double minX = 1e100;
		double maxX = -1e100;
		for (Node node : mesh.getNodes()) {
			if (node.getX() < minX) {
				minX = node.getX();
			}
			if (node.getX() > maxX) {
				maxX = node.getX();
			}
		}
		return new Line2D.Double(minX - 1, y, maxX + 1, y);
	}
	@Override
	public BivariateFunction getTFunction() {
		// Ignores both arguments.
		return (x,u) -> y;
	}

	@Override
	public boolean isNodeOnPlane(Node node) {
		// Exact double equality, so a node that is off by rounding is not on the plane.
		return node.getY() == y;
	}

	@Override
	public int getCCWForNode(Node node) {
		// Line2D.relativeCCW against the unit segment (0, y)-(1, y); its sign tells which side of
		// the line the node lies on.
		return Line2D.relativeCCW(0, y, 1, y, node.getX(), node.getY());
	}
}
