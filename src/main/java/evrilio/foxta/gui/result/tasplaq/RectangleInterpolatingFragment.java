/*
 * Builds the part of a section plot that passes through one rectangular element. The constructor
 * finds where the plane's top-view line enters and leaves the rectangle, choosing the geometry by
 * how the rectangle's nodes are split between the two side lists. It then samples evenly between
 * those two points and evaluates the physical quantity's rectangle function at each sample. Each
 * sample is kept twice at the same index: as a (distance along the line, value) pair for plotting
 * and as its top-view position. The getters read the plotted pairs and add an x offset that is
 * stored separately.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.RectangleFunction;
import evrilio.foxta.gui.result.SeriesFragment;

/**
 * Geometrically calculates the intersection between a plane and a rectangle,
 * computes a list of points to be interpolated along that intersection and produces a two-dimensional
 * set of data by means of a {@link RectangleFunction}.
 * <p>
 * {@link RectangleInterpolatingFragment} handles each case separately, depending on how the
 * rectangle's nodes are split between the two sides of the plane.
 */
public class RectangleInterpolatingFragment implements SeriesFragment {
  /**
   * Plot points: x is the sample's distance from the top-view line's start point minus 1,
   * truncated, and y is the function value there. Index i matches index i of originals.
   */
  private final List2<java.awt.geom.Point2D> left;

  /**
   * Filled in the same loop as left, so both lists have the same length after construction; setX
   * changes only left.
   */
  private final List2<java.awt.geom.Point2D> originals; // storage of original points-to-interpolate

  /**
   * Added to every x when it is read and never written into left, so changing it shifts the whole
   * fragment without losing the stored distances.
   */
  private double xOffset = 0;

