/*
 * Declares a container of producible sets that can be looked up by serial or by index, and that
 * also returns the entities of type P associated with a given serial.
 */
package evrilio.foxta.business;

public interface ProducibleSetContainer<P extends ProducibleEntity> {
	
	ProducibleSet getProducibleSet(long serial);
	
	ProducibleSet getProducibleSet(int index);
	
	int getIndexOfProducibleSet(ProducibleSet producibleSet);
	
	P[] getProducibleEntitiesAssociatedWith(long serial);
	
	int getProducibleSetCount();
	
	void addProducibleSet(ProducibleSet producibleSet);
	
	void removeProducibleSet(ProducibleSet producibleSet);
	
	void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet);
}
