package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * <p>Interface donnant le nom d'un fichier d'échange entre l'IHM et
 * l'exécutable de calcul.</p>
 */
public interface ExchangeFile<V extends Variant<V>> {
	/**
	 * The name depends on both the storage location and the variant.
	 */
	String getName(StorageLocation storageLocation, V variant);

	boolean isAlwaysPresent();

	boolean isNotToBeDeleted();

	String getExtension();
}
