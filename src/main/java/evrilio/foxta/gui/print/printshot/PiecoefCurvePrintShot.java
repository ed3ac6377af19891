package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.PiecoefCurveConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PiecoefHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

/**
 * S'occupe de gérer les clichés pour l'impression de la courbe du module
 * Piecoef.
 * 
 * @see PrintShot
 */
public class PiecoefCurvePrintShot extends ResultPrintShot<PiecoefVariant, PiecoefResultPanel> {

  /**
   * Le numéro de tête contenu dans le menu que l'utilisateur a cliqué.
   *
   * @see PiecoefResultPanel
   * @see PiecoefHeadLoadMenuItem
   */
  private PiecoefHeadLoadMenuItem headLoadMenuItem;

  /**
   * Construit un nouveau cliché.
   *
   * @param image
   *        L'image contenue dans le cliché.
   * @param variant
   *        La variante Piecoef.
   * @param headLoadMenuItem
   *        Le numéro de tête contenu dans le menu que l'utilisateur a cliqué.
   *
   * @see #getImage
   *
   * @category Constructeur
   */
  public PiecoefCurvePrintShot(DivisibleImage image, PiecoefVariant variant,
          PiecoefHeadLoadMenuItem headLoadMenuItem) {
    super(image, variant);

    this.headLoadMenuItem = headLoadMenuItem;
  }

  /**
   * Retourne le composant qui servira à configurer ce cliché lors d'une impression.
   *
   * @see #getTitle()
   *
   * @return Le panel de configuration.
   *
   * @category Donnée
   */
  @Override
  public Component getConfigurationPanel() {
    return new PiecoefCurveConfigurationPanel(this);
  }

  /**
   * Retourne le numéro de tête contenu dans le menu que l'utilisateur a cliqué.
   *
   * @see #headLoadMenuItem
   * @see #setHeadLoadMenuItem
   *
   * @return Le numéro de tête contenu dans le menu que l'utilisateur a cliqué.
   *
   * @category Accesseur
   */
  public PiecoefHeadLoadMenuItem getHeadLoadMenuItem() {
    return headLoadMenuItem;
  }

  /**
   * Initialise le numéro de tête contenu dans le menu que l'utilisateur a cliqué.
   *
   * @param headLoadMenuItem
   *        Le numéro de tête contenu dans le menu que
   *        l'utilisateur a cliqué.
   *
   * @see #headLoadMenuItem
   * @see #getHeadLoadMenuItem
   * @see #redrawImage
   *
   * @category Mutateur
   */
  public void setHeadLoadMenuItem(PiecoefHeadLoadMenuItem headLoadMenuItem) {
    // Store the item before redrawing, because redrawImage reads the field.
    this.headLoadMenuItem = headLoadMenuItem;
    redrawImage();
    // Marked modified only after the redraw, so the new state and image go together.
    setModified();
  }

  /**
   * Redessine l'image du cliché à partir du numéro de tête
   * {@link PiecoefCurvePrintShot#headLoadMenuItem}.
   *
   * @see #getHeadLoadMenuItem
   * @see #setHeadLoadMenuItem
   * @see PiecoefCurvePrintShot#getImage
   *
   * @category Technique
   */
  @Override
  protected void redrawImage() {
    // The thumbnail is keyed by the old image, so it is removed before the field is replaced.
    ThumbnailManager.removeThumbnail(image);
    // The current result panel must be a PiecoefResultPanel, or the cast fails.
    PiecoefResultPanel resultPanel = (PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel();
    // The new curve keeps the size of the old image.
    image = resultPanel.getCurveImage(image.getWidth(), image.getHeight(), headLoadMenuItem);
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /**
   * Retourne le libellé de l'élément de menu associé au cliché.
   * <p>
   * A utiliser lors de l'impression sur grille, comme titre du cliché.
   *
   * @see #getImage
   *
   * @return Le libellé de l'élément de menu associé au cliché.
   *
   * @category Donnée
   */
  @Override
  public String getTitle() {
    // The title comes from the menu item, so a null item makes this call fail.
    return headLoadMenuItem.toString();
  }

  /**
   * Retourne true si les fichiers de résultats associés à ce cliché (pour impression)
   * existent, sinon false.
   * <br>
   * Dans le cas contraire, les résultats sont invalides, par exemple lorsque les données ont
   * été modifiées sans refaire le calcul.
   *
   * @see PrintShot#isValid()
   *
   * @return Le booléen true si les fichiers de résultats existent, sinon false.
   *
   * @category Donnée
   */
  @Override
  public boolean isValid() {
    // Validity depends only on the result files of the variant.
    return variant.getResultManager().resultFilesExist();
  }
}
