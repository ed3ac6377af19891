/*
 * Stores the boundary found around the origin: one distance per axis, and one QuadrantContour per
 * quadrant for off-axis angles and sector functions. setContour and getContour send an angle to
 * the axis map when it exactly equals an axis angle, otherwise to the quadrant that owns the
 * angle. Quadrant contours are created on first use, including by the read methods, and receive
 * this Contour so they can see the axis values. Every axis update asks each existing quadrant to
 * rebuild its contour function.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

import evrilio.common.Sequence;

public class Contour {



   /**
    * Distance per axis; absent until that axis has been explored.
    */
   private final Map<Axis,Double> axes;
   private final Map<Quadrant,QuadrantContour> quadrants;



   public Contour() {
      axes = new HashMap<>();
      quadrants = new HashMap<>();
   }



   public void clear() {
      axes.clear();
      quadrants.clear();
   }



   public boolean isAxisContourDefined(Axis axis) {
      return axes.containsKey(axis);
   }



   /**
    * NaN stands for an axis not yet explored.
    */
   public double getAxisContour(Axis axis) {
      if (axes.containsKey(axis))
         return axes.get(axis);
      return Double.NaN;
   }



   /**
    * A quadrant counts as defined only when both of its delimiting axes have a value.
    */
   public boolean isQuadrantDefined(Quadrant quadrant) {

      Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
      return isAxisContourDefined(delimitingAxes.getFirst()) && isAxisContourDefined(delimitingAxes.getLast());
   }



   public void setContour(double absoluteAngle,double contour) {



      for (Axis axis : Axis.values()) {
         // The comparison is exact double equality, so only the angles returned by the axes match;
         // 2π goes to the quadrant lookup rather than to AXIS_1.
         if (axis.getAbsoluteAngle() == absoluteAngle) {
            axes.put(axis,contour);



            for (QuadrantContour quadrantContour : quadrants.values()) {
               // Quadrant functions depend on the axis values, so each one is rebuilt after an
               // axis changes.
               quadrantContour.updateContourFunction();
            }

            return;
         }
      }



      Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);

      // Angles that no quadrant claims are dropped without effect.
      if (quadrant != null) {

         QuadrantContour quadrantContour;
         if (quadrants.containsKey(quadrant))
            quadrantContour = quadrants.get(quadrant);
         else {
            quadrantContour = new QuadrantContour(this,quadrant);
            quadrants.put(quadrant,quadrantContour);
         }

         quadrantContour.setContour(absoluteAngle,contour);

      }



   }



   /**
    * Only off-axis values can be removed; axis values stay until clear is called.
    */
   public void removeContourValue(double absoluteAngle) {

      Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);

      if (quadrant != null) {

         QuadrantContour quadrantContour = quadrants.get(quadrant);
         if (quadrantContour != null)
            quadrantContour.removeContourValue(absoluteAngle);

      }

   }



   public double getContour(double absoluteAngle) {



      for (Axis axis : Axis.values()) {
         if (axis.getAbsoluteAngle() == absoluteAngle)
            return getAxisContour(axis);
      }



      // Takes the first quadrant contour that gives a number, and NaN when none does.
      for (QuadrantContour quadrantContour : quadrants.values()) {
         double value = quadrantContour.getContour(absoluteAngle);
         if (!Double.isNaN(value))
            return value;
      }



      return Double.NaN;
   }



   /**
    * Reading creates and stores an empty quadrant contour if none exists.
    */
   public Sequence<PolarPoint> getContourPoints(Quadrant quadrant) {

      QuadrantContour quadrantContour;
      if (quadrants.containsKey(quadrant))
         quadrantContour = quadrants.get(quadrant);
      else {
         quadrantContour = new QuadrantContour(this,quadrant);
         quadrants.put(quadrant,quadrantContour);
      }

      return quadrantContour.getContourPoints();
   }



   public PolynomialFunction getContourFunction(Quadrant quadrant) {

      QuadrantContour quadrantContour;
      if (quadrants.containsKey(quadrant))
         quadrantContour = quadrants.get(quadrant);
      else {
         quadrantContour = new QuadrantContour(this,quadrant);
         quadrants.put(quadrant,quadrantContour);
      }

      return quadrantContour.getContourFunction();
   }



   public void addSectorFunction(SectorFunction sectorFunction) {

      // The sector is filed under the quadrant of its mid-angle: angles 0.2 and 0.6 use 0.4.
      Quadrant quadrant = Quadrant.getQuadrant((sectorFunction.getAbsoluteAngle1()+sectorFunction.getAbsoluteAngle2())/2);
      if (quadrant != null) {

         QuadrantContour quadrantContour;
         if (quadrants.containsKey(quadrant))
            quadrantContour = quadrants.get(quadrant);
         else {
            quadrantContour = new QuadrantContour(this,quadrant);
            quadrants.put(quadrant,quadrantContour);
         }

         quadrantContour.addSectorFunction(sectorFunction);

      }

   }



   /**
    * Null when the angle belongs to no quadrant.
    */
   public SectorFunction getSectorFunction(double absoluteAngle) {

      Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);
      if (quadrant != null) {

         QuadrantContour quadrantContour;
         if (quadrants.containsKey(quadrant))
            quadrantContour = quadrants.get(quadrant);
         else {
            quadrantContour = new QuadrantContour(this,quadrant);
            quadrants.put(quadrant,quadrantContour);
         }

         return quadrantContour.getSectorFunction(absoluteAngle);

      }

      return null;
   }



}
