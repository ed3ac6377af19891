/*
 * Refinement placed at a single point given by its X and Y values.
 */
package evrilio.foxta.business.foxtaobject;

public interface RefinementPoint extends Refinement {
	
	public double getX();
	
	public void setX(final double x);
	
	public double getY();
	
	public void setY(final double y);
}
