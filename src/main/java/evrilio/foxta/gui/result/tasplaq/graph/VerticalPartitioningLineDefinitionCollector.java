/*
 * Accumulates vertical line definitions in a List2 through a chainable add method, then returns
 * them as a Sequence built by the list's cloneSequence.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class VerticalPartitioningLineDefinitionCollector {

    private final List2<VerticalPartitioningLineDefinition> verticalPartitioningLineDefinitions = new SmartList<>();

    /**
     * Returns this collector, so several definitions can be added in one chained expression.
     */
    public VerticalPartitioningLineDefinitionCollector addVerticalPartitioningLineDefinition(VerticalPartitioningLineDefinition verticalPartitioningLineDefinition) {
        this.verticalPartitioningLineDefinitions.add(verticalPartitioningLineDefinition);
        return this;
    }

    public Sequence<VerticalPartitioningLineDefinition> getVerticalPartitioningLineDefinitions() {
        return this.verticalPartitioningLineDefinitions.cloneSequence();
    }
}
