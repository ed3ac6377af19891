/*
 * Stores node coordinates along x and y for a grid mesh and derives from them element counts,
 * element lengths and centres, total spans and node indices. Both arrays are kept as given and
 * handed out directly by getX and getY. identifyXZones and identifyYZones group consecutive
 * elements of equal length into Zone objects. Each Zone carries the rounded total length and
 * element count of its run. The origin is always the fixed point (0, 0).
 */
package evrilio.foxta.business.module.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.SmartList;

public class Automatic3DMesh implements AutomaticMesh {

	//////////////////////////
	// CONSTANTS, VARIABLES //
	//////////////////////////

	private final double[] x;
	private final double[] y;

	public Automatic3DMesh(double[] x, double[] y) {
		this.x = x;
		this.y = y;
	}

	/////////////
	// METHODS //
	/////////////

	private static final ImmutablePoint ORIGIN = new ImmutablePoint(0.0, 0.0);
	
	public Point2D getOrigin() {
		return ORIGIN;
	}

	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

	public int getXNodeCount() {
		return x.length;
	}

	public int getXElementCount() {
		return x.length-1;
	}

	public int getYNodeCount() {
		return y.length;
	}

	public int getYElementCount() {
		return y.length-1;
	}

	/**
	 * A run continues while each length is within 1e-6 of the run's first length. Example:
	 * x={0,1,2,4} has lengths 1,1,2, giving Zone(round(2),2) and Zone(round(2),1).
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

		// The final run is only flushed here, because the loop flushes a run only when the length
		// changes.
		zones.add(new Zone(Tasplaq.round(lastFoundLength*count), count));
		return zones.toArray(new Zone[zones.size()]);
	}

	/**
	 * Same grouping as identifyXZones, applied to the y coordinates.
	 */
	public Zone[] identifyYZones() {
		if(y.length<2) {
			return new Zone[0];
		}
		List2<Zone> zones = new SmartList<Zone>();
		double lastFoundLength = 0;
		int count = 0;

		for(int j=0; j<getYElementCount(); j++) {
			if(j==0) {
				lastFoundLength = y[j+1]-y[j];
				count = 1;
			}
			else {
				double currentLength = y[j+1] - y[j];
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
		zones.add(new Zone(Tasplaq.round(lastFoundLength*count), count));
		return zones.toArray(new Zone[zones.size()]);
	}

	public double getXLengthAtElementIndex(int index) {
		return x[index+1]-x[index];
	}

	public double getYLengthAtElementIndex(int index) {
		return y[index+1]-y[index];
	}

	// INDICES

	public int[] getNodeIndices(double x, double y) {
		// Matching uses exact double equality and takes the first hit; an axis with no matching
		// coordinate yields -1 in its slot.
		int i = -1;
		for(int index=0; index<this.x.length; index++) {
			if(this.x[index]==x) {
				i = index;
				break;
			}
		}
		int j = -1;
		for(int index=0; index<this.y.length; index++) {
			if(this.y[index]==y) {
				j = index;
				break;
			}
		}
		return new int[] {i, j};
	}

	// COORDINATES

	public double getNodeX(int index) {
		return x[index];
	}

	public double getNodeY(int index) {
		return y[index];
	}

	public double getElementCenterX(int index) {
		return (x[index]+x[index+1])/2.0;
	}

	public double getElementCenterY(int index) {
		return (y[index]+y[index+1])/2.0;
	}

	public Point2D getElementCenter(int xIndex, int yIndex) {
		return new Point2D.Double(getElementCenterX(xIndex), getElementCenterY(yIndex));
	}

	/**
	 * Computed as last minus first coordinate, so it is the span only when x is in ascending
	 * order.
	 */
	public double getTotalXLength() {
		return x[x.length-1]-x[0];
	}

	public double getTotalYLength() {
		return y[y.length-1]-y[0];
	}
}
