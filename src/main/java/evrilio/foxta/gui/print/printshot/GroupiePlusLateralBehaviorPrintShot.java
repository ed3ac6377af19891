package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusLateralBehaviorConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * S'occupe de gérer les clichés pour l'impression du comportement latéral du
 * module GroupiePlus.
 * 
 * @see PrintShot
 */
public class GroupiePlusLateralBehaviorPrintShot
    extends ResultPrintShot<GroupieVariant, GroupiePlusResultPanel> {

  /**
     * L'indices des charges qui sera utilisé pour redéssiner l'image de ce
     * cliché.
     * 
     * @see #setLoadIndices(int[])
     */
  private int[] loadIndices;

  /**
     * L'indices des pieux qui sera utilisé pour redéssiner l'image de ce
     * cliché.
     * 
     * @see #setPileIndices(int[])
     */
  private int[] pileIndices;

  /**
     * Les indices des pieux disponibles, transmis au panel de résultats pour
     * redessiner l'image de ce cliché.
     * 
     * @see #setLoadIndices(int[])
     * @see #setPileIndices(int[])
     * @see #setFamily(Family)
     */
  private int[] availablePiles;

  /**
     * La famille de pieux que nous somme en train de considérer. Elle sera
     * utilisé pour redéssiner l'image de ce cliché.
     * 
     * @see #setFamily(Family)
     */
  private Family family;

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
     * @param pileIndices
     *            L'indices des pieux qui sera utilisé pour redéssiner l'image
     *            de ce cliché.
     * @param availablePiles
     *            Les indices des pieux disponibles.
     * @param family
     *            La famille de pieux que nous somme en train de considérer. Le
     *            null signifie qu'il n'y a pas encore de famille de définie.
     * 
     * @see #getImage
     * 
     * @category Constructeur
     */
  public GroupiePlusLateralBehaviorPrintShot(DivisibleImage image,
      GroupieVariant variant,
      int[] loadIndices,
      int[] pileIndices,
      int[] availablePiles,
      Family family) {
    // The base constructor registers a thumbnail for this image, so the image must be the one the
    // shot starts with.
    super(image, variant);

    // The arrays are kept as given, not copied, so later changes by the caller show up here.
    this.loadIndices = loadIndices;
    this.pileIndices = pileIndices;
    this.availablePiles = availablePiles;
    this.family = family;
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
    return new GroupiePlusLateralBehaviorConfigurationPanel(this);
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
     *            constitue l'indices des charges qui sera utilisé pour
     *            redéssiner l'image de ce cliché.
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
    // Marked modified only after the redraw, so the new state and image go together.
    setModified();
  }

  /**
     * Retourne l'indices des pieux utilisé pour redéssiner l'image de ce
     * cliché.
     * 
     * @return L'indices des pieux utilisé pour redéssiner l'image de ce cliché.
     * 
     * @see #pileIndices
     * @see #setPileIndices(int[])
     * 
     * @category Accesseur
     */
  public int[] getPileIndices() {
    return pileIndices;
  }

  /**
     * Initialise l'indices des pieux, qui sera utilisé pour redéssiner l'image
     * de ce cliché.
     * 
     * @param pileIndices
     *            L'indices des pieux qui sera utilisé pour redéssiner l'image
     *            de ce cliché.
     * @see #pileIndices
     * @see #getPileIndices
     * @see #redrawImage
     * 
     * @category Mutateur
     */
  public void setPileIndices(int[] pileIndices) {
    // Store first so that redrawImage uses the new pile selection.
    this.pileIndices = pileIndices;
    redrawImage();
    setModified();
  }

  /**
     * Retourne l'indices des pieux disponibles.
     * 
     * @return L'indices des pieux disponibles.
     * @see #availablePiles
     * 
     * @category Accesseur
     */
  public int[] getAvailablePiles() {
    return availablePiles;
  }

  /**
     * Retourne la famille que nous somme en train de considérer.
     * 
     * @see #family
     * @see #setFamily(Family)
     * 
     * @return La famille que nous somme en train de considérer. Le null
     *         signifie qu'il n'y a pas encore de famille de définie.
     * 
     * @category Accesseur
     */
  public Family getFamily() {
    return family;
  }

  /**
     * Initialise la famille que nous somme en train de considérer, qui sera
     * utilisé pour redéssiner l'image de ce cliché.
     * 
     * @param family
     *            La famille que nous somme en train de considérer.
     * @see #family
     * @see #getFamily
     * @see #redrawImage
     * 
     * @category Mutateur
     */
  public void setFamily(Family family) {
    // Stored first; availablePiles and pileIndices below are rebuilt from it, then the image is
    // redrawn.
    this.family = family;

    // On recalcule la liste des pieux disponibles.
    // Si aucune famille de pieux n'est sélectionnée, tout les pieux sont
    // accessibles.
    if (family == null) {
      // With no family, position i maps to pile i. For example, 3 piles give {0, 1, 2}.
      int[] array = new int[variant.getPileCount()];
      for (int i = 0; i < array.length; i++) {
        array[i] = i;
      }
      availablePiles = array;
    }
    // Si une famille de pieux a été sélectionnée, seulement les
    // pieux correspondant à cette famille sont disponibles pour l'impression.
    else {
      List2<Integer> list = new SmartList();
      // Piles are matched by identity with ==, in pile order, so availablePiles stays ascending.
      for (int i = 0; i < variant.getPileCount(); i++) {
        Pile pile = variant.getPile(i);
        if (pile.getNewFamily() == family) {
          list.add(i);
        }
      }

      // On converti la liste en un tableau d'int
      int[] array = new int[list.size()];
      for (int i = 0; i < array.length; i++) {
        // An empty family gives an empty array and no pile is selectable.
        array[i] = list.get(i).intValue();
      }
      availablePiles = array;
    }

    // On ne sélectionne que le premier pieu.
    if (availablePiles.length > 0) {
      // pileIndices holds positions in availablePiles, not pile numbers. It is reset because old
      // positions may not exist in the new list.
      pileIndices = new int[] { 0 };
    } else {
      // An empty selection keeps getTitle from reading availablePiles[0] when no pile is
      // available.
      pileIndices = new int[0];
    }

    // The redraw must follow the rebuild of both arrays, which are passed to the result panel.
    redrawImage();
    setModified();
  }

  /**
     * Redessine l'image du cliché à partir des indices des charges
     * {@link GroupiePlusLateralBehaviorPrintShot#loadIndices}, et des indices
     * des pieux {@link GroupiePlusLateralBehaviorPrintShot#pileIndices}.
     * 
     * @see #getLoadIndices
     * @see #setLoadIndices
     * @see #getPileIndices
     * @see #setPileIndices
     * @see GroupiePlusLateralBehaviorPrintShot#getImage
     * @see GroupiePlusLateralBehaviorPrintShot#setFamily(Family)
     * 
     * @category Technique
     */
  protected void redrawImage() {
    // The thumbnail is keyed by the old image, so it is removed before the field is replaced.
    ThumbnailManager.removeThumbnail(image);
    // The current result panel must be a GroupiePlusResultPanel, or the cast fails. The new image
    // keeps the size of the old one.
    image =
        ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel())
            .getCurve1Image(
                image.getWidth(),
                image.getHeight(),
                loadIndices,
                pileIndices,
                availablePiles);
    // A thumbnail is registered again for the new image.
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /**
     * Retourne une chaîne composé du libellé dans la langue courante et des
     * indices des pieux et des charges commençant à la base 1.
     * <p>
     * A utiliser lors de l'impression sur grille, comme titre du cliché.
     * 
     * @see #getImage
     * 
     * @return Une chaîne composé du libellé dans la langue courante et des
     *         indices des pieux et des charges commençant à la base 1.
     * 
     * @category Donnée
     */
  public String getTitle() {
    String title =
        Resource.getLabel("label_comportement_lateral_groupie_plus");

    // Si l'on à que une seul charge et un seul pieu à imprimer.
    if ((loadIndices.length == 1) && (pileIndices.length == 1)) {
      // Numbers are shown 1-based. The pile number is read through availablePiles, so with piles
      // {2, 5} and pileIndices {1} the title says pile 6.
      title =
          title
              + " "
              + Resource.getLabel("pour_cas_charge")
              + " "
              + (loadIndices[0] + 1)
              + " "
              + Resource.getLabel("et_pour_pieu")
              + " "
              + (availablePiles[pileIndices[0]] + 1);
    }
    // Si l'on à que une seul charge à imprimer.
    else if (loadIndices.length == 1) {
      // Several piles with one load: only the load case is named.
      title =
          title + " " + Resource.getLabel("pour_cas_charge") + " "
              + (loadIndices[0] + 1);
    }
    // Si l'on à qu'un seul pieu à imprimer.
    else if (pileIndices.length == 1) {
      // Several loads with one pile: only the pile is named.
      title =
          title + " " + Resource.getLabel("pour_pieu") + " "
              + (availablePiles[pileIndices[0]] + 1);
    }

    // If neither list has exactly one entry, including empty lists, the title is the bare label.
    return title;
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
