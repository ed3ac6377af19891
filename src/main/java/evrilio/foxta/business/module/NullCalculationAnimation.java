/*
 * Animation that never changes: last change and cycle delay are 0, and stop does nothing.
 * getHistoryLines returns the same initially empty list on every call, so anything a caller adds
 * to it stays there.
 */
package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.HistoryLine;

public class NullCalculationAnimation implements CalculationAnimation {

   // ---------------------------------------------------------------------------
   // private data members
   // ---------------------------------------------------------------------------

   private final List2<HistoryLine> historyLines = new SmartList<>();

   // ---------------------------------------------------------------------------
   // implementation of the CalculationAnimation interface
   // ---------------------------------------------------------------------------

   @Override
   public long getLastChange() {
      return 0;
   }

   @Override
   public List2<HistoryLine> getHistoryLines() {
      return historyLines;
   }

   @Override
   public void stop() {
   }

   @Override
   public long getCycleDelay() {
      return 0;
   }

}
