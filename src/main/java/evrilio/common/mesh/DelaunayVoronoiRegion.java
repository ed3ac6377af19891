package evrilio.common.mesh;

import java.awt.geom.Point2D;

/** A region from the Voronoi diagram of the triangulation. It is the neighborhood of a node of the diagram. **/
public class DelaunayVoronoiRegion {
	private final Point2D[] points;

	/**
	 * The array is kept by reference and not copied.
	 */
	public DelaunayVoronoiRegion(Point2D[] points) {
		this.points = points;
	}

	/** Retrieves the nodes of the region. It is the nodes at the border of the region. **/
	public Point2D[] getPoints() {
		return points;
	}
}
