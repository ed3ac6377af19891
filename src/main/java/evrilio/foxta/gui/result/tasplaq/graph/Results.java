/*
 * Result set made of a sequence of charts and the unit system their values use; EMPTY_RESULTS
 * stands for no results.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public interface Results {
    public static final Results EMPTY_RESULTS = new Results() {

        @Override
        public Sequence<Chart> getCharts() {
            // A new empty list is built on each call, so callers never share one list.
            return new SmartList<>(0);
        }

        @Override
        public UnitSystem getUnitSystem() {
            // Even with no charts, the empty results report SI_KN.
            return UnitSystem.SI_KN;
        }
    };

    public Sequence<Chart> getCharts();

    public UnitSystem getUnitSystem();
}
