package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasplaqGraphicsConfigurationPanel;

/**
 * PrintShot graphique de la tasplaq
 */
public class TasplaqGraphicsPrintShot extends GraphicsPrintShot<TasplaqVariant> {

    /**
     * Création d'un objet de type GraphicsPrintShot
     * @param variant declaration variante
     * @param dataPanel dataPanel à utiliser pour récupérer les données (commentaires) pour l'impression
     * @param foxtaObjectVisibilities visibilités des objets Foxta au moment de la prise de cliché
     * @param viewType nom de la vue
     */
    public TasplaqGraphicsPrintShot(TasplaqVariant variant, DataPanel<TasplaqVariant> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
        // The snapshot is taken from the graphical panel's current image.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
    }

    /**
     * Renvoie un panel permettant de configurer ce PrintShot
     * @return Panel de configuration des printshots graphiques
     */
    @Override
    public Component getConfigurationPanel() {
        // A new configuration panel is created on each call.
        return new TasplaqGraphicsConfigurationPanel(this);
    }

}
