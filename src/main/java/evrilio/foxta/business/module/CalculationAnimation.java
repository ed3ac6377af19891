/*
 * Feed of progress for a running calculation: the history lines gathered so far, when they last
 * changed, a polling delay and a way to stop.
 */
package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.foxta.business.HistoryLine;

/**
 * Represents an animation during the calculation.
 * 
 */
public interface CalculationAnimation {

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   long getLastChange();

   List2<HistoryLine> getHistoryLines();

   void stop();

   long getCycleDelay();

}
