/*
 * Refines a contour sector by sector, between two polar angles. Each explorer first probes the
 * mid-angle through a DirectionExplorer, seeded with the polynomial's value at that angle. When
 * the probe is done, it measures how far the resulting mid-point lies from the chord joining the
 * contour points at the two bounding angles. If the deviation is small enough, or depth reaches
 * 10, the sector is closed with a straight SectorFunction. Otherwise a quadratic is fitted through
 * the three points and the sector is split in two halves, explored one after the other, lower half
 * first. processResults is called repeatedly and returns true only once the whole sector is
 * resolved.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class SectorExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> implements Explorer {

   private final AbstractInteractionDiagramManager<M, V> interactionDiagramManager;
   private final Quadrant quadrant;
   private final double absoluteAngle1;
   private final double absoluteAngle2;
   private final PolynomialFunction function;
   /**
    * Starts at 1 through the shorter constructor and grows by 1 with each split; processResults
    * stops splitting at 10.
    */
   private final int depth;
   /**
    * Non-null while this sector's own mid-angle is being probed; it is set to null when the sector
    * splits, and from then on subsectorExplorer carries the work.
    */
   private DirectionExplorer directionExplorer;
   /**
    * Holds only one half at a time: first the lower half, which is then replaced by the upper
    * half.
    */
   private SectorExplorer subsectorExplorer;

   public SectorExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, Quadrant quadrant, double absoluteAngle1, double absoluteAngle2, PolynomialFunction function) {
      this(interactionDiagramManager, quadrant, absoluteAngle1, absoluteAngle2, function, 1);
   }

   public SectorExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, Quadrant quadrant, double absoluteAngle1, double absoluteAngle2, PolynomialFunction function, int depth) {
      this.interactionDiagramManager = interactionDiagramManager;
      this.quadrant = quadrant;
      System.out.println("quadrant " + quadrant + " secteur de " + absoluteAngle1 * 180d / Math.PI + "° à " + absoluteAngle2 * 180d / Math.PI + "° (profondeur=" + depth + ")");
      this.absoluteAngle1 = absoluteAngle1;
      this.absoluteAngle2 = absoluteAngle2;
      this.function = function;
      this.depth = depth;
      // The mid-angle, e.g. 0 and π/2 give π/4; the fitted function's value there is the starting
      // value handed to the probe.
      double newAbsoluteAngle = (absoluteAngle1 + absoluteAngle2) / 2;
      double value = function.value(newAbsoluteAngle);
      directionExplorer = new DirectionExplorer<>(interactionDiagramManager, newAbsoluteAngle, value);
      subsectorExplorer = null;
   }

   public double getAbsoluteAngle1() {
      return absoluteAngle1;
   }

   public double getAbsoluteAngle2() {
      return absoluteAngle2;
   }

   public PolynomialFunction getFunction() {
      return function;
   }

   @Override
   public boolean processResults(Whiteboard whiteboard) {
      if (directionExplorer != null) {
         // A false result means the probe needs more calls, so false is passed up and this sector
         // stays in the same state.
         if (!directionExplorer.processResults(whiteboard)) {
            return false;
         }
         double midAbsoluteAngle = directionExplorer.getAbsoluteAngle();
         // Reads the contour radius back at the probed angle and converts the polar point to x, y.
         double determinedValue = interactionDiagramManager.getContour().getContour(midAbsoluteAngle);
         double midX = Math.cos(midAbsoluteAngle) * determinedValue;
         double midY = Math.sin(midAbsoluteAngle) * determinedValue;
         // Stretches one axis by the Cartesian ratio before comparing distances: a ratio of 2
         // doubles y, a ratio of 0.5 doubles x. The same rule is applied to all three points, so
         // they are compared in one scaled plane.
         if (interactionDiagramManager.getCartesianRatio() >= 1) {
            midY *= interactionDiagramManager.getCartesianRatio();
         } else {
            midX /= interactionDiagramManager.getCartesianRatio();
         }
         double value1 = interactionDiagramManager.getContour().getContour(absoluteAngle1);
         double x1 = Math.cos(absoluteAngle1) * value1;
         double y1 = Math.sin(absoluteAngle1) * value1;
         if (interactionDiagramManager.getCartesianRatio() >= 1) {
            y1 *= interactionDiagramManager.getCartesianRatio();
         } else {
            x1 /= interactionDiagramManager.getCartesianRatio();
         }
         // An angle of exactly 2π is looked up as 0; cos and sin still use 2π, which gives the
         // same direction.
         double value2 = interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * Math.PI ? 0 : absoluteAngle2);
         double x2 = Math.cos(absoluteAngle2) * value2;
         double y2 = Math.sin(absoluteAngle2) * value2;
         if (interactionDiagramManager.getCartesianRatio() >= 1) {
            y2 *= interactionDiagramManager.getCartesianRatio();
         } else {
            x2 /= interactionDiagramManager.getCartesianRatio();
         }
         // The relative deviation is the distance from the mid-point to the infinite line through
         // the two ends, divided by the mid-point's radius. Example: ends (1,0) and (0,1) with mid
         // (0.8,0.8) give a distance of 0.6/√2 ≈ 0.424 and a radius of ≈ 1.131, so the ratio is ≈
         // 0.375, above 0.005, and the sector splits.
         if (depth == 10 || Line2D.ptLineDist(x1, y1, x2, y2, midX, midY) / Math.sqrt(midX * midX + midY * midY) < 0.005) {
            // Accepting the sector drops the separate mid-angle value and adds one straight
            // function spanning both end angles.
            interactionDiagramManager.getContour().removeContourValue(midAbsoluteAngle);
            interactionDiagramManager.getContour().addSectorFunction(new SectorFunction(absoluteAngle1, absoluteAngle2, interactionDiagramManager.getContour().getContour(absoluteAngle1), interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * Math.PI ? 0 : absoluteAngle2)));
            return true;
         }
         // Clearing the probe sends every later call to the else branch, which drives the halves.
         directionExplorer = null;
         List2<WeightedObservedPoint> weightedObservedPoints = new SmartList<>();
         // Three unit-weight points: both ends and the mid-angle. With a fitter of degree size
         // minus 1 = 2, the result is a quadratic through them.
         weightedObservedPoints.add(new WeightedObservedPoint(1, absoluteAngle1, interactionDiagramManager.getContour().getContour(absoluteAngle1)));
         weightedObservedPoints.add(new WeightedObservedPoint(1, midAbsoluteAngle, interactionDiagramManager.getContour().getContour(midAbsoluteAngle)));
         weightedObservedPoints.add(new WeightedObservedPoint(1, absoluteAngle2, interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * Math.PI ? 0 : absoluteAngle2)));
         // The lower half starts at absoluteAngle1, which the else branch uses to tell it apart
         // from the upper half.
         subsectorExplorer = new SectorExplorer<>(interactionDiagramManager, quadrant, absoluteAngle1, (absoluteAngle1 + absoluteAngle2) / 2, new PolynomialFunction(PolynomialCurveFitter.create(weightedObservedPoints.size() - 1).withMaxIterations(1000).fit(weightedObservedPoints)), depth + 1);
      } else {
         if (!subsectorExplorer.processResults(whiteboard)) {
            return false;
         }
         // A finished half that does not start at this sector's first angle is the upper half, so
         // both halves are done.
         if (subsectorExplorer.getAbsoluteAngle1() != absoluteAngle1) {
            return true;
         }
         // The upper half reuses the same fitted function that the lower half was given.
         subsectorExplorer = new SectorExplorer<>(interactionDiagramManager, quadrant, (absoluteAngle1 + absoluteAngle2) / 2, absoluteAngle2, subsectorExplorer.getFunction(), depth + 1);
      }
      // Reached after starting a split or switching to the upper half, so more calls are needed.
      return false;
   }

}
