/*
 * Refinement over a zone bounded by X1, X2 and Y1, Y2, carrying a ratio, with containment tests
 * along each axis separately and for a point (x, y).
 */
package evrilio.foxta.business.foxtaobject;

public interface RefinementSurface extends Refinement {
	
	public double getX1();
	
	public void setX1(double x1);
	
	public double getX2();
	
	public void setX2(double x2);
	
	public double getY1();
	
	public void setY1(double y1);
	
	public double getY2();
	
	public void setY2(double y2);
	
	public double getRatio();
	
	public void setRatio(double ratio);
	
	public boolean containsX(double x);
	
	public boolean containsY(double y);
	
	public boolean containsXY(double x, double y);
}
