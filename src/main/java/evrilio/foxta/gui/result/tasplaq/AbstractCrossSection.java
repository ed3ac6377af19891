/*
 * Cuts a variant's plate mesh with a plane and turns the cut into one plotted series for each
 * requested physical quantity. computeDataset uses the triangular mesh when mesh1 is set and the
 * rectangular mesh otherwise. It gets the plane once through computePlane, then tests every
 * element's nodes with isNodeOnPlane and getCCWForNode to decide whether the plane crosses the
 * element and which nodes lie on which side. Each crossed element becomes an interpolating
 * fragment. Fragments are sorted by mean abscissa, wrapped in a blue DefaultSeries, and finally
 * shifted along x so that the smallest abscissa over all series sits at the offset from
 * getPrimaryXOffset.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Comparator;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.DefaultDataset;
import evrilio.foxta.gui.result.DefaultSeries;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;
import evrilio.foxta.gui.result.SeriesFragment;

/**
 * Subclasses supply the two abstract hooks, and computeDataset is the only method here that uses
 * them: computePlane before any element is tested, getPrimaryXOffset after all series are built.
 */
public abstract class AbstractCrossSection extends AbstractSection {

    /**
     * Takes the AbstractSection defaults: base point (0, 0), orientation 0 and a single quantity,
     * FLECHE.
     */
    public AbstractCrossSection(TasplaqVariant variant) {
        super(variant);
    }

    /**
     * Passes the values to AbstractSection unchanged; the setters there can replace them later,
     * and they are read only when computeDataset runs.
     */
    public AbstractCrossSection(TasplaqVariant variant, Point2D basePoint, double planeOrientation, Sequence<PhysicalQuantity> physicalQuantities) {
        super(variant, basePoint, planeOrientation, physicalQuantities);
    }

    /**
     * Called once per computeDataset, before the element loops, so the same plane serves every
     * quantity and every element; it reflects whatever state the subclass holds at that moment.
     */
    protected abstract Plane computePlane();

