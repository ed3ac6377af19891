/*
 * Base for rectangles placed by a position and an orientation, whose x, y and orientation
 * properties report changes to the parent. discretize reads the four corners through getVertex and
 * splits each side into equal pieces no longer than the maximal edge length. It walks the sides in
 * the order 1 to 2, 2 to 3, 3 to 4 and 4 back to 1, producing one closed ring of nodes and edges.
 * If the shape is invalid or a piece count is zero, no nodes or edges are added.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

public abstract class AbstractRectangular extends AbstractQuadrangle implements Rectangular {
  protected final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0);
  protected final InternalDoubleProperty y;
  protected final InternalDoubleProperty orientation;

  /**
   * Each of x, y and orientation gets a listener here that marks this geometry as modified through
   * the parent current at the time of the change.
   */
  protected AbstractRectangular() {
    x.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    y = new DefaultDoubleProperty("y", 0);
    y.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    orientation = new DefaultDoubleProperty("orientation", 0);
    orientation.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
  }

  @Override
  public DoubleProperty xProperty() {
    return x;
  }

  @Override
  public DoubleProperty yProperty() {
    return y;
  }

  @Override
  public DoubleProperty orientationProperty() {
    return orientation;
  }

  @Override
  public Discretized discretize(DiscretizationInfo discretizationInfo) {
    DefaultDiscretized discretized = new DefaultDiscretized(this);
    VertexCoordinates coordinates1 = getVertex(Vertex.VERTEX_1);
    VertexCoordinates coordinates2 = getVertex(Vertex.VERTEX_2);
    VertexCoordinates coordinates3 = getVertex(Vertex.VERTEX_3);
    VertexCoordinates coordinates4 = getVertex(Vertex.VERTEX_4);
    // Side 1 to 2 sets the width count and side 4 to 1 sets the height count; sides 2 to 3 and 3
    // to 4 reuse these counts, which fits a rectangle, where opposite sides are equal.
    double x12 = coordinates2.getX() - coordinates1.getX();
    double y12 = coordinates2.getY() - coordinates1.getY();
    double x41 = coordinates1.getX() - coordinates4.getX();
    double y41 = coordinates1.getY() - coordinates4.getY();
    // Taking the ceiling keeps each piece at or below the maximum: a side of 10 with a maximum of
    // 3 gives ceil(3.33) = 4 pieces of 2.5. A zero-length side gives 0.
    int nWidth =
      (int) Math.ceil(
          Math.sqrt(x12 * x12 + y12 * y12)
        /
          discretizationInfo.getMaximalEdgeLength(this)
      );
    int nHeight =
      (int) Math.ceil(
          Math.sqrt(x41 * x41 + y41 * y41)
        /
          discretizationInfo.getMaximalEdgeLength(this)
      );
    Node previousNode, currentNode;
    // Both counts must be at least 1 so that every side gets at least one piece; otherwise the
    // ring is not built.
    if (isValid() && nWidth >= 1 && nHeight >= 1) {
      // The first corner is added on its own, and each loop then adds only the far end of each
      // piece, so a corner shared by two sides appears once.
      previousNode = new DefaultNode(coordinates1.getX(), coordinates1.getY());
      discretized.addNode(previousNode);
      // t runs from 1/n up to 1, so the last point on this side is corner 2 itself; for example, n
      // = 4 gives t = 0.25, 0.5, 0.75 and 1.
      for (int i = 1; i <= nWidth; i++) {
        double t = (double) i / nWidth;
        double x = (1 - t) * coordinates1.getX() + t * coordinates2.getX();
        double y = (1 - t) * coordinates1.getY() + t * coordinates2.getY();
        currentNode = new DefaultNode(x, y);
        discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
        previousNode = currentNode;
      }
      // Continues from corner 2 to corner 3, joining each new node to the previous one with an
      // edge.
      for (int i = 1; i <= nHeight; i++) {
        double t = (double) i / nHeight;
        double x = (1 - t) * coordinates2.getX() + t * coordinates3.getX();
        double y = (1 - t) * coordinates2.getY() + t * coordinates3.getY();
        currentNode = new DefaultNode(x, y);
        discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
        previousNode = currentNode;
      }
      for (int i = 1; i <= nWidth; i++) {
        double t = (double) i / nWidth;
        double x = (1 - t) * coordinates3.getX() + t * coordinates4.getX();
        double y = (1 - t) * coordinates3.getY() + t * coordinates4.getY();
        currentNode = new DefaultNode(x, y);
        discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
        previousNode = currentNode;
      }
      // Stops before t = 1 because that point would be corner 1, which is already the first node.
      for (int i = 1; i < nHeight; i++) {
        double t = (double) i / nHeight;
        double x = (1 - t) * coordinates4.getX() + t * coordinates1.getX();
        double y = (1 - t) * coordinates4.getY() + t * coordinates1.getY();
        currentNode = new DefaultNode(x, y);
        discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
        previousNode = currentNode;
      }
      // Closes the ring with an edge back to the first node. The ring has 2·nWidth + 2·nHeight
      // nodes and the same number of edges, so counts of 4 and 2 give 12 of each.
      discretized.addEdge(new DefaultEdge(previousNode, discretized.getFirstNode()));
    }
    return discretized;
  }
}
