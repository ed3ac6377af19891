package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * S'occupe de gérer les clichés pour l'impression. _attention_ Cette classe est
 * comparable.
 */
public interface PrintShot<V extends Variant<V>> extends Comparable<PrintShot<?>> {

  /**
     * La dimension standard d'une vignette d'un cliché.
     */
  public static final Dimension STANDARD_THUMBNAIL_DIMENSIONS =
      new Dimension(64, 64);

  /**
     * Libère les ressources utilisé par le cliché.
     * 
     * @see PrintShotManager#remove(PrintShot)
     * 
     * @category Destructeur
     */
  public abstract void dispose();
  
  /**
     * Retourne la variante associée au cliché.
     * 
     * @return La variante associée au cliché.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract V getVariant();

  /**
     * Retourne true si du cliché doit être imprimé, sinon false.
     * 
     * @see #setEnabled(boolean)
     * 
     * @return Le booléen true si du cliché doit être imprimé, sinon false.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract boolean isEnabled();

  /**
     * Initialise le booléen donnant l'état du cliché.
     * 
     * @param eabled
     *            Le booléen donnant l'état du cliché.
     * @see #isEnabled
     * 
     * @category Accesseur_Mutateur
     */
  public abstract void setEnabled(boolean eabled);

  /**
     * Retourne la date de dernière modification du cliché.
     * 
     * @return La date de dernière modification du cliché.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract Date getModificationDate();

  /**
     * Retourne la date de création du cliché.
     * 
     * @see #getModificationDate()
     * 
     * @return La date de création du cliché.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract Date getCreationDate();

  /**
     * Retourne la vignette associée au cliché ou null.
     * 
     * @return L'image mis en mémoire tampon représentant la vignette du
     *         cliché, ou null si aucune vigntette n'est disponible.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract BufferedImage getThumbnail();

  /**
     * Retourne l'image associée au cliché.
     * 
     * @see #updatePreviewImage()
     * 
     * @return L'image associée au cliché.
     * 
     * @category Accesseur_Mutateur
     */
  public abstract DivisibleImage getPreviewImage();

  /**
     * Retourne le composant qui servira à configurer ce cliché lors d'une
     * impression.
     * 
     * @see #getTitle()
     * 
     * @return Le panel de configuration.
     * 
     * @category Donnée
     */
  public abstract Component getConfigurationPanel();

  /**
     * Redessine l'image du cliché quelque soit le cas.
     * 
     * @see #getPreviewImage()
     * 
     * @category Technique
     */
  public abstract void updatePreviewImage();

  /**
     * Retourne l'occupation mémoire formelle associé au cliché. Cela peut aider
     * pour les renseignements concernant la mémoire dans le cartouche, par
     * exemple.
     * 
     * @return L'occupation mémoire formelle associé au cliché. Elle est
     *         calculé en mettant en place un formalisme, et n'est donc absolut
     *         pas réel. On peut juste s'y rapporter pour avoir une idée.
     * 
     * @category Donnée
     */
  public abstract long getMemoryAmount();

  /**
     * Retourne le titre du cliché dans la langue courante.
     * <p>
     * A utiliser lors de l'impression sur grille, comme titre du cliché.
     * 
     * @see #getPreviewImage()
     * 
     * @return Le titre du cliché dans la langue courante.
     * 
     * @category Donnée
     */
  public abstract String getTitle();

  /**
     * Dessine le cliché.
     * 
     * @param g2d
     *            Le contexte graphique.
     * @param selected
     *            Le booléen donnant l'état "sélectionné" du composant.
     * @param c
     *            Le dialogue servant d'observateur pour le dessin de la
     *            vignette.
     * @see #isEnabled
     * 
     * @category Technique
     */
  public abstract void paint(Graphics2D g2d, boolean selected,
      ConfigurationDialog c);

  /**
     * Retourne true si les fichiers de résultats associés à ce cliché (pour
     * impression) existent, sinon false. <br>
     * Dans le cas contraire, les résultats sont invalides, par exemple
     * lorsque les données ont été modifiées sans refaire le calcul.
     * 
     * @return Le booléen true si les résultats associés au cliché sont
     *         valides, sinon false.
     * 
     * @category Donnée
     */
  public abstract boolean isValid();

  /**
     * Retourne true si l'image est en lecture seul, c'est à dire qu'elle ne
     * dépend d'aucun dialogue de configuration, mais d'une image fixe et
     * unique.
     * 
     * @return Le booléen true si l'image est en lecture seul, c'est à dire qu'elle ne
     *         dépend d'aucun dialogue de configuration, mais d'une image fixe et
     *         unique.
     * 
     * @category AccesseurMutateur
     */
  public abstract boolean isReadOnly();
}
