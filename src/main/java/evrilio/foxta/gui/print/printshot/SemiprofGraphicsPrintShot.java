package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.SemiprofGraphicsConfigurationPanel;

/**
 * PrintShot graphique de la semiprof
 */
public class SemiprofGraphicsPrintShot extends GraphicsPrintShot<SemiprofVariant> {

    /**
     * Création d'un objet de type GraphicsPrintShot
     * @param variant declaration variante
     * @param dataPanel dataPanel à utiliser pour récupérer les données (commentaires) pour l'impression
     * @param foxtaObjectVisibilities visibilités des objets Foxta au moment de la prise de cliché
     * @param viewType nom de la vue
     */
    public SemiprofGraphicsPrintShot(SemiprofVariant variant, DataPanel<SemiprofVariant> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
        // The snapshot is the graphical panel's image at construction time; later changes to that
        // panel do not reach this shot unless the parent class redraws it.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
    }

    /**
     * Renvoie un panel permettant de configurer ce PrintShot
     * @return Panel de configuration des printshots graphiques
     */
    @Override
    public Component getConfigurationPanel() {
        // A new panel is built on each call and is bound to this shot.
        return new SemiprofGraphicsConfigurationPanel(this);
    }

}
