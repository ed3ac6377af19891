package evrilio.foxta.business.result;

/**
 * Classe générique représentant un résultat FOXTA.
 */
public interface Result {

	/**
	 * @return le nom du résultat (en rapport avec les données présentes dedans,
	 * ...).
	 */
	String getTitle();

	/**
	 * Changer le titre du résultat.
	 * @param newTitle le nouveau titre.
	 */
	void setTitle(String newTitle);

	/**
	 * @return la taille des résultats qu'il touche...
	 */
	int size();

}
