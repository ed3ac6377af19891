package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics2D;
import java.text.DateFormat;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.resultpanel.ResultPanel;

/**
 * S'occupe de gérer les clichés pour l'impression des résultats de Foxta.
 */
public abstract class ResultPrintShot<V extends Variant<V>, R extends ResultPanel<V>>
    extends AbstractPrintShot<V> {

  /**
     * Construit un nouveau cliché.
     * 
     * @param image
     *            L'image contenue dans le cliché.
     * @param variant
     *            La variante associée au cliché.
     * @see PrintShotManager#add(PrintShot)
     * 
     * @category Constructeur
     */
  public ResultPrintShot(DivisibleImage image, V variant) {
    super(variant);

    // The image is set before the thumbnail is registered, and subclasses replace it in
    // redrawImage.
    this.image = image;
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /**
     * L'image associé au cliché.
     * <p>
     * Elle est recalculée par la méthode {@link #redrawImage()}.
     * 
     * @category Accesseur_Mutateur
     */
  protected DivisibleImage image;

  /**
     * Retourne l'image associé au cliché.
     * 
     * @return L'image associé au cliché.
     * 
     * @category Accesseur_Mutateur
     */
  public DivisibleImage getImage() {
    return image;
  }

  /**
     * Retourne une image quelque soit le cas.
     * 
     * @see #getImage()
     * 
     * @category Accesseur_Mutateur
     */
  public DivisibleImage getPreviewImage() {
    return getImage();
  }

  /**
     * Redessine l'image du cliché quelque soit le cas.
     * 
     * @see #getPreviewImage()
     * 
     * @category Technique
     */
  public void updatePreviewImage() {
    // Redraws every time, even if nothing has changed.
    redrawImage();
  }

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
  public long getMemoryAmount() {
    // Une part fixe, plus 4 octets par pixel de l'image.
    return 118L
        + (long) getPreviewImage().getWidth() * getPreviewImage().getHeight()
        * 4L;
  }

  /**
     * Dessine le cliché : sa vignette (en niveaux de gris s'il est désactivé)
     * et, s'il a été modifié, l'heure de modification.
     * 
     * @param g2d
     *            Le contexte graphique.
     * @param selected
     *            Le booléen donnant l'état "sélectionné" du composant.
     * @param configurationDialog
     *            Le dialogue servant d'observateur pour le dessin de la
     *            vignette.
     * @see #isEnabled
     * 
     * @category Technique
     */
  @Override
  public void paint(Graphics2D g2d,
      boolean selected,
      ConfigurationDialog configurationDialog) {
    // A disabled shot is drawn as a grayscale copy of its thumbnail, at x 110, y 4.
    g2d.drawImage(
        isEnabled() ? getThumbnail() : getGrayscaleImage(getThumbnail()),
        110,
        4,
        configurationDialog);
    
    // The modification time is shown only once the modification date differs from the creation
    // date.
    if (!getCreationDate().equals(getModificationDate())) {
      g2d.drawString(
          Resource.getLabel("modifie_a")
              + " "
              + DateFormat.getTimeInstance().format(getModificationDate()),
          10,
          20);
    }
  }

  /**
     * Redessine l'image du cliché quelque soit le cas.
     * 
     * @category Technique
     */
  protected abstract void redrawImage();
}
