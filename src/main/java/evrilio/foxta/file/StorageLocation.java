package evrilio.foxta.file;

/**
 * <p>Endroit où se trouve un fichier échangé avec l'exécutable de calcul ; le nom du fichier en
 * dépend (voir {@link ExchangeFile#getName(StorageLocation, evrilio.foxta.business.module.Variant)}).</p>
 */
public enum StorageLocation
{
	/**
	 * Répertoire temporaire de la session, ou conteneur de résultats (.f4r) du projet : le nom est
	 * "<bigramme>.<numéro de série de la variante><extension>", par exemple "TP.3.res02".
	 */
	TEMP_DIRECTORY_OR_F4R_CONTAINER,

	/**
	 * Répertoire du projet, où les versions historiques rangeaient leurs fichiers : le nom est
	 * construit à partir du nom du projet, par exemple "projet[TP]-2.res02".
	 */
	HISTORICAL_DIRECTORY
}
