/*
 * Load group that holds soil distributed loads and also serves as their producible set container,
 * with insertion at a chosen index.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ProducibleSetContainer;

public interface SoilDistributedLoadGroup extends LoadGroup<SoilDistributedLoad>, ProducibleSetContainer<SoilDistributedLoad> {
	
	public void addLoadAtIndex(final SoilDistributedLoad load, final int index);
	
}
