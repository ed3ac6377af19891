/*
 * Base for discretized shapes that keeps the Discretizable they were built from, fixed at
 * construction and returned by getDiscretizable.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.foxta.business.entity.geometry.Discretizable;

public abstract class AbstractDiscretized implements Discretized {
	
	protected final Discretizable discretizable;
	
	protected AbstractDiscretized(Discretizable discretizable) {
		this.discretizable = discretizable;
	}
	
	@Override
	public Discretizable getDiscretizable() {
		return discretizable;
	}

}
