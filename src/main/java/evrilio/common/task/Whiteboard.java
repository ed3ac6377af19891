package evrilio.common.task;

/**
 * <code>Whiteboard</code> représente le tableau blanc sur lequel une tâche inscrit les informations vue par un
 * utilisateur
 */
public interface Whiteboard {

	/**
	 * Publie un contenu
	 */
	void addContent(Content content);

	/**
	 * Définit la variable pour un texte lié à une <code>key</code> donnée
	 */
	void setVariableText(VariableText.Key key, String text);

	/**
	 * Declared without any contract; behaviour is left to implementations.
	 */
	void dryInk();

}
