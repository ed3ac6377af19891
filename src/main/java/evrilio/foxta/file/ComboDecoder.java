package evrilio.foxta.file;

/**
 * <p>Décodeur qui réunit deux décodeurs de fichiers d'un même calcul : le fichier choisi par
 * l'utilisateur (primaire) et un fichier compagnon trouvé à partir de son nom (secondaire), par
 * exemple un .A01 et le .resu qui décrit ses points de calcul.</p>
 *
 * @param <P> Type du décodeur primaire.
 * @param <S> Type du décodeur secondaire.
 */
public interface ComboDecoder<P extends Decoder, S extends Decoder>
{
	/**
	 * Decoder of the file the user chose.
	 */
	P getPrimaryDecoder();

	/**
	 * Decoder of the companion file found from the primary file's name.
	 */
	S getSecondaryDecoder();
}
