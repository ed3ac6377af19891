package evrilio.common.mesh;

import java.awt.geom.Point2D;

/** The nodes that must be added in the triangulation. They may be the nodes of region or
 * other nodes forced to be in the triangulation. **/
public class ImposedNode extends Point2D.Double {

	/**
	 * Marks a node that must stay in the triangulation.
	 */
	public ImposedNode() {
		super();
	}

	public ImposedNode(double x, double y) {
		super(x, y);
	}
}
