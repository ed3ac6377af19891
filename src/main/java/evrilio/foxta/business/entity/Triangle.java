/*
 * Describes a three-node element: an element id, its nodes as a stream or a sequence, a centroid,
 * adjacency tests, material, load and threshold values, and a settable ratio. The default methods
 * rely only on the three node getters.
 */
package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;
import java.util.stream.Stream;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public interface Triangle {

  Node getNode1();
  Node getNode2();
  Node getNode3();

  int getElementId();

  default Stream<Node> getNodeStream() {
    return Stream.<Node>builder()
      .add(getNode1())
      .add(getNode2())
      .add(getNode3())
      .build();
  }

  default Sequence<Node> getNodes() {
    return new SmartList()
      .add2(getNode1())
      .add2(getNode2())
      .add2(getNode3());
  }

  /**
   * Averages the three corners, which for a triangle is also its area centroid; for example,
   * (0,0), (3,0) and (0,3) give (1,1).
   */
  default Point2D computeCenter() {
    return new Point2D.Double(
      (getNode1().getX() + getNode2().getX() + getNode3().getX()) / 3.0,
      (getNode1().getY() + getNode2().getY() + getNode3().getY()) / 3.0
    );
  }

  boolean isAdjacent(Triangle anotherTriangle);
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

  void setRatio(double ratio);
  double getRatio();
}
