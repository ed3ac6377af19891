package evrilio.foxta.gui.wizard;

/**
 * Fonction qualifiant un fichier de résultats de calcul
 *
 */
public interface ResultFileQualifier {
	/**
	 * Récupération de la qualification d'un fichier de résultats
	 * @param resultFile	Fichier de résultats à qualifier
	 * @return	Chaîne de caractères représentant la qualification du fichier de résultats
	 */
	public String getQualifyingString(ImportResultFile resultFile) ;
}
