/*
 * Refinement over a range between two coordinates, carrying a ratio, with a test of whether a
 * given coordinate falls inside that range.
 */
package evrilio.foxta.business.foxtaobject;

public interface RefinementInterval extends Refinement {
	
	public double getCoordinate1();
	
	public void setCoordinate1(final double coordinate1);
	
	public double getCoordinate2();
	
	public void setCoordinate2(final double coordinate2);
	
	public double getRatio();
	
	public void setRatio(final double ratio);
	
	public boolean containsCoordinate(final double coordinate);
}