    @Override
    public Dataset computeDataset(DecoderSet decoderSet) {
        // A non-null mesh1 selects the triangular branch; otherwise the rectangular mesh2 is used.
        // Both branches end with the same sorting and shifting steps.
        if (variant.mesh1 != null) {
            TriangularMesh mesh = variant.mesh1;
            Sequence<Triangle> triangles = mesh.getTriangles();
            Plane plane = computePlane();
            // Holds one series per quantity, in the order of physicalQuantities; an empty quantity
            // list yields a dataset with no series.
            List2<Series> seriesList = new SmartList<>();
            for (PhysicalQuantity physicalQuantity: physicalQuantities) {
                List2<SeriesFragment> seriesFragments = new SmartList<>();
                // The element tests are repeated for every quantity, so each series gets its own
                // fragment objects built with its own PhysicalQuantity.
                for (Triangle triangle: triangles) {
                    boolean node1OnPlane = plane.isNodeOnPlane(triangle.getNode1());
                    boolean node2OnPlane = plane.isNodeOnPlane(triangle.getNode2());
                    boolean node3OnPlane = plane.isNodeOnPlane(triangle.getNode3());
                    // No node lies on the plane, so the plane crosses the triangle only if the
                    // nodes do not all report the same side.
                    if ((!node1OnPlane) && (!node2OnPlane) && (!node3OnPlane)) {
                        int node1CCW = plane.getCCWForNode(triangle.getNode1());
                        int node2CCW = plane.getCCWForNode(triangle.getNode2());
                        int node3CCW = plane.getCCWForNode(triangle.getNode3());
                        // All three nodes are on the same side, so the plane misses this triangle
                        // and no fragment is made.
                        if ((node1CCW == node2CCW) && (node2CCW == node3CCW)) {
                            continue;
                        }
                        // With two side values, exactly one node sits alone on its side. This test
                        // picks node1 when it differs from both others, for example sides (1, -1,
                        // -1).
                        if ((node1CCW != node2CCW) && (node1CCW != node3CCW)) {
                            seriesFragments.add(
                                new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity)
                            );
                            continue;
                        }
                        // node2 is alone, for example sides (-1, 1, -1).
                        if ((node2CCW != node1CCW) && (node2CCW != node3CCW)) {
                            seriesFragments.add(
                                new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity)
                            );
                            continue;
                        }
                        // Reaching here means node1 equals node2 and node3 differs, so node3 is
                        // the lone node, for example sides (1, 1, -1).
                        seriesFragments.add(
                            new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity)
                        );
                        continue;
                    }
                    // Two nodes on the plane means their shared edge lies in the plane, and the
                    // off-plane node is passed. A triangle with all three nodes on the plane also
                    // matches this first test and passes node3.
                    if (node1OnPlane && node2OnPlane) {
                        seriesFragments.add(
                            new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity)
                        );
                        continue;
                    }
                    if (node1OnPlane && node3OnPlane) {
                        seriesFragments.add(
                            new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity)
                        );
                        continue;
                    }
                    if (node2OnPlane && node3OnPlane) {
                        seriesFragments.add(
                            new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity)
                        );
                        continue;
                    }
                    // Exactly one node is on the plane. A fragment is made only when the other two
                    // lie on opposite sides; if they share a side, the triangle only touches the
                    // plane at that vertex and is skipped.
                    if (node1OnPlane) {
                        int node2CCW = plane.getCCWForNode(triangle.getNode2());
                        int node3CCW = plane.getCCWForNode(triangle.getNode3());
                        // The node handed over is one of the two straddling nodes, chosen by
                        // position: node3 here, node1 when node2 is on the plane, and node2 when
                        // node3 is.
                        if (node2CCW != node3CCW) {
                            seriesFragments.add(
                                new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity)
                            );
                        }
                        continue;
                    }
                    if (node2OnPlane) {
                        int node1CCW = plane.getCCWForNode(triangle.getNode1());
                        int node3CCW = plane.getCCWForNode(triangle.getNode3());
                        if (node1CCW != node3CCW) {
                            seriesFragments.add(
                                new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity)
                            );
                        }
                        continue;
                    }
                    if (node3OnPlane) {
                        int node1CCW = plane.getCCWForNode(triangle.getNode1());
                        int node2CCW = plane.getCCWForNode(triangle.getNode2());
                        if (node1CCW != node2CCW) {
                            seriesFragments.add(
                                new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity)
                            );
                        }
                    }
                }
                // Orders fragments along the cut by the mean of their point abscissas, recomputed
                // on each comparison. For example, a fragment with x values 2 and 4 (mean 3) comes
                // before one with mean 5. A fragment with no points gives 0/0 = NaN, which
                // Double.compare places after every number, so such fragments end up last.
                seriesFragments.sort(new Comparator<>() {
                    @Override
                    public int compare(SeriesFragment o1, SeriesFragment o2) {
                        double x1 = 0;
                        for (int i = 0; i < o1.getPointCount(); i++) {
                            x1 = x1 + o1.getX(i);
                        }
                        x1 = x1 / o1.getPointCount();
                        double x2 = 0;
                        for (int i = 0; i < o2.getPointCount(); i++) {
                            x2 = x2 + o2.getX(i);
                        }
                        x2 = x2 / o2.getPointCount();
                        return Double.compare(x1, x2);
                    }
                });
                // Each quantity becomes one series named by physicalQuantity.name(), drawn in blue
                // with a default BasicStroke.
                seriesList.add(
                    new DefaultSeries(
                        physicalQuantity.name(), seriesFragments, Color.BLUE, new BasicStroke()
                    )
                );
            }
            // On décale les abscisses : la plus petite abscisse est ramenée à l'offset primaire.
            double offset = getPrimaryXOffset(seriesList);
            // Subtracts the smallest abscissa over all fragments of all series, so that point
            // lands on the primary offset. Example: primary offset 0 and smallest x 3.5 give an
            // offset of -3.5. Empty fragments are left out; with no point at all the minimum is 0.
            offset -= seriesList.stream().flatMapToDouble(
                series -> series.getFragmentStream().flatMapToDouble(
                    seriesFragment -> seriesFragment.getXStream()
                )
            ).min().orElse(0.0);
            // Copied into a separate local because the lambda below cannot capture offset, which
            // was reassigned. Every fragment of every series gets this same shift, which keeps the
            // series aligned on one axis.
            double xOffset = offset;
            for (Series series: seriesList) {
                series.getFragmentStream().forEach(seriesFragment -> seriesFragment.setXOffset(xOffset));
            }
            return
                new DefaultDataset(seriesList);
        } else {
            // The rectangular branch follows the same steps, but each fragment receives two node
            // lists, one for each side of the plane, instead of a single node.
            RectangularMesh mesh = variant.mesh2;
            Sequence<Rectangle> rectangles = mesh.getRectangles();
            Plane plane = computePlane();
            List2<Series> seriesList = new SmartList<>();
            for (PhysicalQuantity physicalQuantity: physicalQuantities) {
                List2<SeriesFragment> seriesFragments = new SmartList<>();
                for (Rectangle rectangle : rectangles) {
                    boolean node1OnPlane = plane.isNodeOnPlane(rectangle.getNode1());
                    boolean node2OnPlane = plane.isNodeOnPlane(rectangle.getNode2());
                    boolean node3OnPlane = plane.isNodeOnPlane(rectangle.getNode3());
                    boolean node4OnPlane = plane.isNodeOnPlane(rectangle.getNode4());
                    // No node is on the plane. Nodes whose getCCWForNode is positive go in the
                    // first list, and all others (zero or negative) go in the second.
                    if ((!node1OnPlane) && (!node2OnPlane) && (!node3OnPlane) && (!node4OnPlane)) {
                        int node1CCW = plane.getCCWForNode(rectangle.getNode1());
                        int node2CCW = plane.getCCWForNode(rectangle.getNode2());
                        int node3CCW = plane.getCCWForNode(rectangle.getNode3());
                        int node4CCW = plane.getCCWForNode(rectangle.getNode4());
                        List2<Node> positiveCCWNodes = new SmartList<>(4);
                        List2<Node> negativeCCWNodes = new SmartList<>(4);
                        if (node1CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode1());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode1());
                        }
                        if (node2CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode2());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode2());
                        }
                        if (node3CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode3());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode3());
                        }
                        if (node4CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode4());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode4());
                        }
                        // A fragment is kept only when both sides are represented. For example,
                        // sides (1, 1, -1, -1) give two and two and are kept, while four positive
                        // nodes mean the plane misses the rectangle.
                        if ((positiveCCWNodes.size() < 4) && (negativeCCWNodes.size() < 4)) {
                            seriesFragments.add(
                                new RectangleInterpolatingFragment(
                                    rectangle, positiveCCWNodes, negativeCCWNodes, plane, decoderSet, mesh, physicalQuantity
                                )
                            );
                        }
                    } else if (node1OnPlane && node2OnPlane) {
                        // Adjacent nodes on the plane (edge 1-2 here, then 2-3, 3-4 and 4-1) put
                        // the two other nodes in the first list and leave the second list empty.
                        // These tests run before the single-node ones, so three or four nodes on
                        // the plane end up here too, with the first matching pair winning: nodes
                        // 1, 2 and 3 on the plane take the 1-2 case.
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(2).add2(rectangle.getNode3()).add2(rectangle.getNode4()), new SmartList<Node>(0), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node2OnPlane && node3OnPlane) {
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(2).add2(rectangle.getNode1()).add2(rectangle.getNode4()), new SmartList<Node>(0), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node3OnPlane && node4OnPlane) {
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(2).add2(rectangle.getNode1()).add2(rectangle.getNode2()), new SmartList<Node>(0), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node4OnPlane && node1OnPlane) {
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(2).add2(rectangle.getNode2()).add2(rectangle.getNode3()), new SmartList<Node>(0), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node1OnPlane && node3OnPlane) {
                        // Diagonal nodes on the plane (1-3 here, 2-4 next) split the two remaining
                        // nodes one per list in fixed order, without a side test.
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(1).add2(rectangle.getNode2()), new SmartList<Node>(1).add2(rectangle.getNode4()), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node2OnPlane && node4OnPlane) {
                        seriesFragments.add(
                            new RectangleInterpolatingFragment(
                                rectangle, new SmartList<Node>(1).add2(rectangle.getNode1()), new SmartList<Node>(1).add2(rectangle.getNode3()), plane, decoderSet, mesh, physicalQuantity
                            )
                        );
                    } else if (node1OnPlane) {
                        // Only node1 is on the plane. The other three nodes are sorted by side as
                        // in the no-node case, with positive going to the first list and zero or
                        // negative to the second, starting from a capacity hint of 2.
                        int node2CCW = plane.getCCWForNode(rectangle.getNode2());
                        int node3CCW = plane.getCCWForNode(rectangle.getNode3());
                        int node4CCW = plane.getCCWForNode(rectangle.getNode4());
                        List2<Node> positiveCCWNodes = new SmartList<>(2);
                        List2<Node> negativeCCWNodes = new SmartList<>(2);
                        if (node2CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode2());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode2());
                        }
                        if (node3CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode3());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode3());
                        }
                        if (node4CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode4());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode4());
                        }
                        if ((positiveCCWNodes.size() < 4) && (negativeCCWNodes.size() < 4)) {
                            seriesFragments.add(
                                new RectangleInterpolatingFragment(
                                    rectangle, positiveCCWNodes, negativeCCWNodes, plane, decoderSet, mesh, physicalQuantity
                                )
                            );
                        }
                    } else if (node2OnPlane) {
                        // Same classification with node2 on the plane, leaving it out of both
                        // lists.
                        int node1CCW = plane.getCCWForNode(rectangle.getNode1());
                        int node3CCW = plane.getCCWForNode(rectangle.getNode3());
                        int node4CCW = plane.getCCWForNode(rectangle.getNode4());
                        List2<Node> positiveCCWNodes = new SmartList<>(2);
                        List2<Node> negativeCCWNodes = new SmartList<>(2);
                        if (node1CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode1());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode1());
                        }
                        if (node3CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode3());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode3());
                        }
                        if (node4CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode4());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode4());
                        }
                        if ((positiveCCWNodes.size() < 4) && (negativeCCWNodes.size() < 4)) {
                            seriesFragments.add(
                                new RectangleInterpolatingFragment(
                                    rectangle, positiveCCWNodes, negativeCCWNodes, plane, decoderSet, mesh, physicalQuantity
                                )
                            );
                        }
                    } else if (node3OnPlane) {
                        // Same classification with node3 on the plane, leaving it out of both
                        // lists.
                        int node1CCW = plane.getCCWForNode(rectangle.getNode1());
                        int node2CCW = plane.getCCWForNode(rectangle.getNode2());
                        int node4CCW = plane.getCCWForNode(rectangle.getNode4());
                        List2<Node> positiveCCWNodes = new SmartList<>(2);
                        List2<Node> negativeCCWNodes = new SmartList<>(2);
                        if (node1CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode1());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode1());
                        }
                        if (node2CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode2());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode2());
                        }
                        if (node4CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode4());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode4());
                        }
                        if ((positiveCCWNodes.size() < 4) && (negativeCCWNodes.size() < 4)) {
                            seriesFragments.add(
                                new RectangleInterpolatingFragment(
                                    rectangle, positiveCCWNodes, negativeCCWNodes, plane, decoderSet, mesh, physicalQuantity
                                )
                            );
                        }
                    } else if (node4OnPlane) {
                        // Same classification with node4 on the plane, leaving it out of both
                        // lists.
                        int node1CCW = plane.getCCWForNode(rectangle.getNode1());
                        int node2CCW = plane.getCCWForNode(rectangle.getNode2());
                        int node3CCW = plane.getCCWForNode(rectangle.getNode3());
                        List2<Node> positiveCCWNodes = new SmartList<>(2);
                        List2<Node> negativeCCWNodes = new SmartList<>(2);
                        if (node1CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode1());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode1());
                        }
                        if (node2CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode2());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode2());
                        }
                        if (node3CCW > 0) {
                            positiveCCWNodes.add(rectangle.getNode3());
                        } else {
                            negativeCCWNodes.add(rectangle.getNode3());
                        }
                        if ((positiveCCWNodes.size() < 4) && (negativeCCWNodes.size() < 4)) {
                            seriesFragments.add(
                                new RectangleInterpolatingFragment(
                                    rectangle, positiveCCWNodes, negativeCCWNodes, plane, decoderSet, mesh, physicalQuantity
                                )
                            );
                        }
                    }
                }
                // Same mean-abscissa ordering as in the triangular branch, with fragments that
                // have no points sorted last.
                seriesFragments.sort(new Comparator<>() {
                    @Override
                    public int compare(SeriesFragment o1, SeriesFragment o2) {
                        double x1 = 0;
                        for (int i = 0; i < o1.getPointCount(); i++) {
                            x1 = x1 + o1.getX(i);
                        }
                        x1 = x1 / o1.getPointCount();
                        double x2 = 0;
                        for (int i = 0; i < o2.getPointCount(); i++) {
                            x2 = x2 + o2.getX(i);
                        }
                        x2 = x2 / o2.getPointCount();
                        return Double.compare(x1, x2);
                    }
                });
                // One series per quantity, in the order of physicalQuantities.
                seriesList.add(
                    new DefaultSeries(
                        physicalQuantity.name(), seriesFragments, Color.BLUE, new BasicStroke()
                    )
                );
            }
            // On décale les abscisses : la plus petite abscisse est ramenée à l'offset primaire.
            double offset = getPrimaryXOffset(seriesList);
            // The minimum runs over every abscissa of every series, so the shift is shared by all
            // quantities; with no fragment at all it is 0 and only the primary offset remains.
            offset -= seriesList.stream().flatMapToDouble(
                series -> series.getFragmentStream().flatMapToDouble(
                    seriesFragment -> seriesFragment.getXStream()
                )
            ).min().orElse(0.0);
            // Separate local for lambda capture; each fragment of each series receives the same
            // shift.
            double xOffset = offset;
            for (Series series: seriesList) {
                series.getFragmentStream().forEach(seriesFragment -> seriesFragment.setXOffset(xOffset));
            }
            return
                new DefaultDataset(seriesList);
        }
    }

    /**
     * Gives the abscissa at which the leftmost point of the section should land. It receives the
     * built series before setXOffset is called on them, and computeDataset subtracts the global
     * minimum abscissa from its result.
     */
    protected abstract double getPrimaryXOffset(Sequence<Series> seriesSequence);
}
