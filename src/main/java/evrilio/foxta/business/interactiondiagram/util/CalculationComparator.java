/*
 * Orders calculations nearest first by their gap to the bracket edge on their own side.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.Comparator;

public class CalculationComparator implements Comparator<Calculation> {



   private final CalculationResult result;



   public CalculationComparator(CalculationResult result) {
      this.result = result;
   }



   @Override
   public int compare(Calculation o1,Calculation o2) {
      return Double.compare(getDistance(o1),getDistance(o2));
   }



   public double getDistance(Calculation calculation) {
      // Both edges score 0: with edges 10 and 20, a pass at 7 scores 3 and a failure at 25 scores
      // 5.
      return calculation.getResult().isPassed() ? result.getMaxCalculationPassing().getInputValue()-calculation.getInputValue() : calculation.getInputValue()-result.getMinCalculationNotPassing().getInputValue();
   }



}
