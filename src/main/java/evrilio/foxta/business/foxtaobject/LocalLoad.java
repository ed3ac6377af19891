/*
 * Load interface with five double-valued properties, each as a getter and setter pair; it adds no
 * behaviour of its own beyond Load.
 */
package evrilio.foxta.business.foxtaobject;

public interface LocalLoad extends Load {
    public double getCoteBase();
    public void setCoteBase(double coteBase);
    public double getEffortLateralPonctuel();
    public void setEffortLateralPonctuel(double effortLateralPonctuel);
    public double getMomentFlechissantPonctuel();
    public void setMomentFlechissantPonctuel(double momentFlechissantPonctuel);
    public double getRaideurRappelPonctuelleRotation();
    public void setRaideurRappelPonctuelleRotation(double raideurRappelPonctuelleRotation);
    public double getRaideurRappelPonctuelleTranslation();
    public void setRaideurRappelPonctuelleTranslation(double raideurRappelPonctuelleTranslation);
}
