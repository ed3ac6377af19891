/*
 * Searches along one ray from the origin of a two-parameter plane for the distance at which the
 * criteria verdict switches from passing to failing, and records that distance in the manager's
 * contour. The constructor seeds the history with the origin result at distance 0 and places the
 * two active parameters at the starting distance. Each processResults call then reads the new
 * result and appends it. It then lets the static processResults pick the next distance by
 * polynomial regression with a Brent search, falling back to doubling or bisection. The chosen
 * distance is written into currentValue and both parameter handlers, so each call expects the
 * variant to have been evaluated at the distance set by the previous one.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariatePointValuePair;

import evrilio.common.AtomicDouble;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ComparisonCriteria;
import evrilio.foxta.business.interactiondiagram.Result;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractExplorer<M extends AbstractInteractionDiagramManager<M,V>,V extends Variant<V>> implements Explorer {



   /**
    * Supplies the active parameter handlers, the criteria and their source, the variant and the
    * contour that every step reads or writes.
    */
   private final AbstractInteractionDiagramManager<M,V> interactionDiagramManager;



   /**
    * Direction of the ray in radians; the first active parameter moves with its cosine and the
    * last with its sine.
    */
   private final double absoluteAngle;



   /**
    * History of every evaluated distance with its result, starting with the origin at distance 0.
    */
   private final List2<Calculation> calculations;
   /**
    * Distance currently set on the parameters. It is held in a mutable holder, like the
    * exploration type, so the static processResults can hand the next distance and its type back
    * to the instance.
    */
   private final AtomicDouble currentValue;
   private final AtomicReference<ExplorationType> currentExplorationType;



   /**
    * Starts the exploration at distance 1.
    */
   public AbstractExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager,double absoluteAngle) {
      this(interactionDiagramManager,absoluteAngle,1);
   }



   public AbstractExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager,double absoluteAngle,double initialValue) {

      this.interactionDiagramManager = interactionDiagramManager;

      // A negative start is replaced by 1, so the search only moves outward along the ray.
      if (initialValue < 0)
      {
         System.out.println("démarrage à 1 au lieu de "+initialValue+" sur l'axe "+absoluteAngle*180/Math.PI+"°");
         initialValue = 1;
      }
      else
      {
         if (initialValue != 1)
         {
            System.out.println("démarrage à "+initialValue+" sur l'axe "+absoluteAngle*180/Math.PI+"°");
         }
      }

      this.absoluteAngle = absoluteAngle;



      calculations = new SmartList<>();
      // The origin entry gives the analyzer and the curve fitter a point at 0 before any
      // evaluation, so the first fit already has two points.
      calculations.add(new Calculation(0,ExplorationType.DICHOTOMOUS_OR_ARBITRARY,interactionDiagramManager.getOriginResult()));
      currentValue = new AtomicDouble(initialValue);
      currentExplorationType = new AtomicReference<>(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);








      // Converts the polar position to the two parameters, offset from their origins: at angle π/2
      // and distance 3, the first parameter stays at its origin up to rounding and the last moves
      // by 3.
      interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue()*Math.cos(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
      interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue()*Math.sin(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());







   }



   public double getAbsoluteAngle() {
      return absoluteAngle;
   }



   @Override
   public boolean processResults(Whiteboard whiteboard) {



      Result currentResult;
      // When the criteria cannot give a result yet, the call returns true without recording
      // anything.
      try {
         currentResult = interactionDiagramManager.getDefinedCriteria().verify(interactionDiagramManager.getVariant(),interactionDiagramManager.getChoosenCriteriaSource(),null);
      } catch (ResultsUnavailableException e) {
         return true;
      }
      System.out.println("angle="+absoluteAngle*180/Math.PI+"°: value="+currentValue+" => result="+currentResult.getValue());

      calculations.add(new Calculation(currentValue.doubleValue(),currentExplorationType.get(),currentResult));





      // The static step works on a copy, so its sorting and trimming leave the history untouched.
      return processResults(whiteboard,interactionDiagramManager,absoluteAngle,calculations.cloneSequence(),currentValue,currentExplorationType);
   }



   /**
    * Picks the next distance from the evaluated ones. Returns true once the contour at this angle
    * is settled, and false after setting a new distance to evaluate.
    */
   public static <M extends AbstractInteractionDiagramManager<M,V>,V extends Variant<V>> boolean processResults(Whiteboard whiteboard,AbstractInteractionDiagramManager<M,V> interactionDiagramManager,double absoluteAngle,Sequence<Calculation> calculations,AtomicDouble currentValue,AtomicReference<ExplorationType> currentExplorationType) {



      if (interactionDiagramManager.getDefinedCriteria() instanceof ComparisonCriteria) {
         // For a threshold criterion, any calculation already close enough to the threshold ends
         // the search at its distance.
         for (Calculation calculation : calculations) {
            double value     = calculation.getResult().getValue();
            double threshold = ((ComparisonCriteria)interactionDiagramManager.getDefinedCriteria()).getThreshold();
            // Relative gap between the value and the threshold: value 100.01 against threshold 100
            // gives 0.0001, below 0.0002, so the contour is set at once. Values of opposite sign
            // give a large gap.
            double errorRate = Math.abs(value-threshold)/Math.min(Math.abs(value),Math.abs(threshold));
            if (errorRate < 0.0002) {
               System.out.println("seuil atteint directement");
               interactionDiagramManager.getContour().setContour(absoluteAngle,calculation.getInputValue());
               return true;
            }
         }
      }



      // Brackets the boundary with the largest passing distance and, when any exist, the smallest
      // failing one.
      CalculationResult result = new CalculationAnalyzer(calculations).getResult();



      boolean valueDetermined = false;







      // Keeps at most the four calculations nearest the bracket, by the comparator's distance, so
      // the fit stays local; with six points, the two furthest from the bracket are dropped.
      List2<Calculation> tempList = new SmartList<>(calculations);
      if (tempList.size() > 4) {
         Collections.sort(tempList,new CalculationComparator(result));
         while (tempList.size() > 4) { tempList.remove(tempList.size()-1); }
      }
      for (Calculation calculation : tempList) {
         System.out.println("    on prend "+calculation.getInputValue()+" qui donne "+calculation.getResult().getValue());
      }

      // Degree is one less than the point count, so the polynomial passes through up to four
      // points: two points give a line, four give a cubic.
      PolynomialFunction polynomialFunction = new PolynomialFunction(PolynomialCurveFitter.create(tempList.size()-1).withMaxIterations(1000).fit(new SmartList<>(tempList)));








      System.out.println("regression/polynomial degree="+(tempList.size()-1)+"/"+polynomialFunction.degree());
      System.out.println("polynomial="+polynomialFunction.toString());



      // The root is sought where the polynomial equals the threshold, or 0 for criteria without
      // one.
      double targetValue = 0;
      if (interactionDiagramManager.getDefinedCriteria() instanceof ComparisonCriteria)
         targetValue = ((ComparisonCriteria)interactionDiagramManager.getDefinedCriteria()).getThreshold();

      // Widens the bracket by 1% on each side. With largest passing 10 and smallest failing 20,
      // the interval is about [9.90, 20.2]; with no failure yet, the upper end is 2000 times the
      // lower, about 19802.
      double lowerBound = result.getMaxCalculationPassing().getInputValue()/1.01;
      double higherBound;
      if (result.hasCalculationNotPassing())
         higherBound = result.getMinCalculationNotPassing().getInputValue()*1.01;
      else
         higherBound = lowerBound*2000;
      System.out.println("bornes choisies : ["+lowerBound+"/"+higherBound+"]");

      double newValue = findZero(polynomialFunction,targetValue,lowerBound,higherBound);
      System.out.println("on a trouvé la valeur "+newValue);
      // Each test asks whether two positive values lie within 0.1% of each other: 10.005 against
      // 10 gives 0.0005 and counts as the same.
      boolean sameValue = Math.max(newValue,currentValue.doubleValue())/Math.min(newValue,currentValue.doubleValue())-1 < 0.001;
      boolean onLowerBound = Math.max(newValue,lowerBound)/Math.min(newValue,lowerBound)-1 < 0.001;
      boolean onHigherBound = Math.max(newValue,higherBound)/Math.min(newValue,higherBound)-1 < 0.001;

      // A root equal to the previous distance or at either end of the interval is rejected, and
      // the dichotomous fallback below is used instead.
      if (!sameValue && !onLowerBound && !onHigherBound)
      {
         currentValue.set(newValue);
         currentExplorationType.set(ExplorationType.POLYNOMIAL_REGRESSION);
         valueDetermined = true;
         System.out.println("cette valeur est correcte");

         // Convergence holds when the new distance's ratio to the largest passing distance, minus
         // 1, is below 0.001; the contour is then fixed at the passing distance, not the fitted
         // one.
         if ((currentValue.doubleValue()/result.getMaxCalculationPassing().getInputValue()-1) < 0.001) {
            System.out.println("convergence atteinte");
            interactionDiagramManager.getContour().setContour(absoluteAngle,result.getMaxCalculationPassing().getInputValue());

            return true;
         }

         // The provisional distance is stored in the contour and moved onto the parameters for the
         // next evaluation.
         interactionDiagramManager.getContour().setContour(absoluteAngle,currentValue.doubleValue());
         interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue()*Math.cos(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
         interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue()*Math.sin(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());
      }
      else
         System.out.println("cette valeur est incorrecte");

















      if (valueDetermined) {
         System.out.println("valeur déterminée par régression polynomiale");
      } else {



         // With no failing distance yet, the largest passing one is doubled: 10 gives 20.
         if (!result.hasCalculationNotPassing()) {
            currentValue.set(result.getMaxCalculationPassing().getInputValue()*2);
            currentExplorationType.set(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);
            valueDetermined = true;

            interactionDiagramManager.getContour().setContour(absoluteAngle,currentValue.doubleValue());
            interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue()*Math.cos(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
            interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue()*Math.sin(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());

         }

         else {
            // Otherwise bisects the bracket: passing 10 and failing 20 give 15.
            currentValue.set((result.getMaxCalculationPassing().getInputValue()+result.getMinCalculationNotPassing().getInputValue())/2.0);
            currentExplorationType.set(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);
            valueDetermined = true;
            System.out.println("currentValue="+currentValue.doubleValue());
            if ((currentValue.doubleValue()/result.getMaxCalculationPassing().getInputValue()-1) < 0.001) {
               System.out.println("convergence atteinte");
               interactionDiagramManager.getContour().setContour(absoluteAngle,result.getMaxCalculationPassing().getInputValue());

               return true;
            }

            interactionDiagramManager.getContour().setContour(absoluteAngle,currentValue.doubleValue());
            interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue()*Math.cos(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
            interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue()*Math.sin(absoluteAngle)+interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());

         }



         System.out.println("valeur déterminée par dichotomie");

      }

      // A new distance has been set on the parameters and must be evaluated before the next call.
      return false;
   }



   /**
    * Minimizes, over the bracket, the objective built from the polynomial and the target, starting
    * at the lower bound.
    */
   private static double findZero(PolynomialFunction polynomialFunction,double targetValue,double lowerBound,double higherBound) {
      // Relative and absolute convergence tolerances of the Brent search.
      BrentOptimizer optimizer = new BrentOptimizer(1e-10,1e-14);
      UnivariatePointValuePair optimum = optimizer.optimize(new UnivariateObjectiveFunction(new MinimizableFunction(polynomialFunction,targetValue)),new MaxEval(1000),GoalType.MINIMIZE,new SearchInterval(lowerBound,higherBound,lowerBound));

      double newValue = optimum.getPoint();
      boolean onLowerBound = Math.max(newValue,lowerBound)/Math.min(newValue,lowerBound)-1 < 0.001;
      boolean onHigherBound = Math.max(newValue,higherBound)/Math.min(newValue,higherBound)-1 < 0.001;
      // If the minimum lands within 0.1% of either bound, or its value is not near 0 within 0.001,
      // the search is rerun from the upper bound. The second call passes only the interval, so the
      // objective, evaluation limit and goal carry over from the first call.
      if (onLowerBound || onHigherBound || !Tools.areApproximatelyEqual(optimum.getValue(),0,0.001)) {
         UnivariatePointValuePair retriedOptimum = optimizer.optimize(new SearchInterval(lowerBound,higherBound,higherBound));
         newValue = retriedOptimum.getPoint();
         System.out.println("on a dû adapter le point de départ de la minimisation car on a minimisé vers une mauvaise valeur");
      }

      return newValue;
   }



}
