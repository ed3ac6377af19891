/*
 * Exposes a name and two readable and writable doubles, ternat1 and ternat2.
 */
package evrilio.foxta.business;

public interface GLProximityable {
	public String getGLProximityableName();
	public double getTernat1();
	public void setTernat1(double ternat);
	public double getTernat2();
	public void setTernat2(double ternat);
}
