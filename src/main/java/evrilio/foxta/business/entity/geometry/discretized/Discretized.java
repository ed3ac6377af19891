/*
 * Read-only view of a discretized shape: indexed node coordinates, edges given as pairs of node
 * indices, counts of both, and the enclosed area.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.common.SecureArea;
import evrilio.foxta.business.entity.geometry.Discretizable;

public interface Discretized {
	
	public Discretizable getDiscretizable();
	public double getX(int i);
	public double getY(int i);
	public int getNodeCount();
	public int getNode1Index(int i);
	public int getNode2Index(int i);
	public int getEdgeCount();
	public SecureArea getArea();

}
