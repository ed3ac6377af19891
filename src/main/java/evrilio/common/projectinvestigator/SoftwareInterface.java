package evrilio.common.projectinvestigator;

import java.awt.Image;
import java.io.File;

import evrilio.common.VetoException;

/**
 * Host application services used by the project panel. Implementations may return null from
 * getLinkedFile and getThumbnail. Callers treat indexes from 0 to getRecentProjectFileCount() - 1
 * as valid, and compare getProjectFileExtension case-insensitively as a filename suffix.
 */
public interface SoftwareInterface {
	
	//------------------------------------
	//-------- METHODES ABSTRAITES -------
	//------------------------------------
	/**
	 * Retourne le k-ième projet récemment ouvert.
	 * @param	k	indice 0-based du projet à retourner
	 * @return	le k-ième projet récemment ouvert
	 */
	public File getRecentProjectFile(int k);
	
	/**
	 * Retourne le nombre de projets récents.
	 * @return	le nombre de projets récents
	 */
	public int getRecentProjectFileCount();
	
	/**
	 * Retourne l'objet {@link File} pointé par le lien.
	 * @param	linkFile	le chemin du lien
	 * @return	l'objet {@link File} pointé par le lien, ou <code>null</code>
	 */
	public File getLinkedFile(File linkFile);
	
	/**
	 * Retourne l'extension des fichiers acceptés par le programme.
	 * @return	l'extension des fichiers acceptés par le programme
	 */
	public String getProjectFileExtension();
	
	/**
	 * Crée un nouveau projet.
	 * @throws VetoException
	 */
	public void newProject() throws VetoException;
	
	/**
	 * Effectue l'ouverture d'un projet en sélectionnant le fichier par une boîte de dialogue.
	 * @throws VetoException
	 */
	public void openProject() throws VetoException;
	
	/**
	 * Effectue l'ouverture d'un projet.
	 * @param	projectFile	le fichier de projet à ouvrir
	 */
	public void openProject(File projectFile);
	
	/**
	 * Vérifie si un projet est chargé.
	 * @return <code>true</code> si un projet est chargé, <code>false</code> sinon
	 */
	public boolean isProjectOpened();
	
	/**
	 * Ajoute une ligne d'historique pour l'ouverture d'un projet.
	 */
	public void addProjectOpenedHistoryLine();
	
	/**
	 * Ajoute une ligne d'historique pour la création d'un projet.
	 */
	public void addProjectCreatedHistoryLine();
	
	/**
	 * Retourne l'image du type fourni.
	 * @param	imageType	type de l'image à retourner
	 * @return	l'image du type fourni
	 */
	public Image getImage(ImageType imageType);
	
	/**
	 * Retourne le message du type fourni.
	 * @param	messageType	type du message à retourner
	 * @return	le message du type fourni
	 */
	public String getMessage(MessageType messageType);
	
	/**
	 * Retourne la miniature d'un projet donné, si elle existe, ou <code>null</code> autrement.
	 * @param	projectFile	le fichier de projet dont récupérer la miniature
	 * @return	la miniature d'un projet donné, si elle existe, ou <code>null</code> autrement
	 */
	public Image getThumbnail(File projectFile);
	
}
