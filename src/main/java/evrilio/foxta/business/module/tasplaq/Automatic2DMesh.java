package evrilio.foxta.business.module.tasplaq;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Calculation mesh along x, defined by its node coordinates.
 */
public class Automatic2DMesh implements AutomaticMesh {

	/////////////////
	// CONSTRUCTOR //
	/////////////////

	public Automatic2DMesh(double[] x) {
		this.x = x;
	}

	///////////////
	// ATTRIBUTS //
	///////////////

	private final double[] x;

	/////////////
	// METHODS //
	/////////////

	// COORDINATES

	public double[] getX() {
		return x;
	}

	public int getXNodeCount() {
		return x.length;
	}

	public int getXElementCount() {
		// For n nodes there are n-1 elements. Nodes are assumed to be in order.
		return x.length-1;
	}

	// ZONES

	/**
	 * Identify each set of successive elements within
	 * the mesh for which length is identical and returns it
	 * as a Zone
	 * @return the zones, empty if the mesh has less than two nodes
	 */
	public Zone[] identifyXZones() {
		if(x.length<2) {
			return new Zone[0];
		}
		List2<Zone> zones = new SmartList<Zone>();
		double lastFoundLength = 0;
		int count = 0;

		for(int i=0; i<getXElementCount(); i++) {
			if(i==0) {
				lastFoundLength = x[i+1]-x[i];
				count = 1;
			}
			else {
				double currentLength = x[i+1] - x[i];
				if(Math.abs(currentLength-lastFoundLength)<1e-6) {
					count++;
				}
				else {
					zones.add(new Zone(Tasplaq.round(lastFoundLength*count), count));
					lastFoundLength = currentLength;
					count = 1;
				}
			}
		}
		// The run still open when the loop ends is flushed here.
		zones.add(new Zone(Tasplaq.round(lastFoundLength*count), count));
		return zones.toArray(new Zone[zones.size()]);
	}

	public double getXLengthAtElementIndex(int index) {
		return x[index+1]-x[index];
	}

	// INDICES

	public int getNodeIndex(double x) {
		// Uses exact floating-point equality and returns -1 when no node matches.
		int i = -1;
		for(int index=0; index<this.x.length; index++) {
			if(this.x[index]==x) {
				i = index;
				break;
			}
		}
		return i;
	}

	// COORDINATES

	public double getNodeX(int index) {
		return x[index];
	}

	public double getElementCenterX(int index) {
		return (x[index]+x[index+1])/2.0;
	}

	public double getTotalXLength() {
		return x[x.length-1]-x[0];
	}
}
