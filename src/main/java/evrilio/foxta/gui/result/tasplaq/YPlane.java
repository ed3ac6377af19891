package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Vertical plane x = const, seen from above as a vertical line running towards +y.
 */
public class YPlane implements Plane {
	//-------------------- Fields --------------------
	private final double x;

	//-------------------- Constructors --------------------
	public YPlane(double x) {
		this.x = x;
	}

	//-------------------- Logic --------------------
	@Override
	public Line2D computeTopViewLine(TriangularMesh mesh) {
		// With no nodes the sentinels stay, and the line runs from 1e100 down to -1e100.
		double minY = 1e100;
		double maxY = -1e100;
		for (Node node : mesh.getNodes()) {
			if (node.getY() < minY) {
				minY = node.getY();
			}
			if (node.getY() > maxY) {
				maxY = node.getY();
			}
		}
		// The line extends 1 unit past the outermost nodes, as in XPlane.
		return new Line2D.Double(x, minY - 1, x, maxY + 1);
	}

	@Override
	public Line2D computeTopViewLine(RectangularMesh mesh) {
		double minY = 1e100;
		double maxY = -1e100;
		for (Node node : mesh.getNodes()) {
			if (node.getY() < minY) {
				minY = node.getY();
			}
			if (node.getY() > maxY) {
				maxY = node.getY();
			}
		}
		return new Line2D.Double(x, minY - 1, x, maxY + 1);
	}

	@Override
	public BivariateFunction getTFunction() {
		// Counterpart of XPlane: always the plane's x.
		return (u, v) -> x;
	}

	@Override
	public boolean isNodeOnPlane(Node node) {
		// Exact comparison, with no tolerance.
		return node.getX() == x;
	}

	@Override
	public int getCCWForNode(Node node) {
		// Side of x = const, using a unit segment along +y.
		return Line2D.relativeCCW(x, 0, x, 1, node.getX(), node.getY());
	}
}
