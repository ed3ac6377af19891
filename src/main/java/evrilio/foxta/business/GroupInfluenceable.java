/*
 * Exposes a name and eight numbered doubles, effgpe1 to effgpe8, each with its own getter and
 * setter, so callers can read and write all eight separately.
 */
package evrilio.foxta.business;

public interface GroupInfluenceable {
	public String getGroupInfluenceableName();
	public double getEffgpe1();
	public void setEffgpe1(double effgpe);
	public double getEffgpe2();
	public void setEffgpe2(double effgpe);
	public double getEffgpe3();
	public void setEffgpe3(double effgpe);
	public double getEffgpe4();
	public void setEffgpe4(double effgpe);
	public double getEffgpe5();
	public void setEffgpe5(double effgpe);
	public double getEffgpe6();
	public void setEffgpe6(double effgpe);
	public double getEffgpe7();
	public void setEffgpe7(double effgpe);
	public double getEffgpe8();
	public void setEffgpe8(double effgpe);
}
