/*
 * Describes a four-node element: its nodes as a stream or a sequence, the centroid of its corners,
 * adjacency tests, and material, load and threshold values. The default methods rely only on the
 * four node getters, so they work with any implementation of those getters.
 */
package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;
import java.util.stream.Stream;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public interface Rectangle {

  Node getNode1();
  Node getNode2();
  Node getNode3();
  Node getNode4();

  default Stream<Node> getNodeStream() {
    return Stream.<Node>builder()
        .add(getNode1())
        .add(getNode2())
        .add(getNode3())
        .add(getNode4())
        .build();
  }

  /**
   * Builds a new list on every call, in node order 1 to 4; the chained add2 calls end in the list
   * that is returned.
   */
  default Sequence<Node> getNodes() {
    return new SmartList()
        .add2(getNode1())
        .add2(getNode2())
        .add2(getNode3())
        .add2(getNode4());
  }

  /**
   * Averages the four corners, giving the vertex centroid; for example, (0,0), (2,0), (2,2) and
   * (0,2) give (1,1). For shapes that are not parallelograms this point differs from the area
   * centroid.
   */
  default Point2D computeCenter() {
    return new Point2D.Double(
        (
              getNode1().getX()
            + getNode2().getX()
            + getNode3().getX()
            + getNode4().getX()
        ) / 4.0,
        (
              getNode1().getY()
            + getNode2().getY()
            + getNode3().getY()
            + getNode4().getY()
        ) / 4.0
    );
  }

  boolean isAdjacent(Rectangle anotherRectangle);
  boolean hasEdge(Edge edge);

  double getYoungModulus();
  double getPoissonCoefficient();
  double getThickness();

  boolean isNothing();
  double getLoad();
  double getStiffness();
  double getBaseCotation();

  boolean isUnstuck();
  boolean isPlasticized();

  double getExternalLoad();
  double getExternalLoadCotation();

  boolean isLinearBehavior();

  double getUnstickingThreshold();
  double getPlasticizationThreshold();
}