  /**
   * When no pair of endpoints can be found, the constructor prints a message and returns early
   * with both lists empty, so getPointCount is 0. The side lists are swapped only through the
   * local parameters.
   */
  public RectangleInterpolatingFragment(Rectangle rectangle,
      Sequence<Node> plane1Side, Sequence<Node> plane2Side,
      Plane plane, DecoderSet decoderSet, RectangularMesh mesh, PhysicalQuantity physicalQuantity) {
    this.left = new SmartList<>();
    this.originals = new SmartList<>();

    // Every crossing below is taken against this line, and its start point P1 later orders the two
    // endpoints and sets the plotted distances.
    java.awt.geom.Line2D topViewLine = plane.computeTopViewLine(mesh); // top-view projection of the plane

    java.awt.geom.Point2D intersection1 = null;
    java.awt.geom.Point2D intersection2 = null;

    // A 3-1 split becomes 1-3, so the block below always finds the single node in plane1Side.
    if (plane1Side.size() == 3 && plane2Side.size() == 1) { // ordering needs to be the same
      Sequence<Node> temp = plane1Side;
      plane1Side = plane2Side;
      plane2Side = temp;
    }

    // One node alone on its side, so the line crosses the two edges that leave that node. Each
    // branch picks the node's two neighbours in the order 1-2-3-4-1; for example, node2 gives
    // node1 and node3, and the else branch handles node4, giving node3 and node1.
    if (plane1Side.size() == 1 && plane2Side.size() == 3) { // 1 - 3
      Node pointForLine1 = plane1Side.getFirst();
      Node pointForLine2a;
      Node pointForLine2b;
      if (pointForLine1 == rectangle.getNode1()) {
        pointForLine2a = rectangle.getNode2();
        pointForLine2b = rectangle.getNode4();
      }
      else if (pointForLine1 == rectangle.getNode2()) {
        pointForLine2a = rectangle.getNode1();
        pointForLine2b = rectangle.getNode3();
      }
      else if (pointForLine1 == rectangle.getNode3()) {
        pointForLine2a = rectangle.getNode2();
        pointForLine2b = rectangle.getNode4();
      }
      else {
        pointForLine2a = rectangle.getNode3();
        pointForLine2b = rectangle.getNode1();
      }

      // Crossing with the edge from the lone node to its first neighbour. A null result here drops
      // the whole fragment.
      intersection1 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
          topViewLine.getX2(), topViewLine.getY2(),
          pointForLine1.getX(), pointForLine1.getY(),
          pointForLine2a.getX(), pointForLine2a.getY());
      if (intersection1 == null) {
        System.out.println("intersectionPointA is null");
        return;
      }
      intersection1 = new java.awt.geom.Point2D.Double(
          Tools.truncateValue(intersection1.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
          Tools.truncateValue(intersection1.getY(), GUIFactory.DECIMAL_FORMATTER_000000));

      // Crossing with the edge to the second neighbour, truncated in the same way as the first.
      intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
          topViewLine.getX2(), topViewLine.getY2(),
          pointForLine1.getX(), pointForLine1.getY(),
          pointForLine2b.getX(), pointForLine2b.getY());
      if (intersection2 == null) {
        System.out.println("intersectionPointB is null");
        return;
      }
      intersection2 = new java.awt.geom.Point2D.Double(
          Tools.truncateValue(intersection2.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
          Tools.truncateValue(intersection2.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
    }

    // Two nodes on each side, so the line crosses two edges. The lists carry no order telling
    // which nodes share an edge, so index-to-index pairing is tried first.
    if (plane1Side.size() == 2 && plane2Side.size() == 2) { // 2 - 2
      intersection1 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
          topViewLine.getX2(), topViewLine.getY2(),
          plane1Side.get(0).getX(), plane1Side.get(0).getY(),
          plane2Side.get(0).getX(), plane2Side.get(0).getY());
      if (intersection1 == null) {
        System.out.println("intersectionPointA is null");
        return;
      }
      intersection1 = new java.awt.geom.Point2D.Double(
          Tools.truncateValue(intersection1.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
          Tools.truncateValue(intersection1.getY(), GUIFactory.DECIMAL_FORMATTER_000000));

      intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
          topViewLine.getX2(), topViewLine.getY2(),
          plane1Side.get(1).getX(), plane1Side.get(1).getY(),
          plane2Side.get(1).getX(), plane2Side.get(1).getY());
      if (intersection2 == null) {
        System.out.println("intersectionPointB is null");
        return;
      }
      intersection2 = new java.awt.geom.Point2D.Double(
          Tools.truncateValue(intersection2.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
          Tools.truncateValue(intersection2.getY(), GUIFactory.DECIMAL_FORMATTER_000000));

      // check if the first intersection lies on a side of the rectangle
      // if it doesn't, pair the nodes of both sides the other way round
      if (java.awt.geom.Line2D.ptSegDist(rectangle.getNode1().getX(), rectangle.getNode1().getY(),
          rectangle.getNode2().getX(), rectangle.getNode2().getY(),
          intersection1.getX(), intersection1.getY()) > 0.000001
          && java.awt.geom.Line2D.ptSegDist(rectangle.getNode2().getX(), rectangle.getNode2().getY(),
              rectangle.getNode3().getX(), rectangle.getNode3().getY(),
              intersection1.getX(), intersection1.getY()) > 0.000001
          && java.awt.geom.Line2D.ptSegDist(rectangle.getNode3().getX(), rectangle.getNode3().getY(),
              rectangle.getNode4().getX(), rectangle.getNode4().getY(),
              intersection1.getX(), intersection1.getY()) > 0.000001
          && java.awt.geom.Line2D.ptSegDist(rectangle.getNode4().getX(), rectangle.getNode4().getY(),
              rectangle.getNode1().getX(), rectangle.getNode1().getY(),
              intersection1.getX(), intersection1.getY()) > 0.000001) {
        // Example: plane1Side = [node1, node2] and plane2Side = [node3, node4] first pair
        // node1-node3 and node2-node4, which are both diagonals, so intersection1 falls inside the
        // rectangle, off every edge. The retry pairs node1-node4 and node2-node3, which are edges.
        // Only intersection1 is tested, but both points are recomputed.
        intersection1 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            plane1Side.get(0).getX(), plane1Side.get(0).getY(),
            plane2Side.get(1).getX(), plane2Side.get(1).getY());
        if (intersection1 == null) {
          System.out.println("intersectionPointA is null");
          return;
        }
        intersection1 = new java.awt.geom.Point2D.Double(
            Tools.truncateValue(intersection1.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
            Tools.truncateValue(intersection1.getY(), GUIFactory.DECIMAL_FORMATTER_000000));

        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            plane1Side.get(1).getX(), plane1Side.get(1).getY(),
            plane2Side.get(0).getX(), plane2Side.get(0).getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
        intersection2 = new java.awt.geom.Point2D.Double(
            Tools.truncateValue(intersection2.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
            Tools.truncateValue(intersection2.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
      }
    }

    if (plane1Side.size() == 0 && plane2Side.size() == 2) {
      // swap lists so that first list always has elements
      Sequence<Node> temp = plane1Side;
      plane1Side = plane2Side;
      plane2Side = temp;
    }

    // Two nodes on one side and none on the other. The endpoints are the two nodes not in the
    // list, taken straight from the rectangle; for example, node1 and node2 listed give node3 and
    // node4. These corner points are used without truncation.
    if (plane1Side.size() == 2 && plane2Side.size() == 0) { // 2 - 0
      if ((plane1Side.get(0) == rectangle.getNode1() && plane1Side.get(1) == rectangle.getNode2())
          || (plane1Side.get(0) == rectangle.getNode2() && plane1Side.get(1) == rectangle.getNode1())) {
        intersection1 = rectangle.getNode3().getPoint2D();
        intersection2 = rectangle.getNode4().getPoint2D();
      }
      else if ((plane1Side.get(0) == rectangle.getNode2() && plane1Side.get(1) == rectangle.getNode3())
          || (plane1Side.get(0) == rectangle.getNode3() && plane1Side.get(1) == rectangle.getNode2())) {
        intersection1 = rectangle.getNode1().getPoint2D();
        intersection2 = rectangle.getNode4().getPoint2D();
      }
      else if ((plane1Side.get(0) == rectangle.getNode3() && plane1Side.get(1) == rectangle.getNode4())
          || (plane1Side.get(0) == rectangle.getNode4() && plane1Side.get(1) == rectangle.getNode3())) {
        intersection1 = rectangle.getNode1().getPoint2D();
        intersection2 = rectangle.getNode2().getPoint2D();
      }
      else {
        // Covers node4 with node1 in either order, and any other pair not matched above.
        intersection1 = rectangle.getNode2().getPoint2D();
        intersection2 = rectangle.getNode3().getPoint2D();
      }
    }

    if (plane1Side.size() == 2 && plane2Side.size() == 1) {
      // swap lists so that the single node is always in the first list
      Sequence<Node> temp = plane1Side;
      plane1Side = plane2Side;
      plane2Side = temp;
    }

    // One node on one side, two on the other, and one node in neither list. intersection1 is the
    // unlisted node. intersection2 is where the line crosses the edge joining the lone node to its
    // neighbour on the other side. Example: lone node1 with node2 and node3 leaves node4 unlisted
    // and crosses edge node1-node2.
    if (plane1Side.size() == 1 && plane2Side.size() == 2) { // 1 - 2
      if (plane1Side.get(0) == rectangle.getNode1() &&
          ((plane2Side.get(0) == rectangle.getNode2() && plane2Side.get(1) == rectangle.getNode3())
              || (plane2Side.get(0) == rectangle.getNode3() && plane2Side.get(1) == rectangle.getNode2()))) {
        // The branches differ only in which node is unlisted and which edge is crossed, following
        // the same rule each time.
        intersection1 = rectangle.getNode4().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode1().getX(), rectangle.getNode1().getY(),
            rectangle.getNode2().getX(), rectangle.getNode2().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode1() &&
          ((plane2Side.get(0) == rectangle.getNode3() && plane2Side.get(1) == rectangle.getNode4())
              || (plane2Side.get(0) == rectangle.getNode4() && plane2Side.get(1) == rectangle.getNode3()))) {
        intersection1 = rectangle.getNode2().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode1().getX(), rectangle.getNode1().getY(),
            rectangle.getNode4().getX(), rectangle.getNode4().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode2() &&
           ((plane2Side.get(0) == rectangle.getNode3() && plane2Side.get(1) == rectangle.getNode4())
               || (plane2Side.get(0) == rectangle.getNode4() && plane2Side.get(1) == rectangle.getNode3()))) {
        intersection1 = rectangle.getNode1().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode2().getX(), rectangle.getNode2().getY(),
            rectangle.getNode3().getX(), rectangle.getNode3().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode2() &&
          ((plane2Side.get(0) == rectangle.getNode1() && plane2Side.get(1) == rectangle.getNode4())
              || (plane2Side.get(0) == rectangle.getNode4() && plane2Side.get(1) == rectangle.getNode1()))) {
        intersection1 = rectangle.getNode3().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode1().getX(), rectangle.getNode1().getY(),
            rectangle.getNode2().getX(), rectangle.getNode2().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode3() &&
          ((plane2Side.get(0) == rectangle.getNode1() && plane2Side.get(1) == rectangle.getNode2())
              || (plane2Side.get(0) == rectangle.getNode2() && plane2Side.get(1) == rectangle.getNode1()))) {
        intersection1 = rectangle.getNode4().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode2().getX(), rectangle.getNode2().getY(),
            rectangle.getNode3().getX(), rectangle.getNode3().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode3() &&
          ((plane2Side.get(0) == rectangle.getNode1() && plane2Side.get(1) == rectangle.getNode4())
              || (plane2Side.get(0) == rectangle.getNode4() && plane2Side.get(1) == rectangle.getNode1()))) {
        intersection1 = rectangle.getNode2().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode3().getX(), rectangle.getNode3().getY(),
            rectangle.getNode4().getX(), rectangle.getNode4().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else if (plane1Side.get(0) == rectangle.getNode4() &&
          ((plane2Side.get(0) == rectangle.getNode1() && plane2Side.get(1) == rectangle.getNode2())
              || (plane2Side.get(0) == rectangle.getNode2() && plane2Side.get(1) == rectangle.getNode1()))) {
        intersection1 = rectangle.getNode3().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode1().getX(), rectangle.getNode1().getY(),
            rectangle.getNode4().getX(), rectangle.getNode4().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      else {
        // Reached for lone node4 with node2 and node3 (node1 unlisted, edge node3-node4), and also
        // for any combination not matched above.
        intersection1 = rectangle.getNode1().getPoint2D();
        intersection2 = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(),
            topViewLine.getX2(), topViewLine.getY2(),
            rectangle.getNode3().getX(), rectangle.getNode3().getY(),
            rectangle.getNode4().getX(), rectangle.getNode4().getY());
        if (intersection2 == null) {
          System.out.println("intersectionPointB is null");
          return;
        }
      }
      // Only the computed crossing is truncated; intersection1 is an exact node position in every
      // branch of this case.
      intersection2 = new java.awt.geom.Point2D.Double(
          Tools.truncateValue(intersection2.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
          Tools.truncateValue(intersection2.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
    }

    if (plane1Side.size() == 1 && plane2Side.size() == 1) { // 1 - 1
      // the plane goes through opposite nodes; the other two nodes bound the intersection
      if ((plane1Side.getFirst() == rectangle.getNode1() && plane2Side.getFirst() == rectangle.getNode3())
          || (plane1Side.getFirst() == rectangle.getNode3() && plane2Side.getFirst() == rectangle.getNode1())) {
        intersection1 = rectangle.getNode2().getPoint2D();
        intersection2 = rectangle.getNode4().getPoint2D();
      }
      else {
        // Any pair other than node1 with node3 ends here, giving node1 and node3 as the endpoints.
        intersection1 = rectangle.getNode1().getPoint2D();
        intersection2 = rectangle.getNode3().getPoint2D();
      }
    }

    // Also reached when the split matches none of the cases above, such as 0-0, 3-0, 4-0 or 1-0,
    // because nothing assigned either point.
    if (intersection1 == null) {
      System.out.println("intersectionPointA is null after all if-statements (lists: " + plane1Side.size() + "/" + plane2Side.size() + ")");
      return;
    }
    if (intersection2 == null) {
      System.out.println("intersectionPointB is null after all if-statements (lists: " + plane1Side.size() + "/" + plane2Side.size() + ")");
      return;
    }

    // make sure intersection1 is the one nearest to the topViewLine's starting point
    if (topViewLine.getP1().distance(intersection2) < topViewLine.getP1().distance(intersection1)) {
      // Fixing the direction here makes sample 0 the end closer to P1, so the stored distances
      // grow along the loop.
      java.awt.geom.Point2D temp = intersection1;
      intersection1 = intersection2;
      intersection2 = temp;
    }

    // The physical quantity decides which function is built for this rectangle and which value it
    // returns.
    RectangleFunction function = physicalQuantity.getFunction(rectangle, mesh, decoderSet);

    // The count may depend on the endpoints and the line as well as the rectangle. A count of 0 or
    // less skips the loop and leaves the fragment empty.
    int relevantPointCount = function.getRelevantPointCount(rectangle, mesh, intersection1, intersection2, topViewLine);
    for (int i = 0; i < relevantPointCount; i++) {
      // Needs at least two points so the divisor is non-zero. With 5 points the factor runs 0,
      // 0.25, 0.5, 0.75, 1, so the first and last samples are exactly intersection1 and
      // intersection2.
      double factor = (double)i / (relevantPointCount - 1);
      java.awt.geom.Point2D point = new java.awt.geom.Point2D.Double( // interpolate between the two intersection points of topViewLine with the sides of the rectangle
          (1 - factor) * intersection1.getX() + factor * intersection2.getX(),
          (1 - factor) * intersection1.getY() + factor * intersection2.getY());
      // Example: a sample 3.5 from P1 is stored at x = 2.5. Distances are measured from the line's
      // start, not from the element, so fragments built against the same line share one x axis.
      this.left.add(new java.awt.geom.Point2D.Double(
          Tools.truncateValue(topViewLine.getP1().distance(point) - 1, GUIFactory.DECIMAL_FORMATTER_000000),
          function.value(point.getX(), point.getY())));
      this.originals.add(point);
    }
  }

  /**
   * Number of samples, or 0 when construction returned early.
   */
  @Override
  public int getPointCount() {
    return left.size();
  }

  /**
   * Replaces the stored x of one point and keeps its value. xOffset is still added on read, and
   * the matching entry in originals is not changed.
   */
  public void setX(int index, double x) {
    this.left.set(index, new java.awt.geom.Point2D.Double(x, this.left.get(index).getY()));
  }

  /**
   * Stored x plus the current offset, the same values getXStream yields.
   */
  @Override
  public double getX(int index) {
    return this.left.get(index).getX() + this.xOffset;
  }

  @Override
  public double getY(int index) {
    return this.left.get(index).getY();
  }

  /**
   * The lambda reads xOffset only when the stream is consumed, so a setXOffset call made before
   * traversal changes the result.
   */
  @Override
  public DoubleStream getXStream() {
    return this.left.stream().mapToDouble(java.awt.geom.Point2D::getX).map(x -> x + this.xOffset);
  }

  @Override
  public DoubleStream getYStream() {
    return this.left.stream().mapToDouble(java.awt.geom.Point2D::getY);
  }

  /**
   * Only stored; takes effect on the next getX or getXStream read.
   */
  @Override
  public void setXOffset(double xOffset) {
    this.xOffset = xOffset;
  }

  /**
   * Top-view sample positions in sampling order; no offset applies to these, unlike the x getters.
   */
  @Override
  public Stream<java.awt.geom.Point2D> getOriginalPointStream() {
    return this.originals.stream();
  }
}
