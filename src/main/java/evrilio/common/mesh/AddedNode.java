package evrilio.common.mesh;

import java.awt.geom.Point2D;

/** The nodes that are added in the triangulation. They may be the nodes of the
 * region and other nodes added to have some extra points with a minimum angle. **/
public class AddedNode extends Point2D.Double {

	/**
	 * Marks a node added during meshing rather than one that is imposed.
	 */
	public AddedNode() {
		super();
	}

	public AddedNode(double x, double y) {
		super(x, y);
	}
}
