package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.PiecoefGraphicsConfigurationPanel;

/**
 * S'occupe de gérer les clichés pour l'impression de la vue graphique du module Piecoef.
 *
 * @see PrintShot
 */
public class PiecoefGraphicsPrintShot extends GraphicsPrintShot<PiecoefVariant> {

  /**
   * Construit un nouveau cliché.
   *
   * @param variant
   *        La variante Piecoef.
   * @param dataPanel
   *        Le panel des données.
   * @param foxtaObjectVisibilities
   *        Les objets FoxtaObject dessiné.
   * @param viewType
   *        Le type de vue dans le graphiqe.
   *
   * @category Constructeur
   */
  public PiecoefGraphicsPrintShot(PiecoefVariant variant, DataPanel<PiecoefVariant> dataPanel,
          Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
    // The image is taken from the graphical panel as it is when the shot is built, so that view
    // must show this variant at that moment.
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel,
            foxtaObjectVisibilities, viewType);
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
    return new PiecoefGraphicsConfigurationPanel(this);
  }
}
