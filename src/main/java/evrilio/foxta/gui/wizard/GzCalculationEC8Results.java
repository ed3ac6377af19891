/*
 * Hands the graph code a single chart over the wizard's getGz and getCotation values, expressed in
 * the SI_KN unit system.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.gui.result.tasplaq.graph.Chart;
import evrilio.foxta.gui.result.tasplaq.graph.Results;
import evrilio.foxta.gui.result.tasplaq.graph.UnitSystem;

public class GzCalculationEC8Results implements Results {

    private final GzCalculationEC8Wizard wizard;

    public GzCalculationEC8Results(GzCalculationEC8Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public Sequence<Chart> getCharts() {
        // A new chart, with its curve and fragment, is built on each call.
        return new SmartList<Chart>(1).add2(new GzCalculationEC8Chart(wizard));
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.SI_KN;
    }

}
