package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasnegGraphicsConfigurationPanel;

/**
 * PrintShot graphique de la tasnég
 */
public class TasnegGraphicsPrintShot extends GraphicsPrintShot<TasnegVariant> {

    /**
     * Création d'un objet de type GraphicsPrintShot
     * @param variant declaration variante
     * @param dataPanel dataPanel à utiliser pour récupérer les données (commentaires) pour l'impression
     * @param foxtaObjectVisibilities visibilités des objets Foxta au moment de la prise de cliché
     * @param viewType nom de la vue
     */
    public TasnegGraphicsPrintShot(TasnegVariant variant, DataPanel<TasnegVariant> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
        // The image is captured from the graphical panel when the shot is created.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
    }

    /**
     * Renvoie un panel permettant de configurer ce PrintShot
     * @return Panel de configuration des printshots graphiques
     */
    @Override
    public Component getConfigurationPanel() {
        // Each call returns a fresh configuration panel tied to this shot.
        return new TasnegGraphicsConfigurationPanel(this);
    }

}
