/*
 * One evaluated point of an exploration: the distance along the ray, how it was chosen and the
 * criteria result.
 */
package evrilio.foxta.business.interactiondiagram.util;

import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.foxta.business.interactiondiagram.Result;

public class Calculation extends WeightedObservedPoint {



   private final double inputValue;
   private final ExplorationType explorationType;
   private final Result result;



   public Calculation(double inputValue,ExplorationType explorationType,Result result) {
      // Registers the point with weight 1, x as the distance and y as the result value, so a list
      // of calculations feeds PolynomialCurveFitter directly.
      super(1,inputValue,result.getValue());
      this.inputValue = inputValue;
      this.explorationType = explorationType;
      this.result = result;
   }



   public double getInputValue() {
      return inputValue;
   }
   public ExplorationType getExplorationType() {
      return explorationType;
   }
   public Result getResult() {
      return result;
   }



}
