/*
 * Scans the calculations once to find the boundary bracket: the passing one with the largest
 * distance and the failing one with the smallest.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;

public class CalculationAnalyzer {



   private final CalculationResult result;



   public CalculationAnalyzer(Sequence<Calculation> calculations) {

      Calculation maxCalculationPassing = null;
      Calculation minCalculationNotPassing = null;

      for (Calculation calculation : calculations) {

         double inputValue = calculation.getInputValue();

         if (calculation.getResult().isPassed()) {
            // Strict comparisons keep the first of equal distances. Either end stays null when no
            // calculation falls on that side, and an empty sequence gives both null.
            if (maxCalculationPassing == null || inputValue > maxCalculationPassing.getInputValue())
               maxCalculationPassing = calculation;
         }
         else {
            if (minCalculationNotPassing == null || inputValue < minCalculationNotPassing.getInputValue())
               minCalculationNotPassing = calculation;
         }

      }

      result = new CalculationResult(maxCalculationPassing,minCalculationNotPassing);

   }



   public CalculationResult getResult() { return result; }



}
