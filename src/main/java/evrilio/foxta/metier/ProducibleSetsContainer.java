/*
 * Contract for a holder of producible sets, reachable by serial or by index, which also maps a
 * producible serial to its associated entities of type P.
 */
package evrilio.foxta.metier;

public interface ProducibleSetsContainer<P extends ProducibleEntity> {
    ProducibleSet getProducibleSet(long producibleSetSerial);
    ProducibleSet getProducibleSet(int index);

    int getIndexOfProducibleSet(ProducibleSet producibleSet);
    P[] getProducibleEntitiesAssociatedWith(long producibleSerial);

    int getProducibleSetsCount();
    void addProducibleSet(ProducibleSet producibleSet);

    void removeProducibleSet(ProducibleSet producibleSet);

    void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet);
}
