package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusGlobalStiffnessConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;

/**
 * S'occupe de gérer les clichés pour l'impression de la rigidité globale du
 * module GroupiePlus.
 * 
 * @see PrintShot
 */
public class GroupiePlusGlobalStiffnessPrintShot
    extends ResultPrintShot<GroupieVariant, GroupieResultPanel> {

  /**
     * L'indices des charges qui sera utilisé pour redéssiner l'image de ce
     * cliché.
     * 
     * @see #setLoadIndices(int[])
     */
  private int[] loadIndices;

  /**
     * Construit un nouveau cliché.
     * 
     * @param image
     *            L'image contenue dans le cliché.
     * @param variant
     *            La variante GroupiePlus.
     * @param loadIndices
     *            L'indices des charges qui sera utilisé pour redéssiner
     *            l'image de ce cliché.
     * 
     * @see #getImage
     * 
     * @category Constructeur
     */
  public GroupiePlusGlobalStiffnessPrintShot(DivisibleImage image,
      GroupieVariant variant,
      int[] loadIndices) {
    // The base constructor registers a thumbnail for this image.
    super(image, variant);

    // The array is kept as given, not copied.
    this.loadIndices = loadIndices;
  }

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
  public Component getConfigurationPanel() {
    return new GroupiePlusGlobalStiffnessConfigurationPanel(this);
  }

  /**
     * Retourne l'indices des charges utilisé pour redéssiner l'image de ce
     * cliché.
     * 
     * @see #loadIndices
     * @see #setLoadIndices(int[])
     * 
     * @return L'indices des charges utilisé pour redéssiner l'image de ce
     *         cliché.
     * 
     * @category Accesseur
     */
  public int[] getLoadIndices() {
    return loadIndices;
  }

  /**
     * Initialise l'indices des charges, qui sera utilisé pour redéssiner
     * l'image de ce cliché.
     * 
     * @param loadIndices
     *            L'indices des charges qui sera utilisé pour redéssiner
     *            l'image de ce cliché.
     * 
     * @see #loadIndices
     * @see #getLoadIndices
     * @see #redrawImage
     * 
     * @category Mutateur
     */
  public void setLoadIndices(int[] loadIndices) {
    // Store the new indices before redrawing, because redrawImage reads the field.
    this.loadIndices = loadIndices;
    redrawImage();
    // Marked modified only after the redraw.
    setModified();
  }

  /**
     * Redessine l'image du cliché à partir des indices des charges
     * {@link GroupiePlusGlobalStiffnessPrintShot#loadIndices}.
     * 
     * @see #getLoadIndices
     * @see #setLoadIndices
     * @see GroupiePlusGlobalStiffnessPrintShot#getImage
     * 
     * @category Technique
     */
  protected void redrawImage() {
    // The thumbnail is keyed by the old image, so it is removed before the field is replaced.
    ThumbnailManager.removeThumbnail(image);
    // The cast needs the current result panel to be a GroupiePlusResultPanel, even though the
    // class is typed on GroupieResultPanel. The old image size is reused.
    image =
        ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel())
            .getGlobalStiffnessImage(
                image.getWidth(),
                image.getHeight(),
                loadIndices);
    // A thumbnail is registered again for the new image.
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /**
     * Retourne le libellé dans la langue courante.
     * <p>
     * A utiliser lors de l'impression sur grille, comme titre du cliché.
     * 
     * @see #getImage
     * 
     * @return Le libellé dans la langue courante.
     * 
     * @category Donnée
     */
  public String getTitle() {
    // The title does not depend on the selected loads.
    return Resource.getLabel("cas_chargement2");
  }

  /**
     * Retourne true si les fichiers de résultats associés à ce cliché (pour
     * impression) existent, sinon false. <br>
     * Dans le cas contraire, les résultats sont invalides, par exemple
     * lorsque les données ont été modifiées sans refaire le calcul.
     * 
     * @see PrintShot#isValid()
     * 
     * @return Le booléen true si les fichiers de résultats existent, sinon
     *         false.
     * 
     * @category Donnée
     */
  public boolean isValid() {
    // Validity depends only on the result files of the variant.
    return variant.getResultManager().resultFilesExist();
  }
}
