/*
 * Holds a length and the number of subdivisions for it, both fixed when the zone is created.
 */
package evrilio.foxta.business.module.tasplaq;

public class Zone {
	private final double length;
	private final int subdivisionCount;
	
	protected Zone(double length, int subdivisionCount) {
		this.length = length;
		this.subdivisionCount = subdivisionCount;
	}
	
	public double getLength() {
		return this.length;
	}
	
	public int getSubdivisionCount() {
		return this.subdivisionCount;
	}

}
