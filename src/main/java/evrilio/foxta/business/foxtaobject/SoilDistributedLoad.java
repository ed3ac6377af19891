package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ProducibleEntity;

/**
 * Interface d'un chargement sur sol.<br>
 * Un objet implémentant cette interface permet de décrire un chargement uniformément répartie sur le sol.
 *
 */
public interface SoilDistributedLoad extends Load, ProducibleEntity {
	
	/**
	 * Uniform load intensity over the soil.
	 */
	public double getCharge();
	
	public void setCharge(double charge);
	
}
