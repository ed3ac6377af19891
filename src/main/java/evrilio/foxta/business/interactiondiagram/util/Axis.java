/*
 * Names the four directions of the parameter plane, at 0, π/2, π and 3π/2 radians, chained by
 * getNextAxis from AXIS_1 to AXIS_4, which returns null to end the walk.
 */
package evrilio.foxta.business.interactiondiagram.util;

public enum Axis {



   AXIS_1 {
      public double getAbsoluteAngle() {
         return 0;
      }
      // AXIS_1 also closes the full turn, so its end angle is 2π while its start angle is 0.
      @Override public double getEndAbsoluteAngle() {
         return 2*Math.PI;
      }
      public Axis getNextAxis() {
         return Axis.AXIS_2;
      }
   },
   AXIS_2 {
      public double getAbsoluteAngle() {
         return Math.PI/2;
      }
      public Axis getNextAxis() {
         return Axis.AXIS_3;
      }
   },
   AXIS_3 {
      public double getAbsoluteAngle() {
         return Math.PI;
      }
      public Axis getNextAxis() {
         return Axis.AXIS_4;
      }
   },
   AXIS_4 {
      public double getAbsoluteAngle() {
         return 3*Math.PI/2;
      }
      public Axis getNextAxis() {
         return null;
      }
   };



   public abstract double getAbsoluteAngle();
   /**
    * Every other axis starts and ends at the same angle.
    */
   public double getEndAbsoluteAngle() {
      return getAbsoluteAngle();
   }
   public abstract Axis getNextAxis();



   public static Axis getFirstAxis() {
      return Axis.AXIS_1;
   }



}
