/*
 * Holds the bracket found by the analyzer: the largest passing and the smallest failing
 * calculation, either of which may be null.
 */
package evrilio.foxta.business.interactiondiagram.util;

public class CalculationResult {



   private final Calculation maxCalculationPassing;
   private final Calculation minCalculationNotPassing;



   public CalculationResult(Calculation maxCalculationPassing,Calculation minCalculationNotPassing) {
      this.maxCalculationPassing = maxCalculationPassing;
      this.minCalculationNotPassing = minCalculationNotPassing;
   }



   public Calculation getMaxCalculationPassing() {
      return maxCalculationPassing;
   }
   /**
    * Only the failing side has a presence test; callers read the passing side directly.
    */
   public boolean hasCalculationNotPassing() {
      return minCalculationNotPassing != null;
   }
   public Calculation getMinCalculationNotPassing() {
      return minCalculationNotPassing;
   }



}
