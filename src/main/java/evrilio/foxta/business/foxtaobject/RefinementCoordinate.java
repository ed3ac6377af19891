/*
 * Refinement defined by a single coordinate value that can be read and replaced.
 */
package evrilio.foxta.business.foxtaobject;

public interface RefinementCoordinate extends Refinement {
	
	public double getCoordinate();
	
	public void setCoordinate(final double coordinate);
}
