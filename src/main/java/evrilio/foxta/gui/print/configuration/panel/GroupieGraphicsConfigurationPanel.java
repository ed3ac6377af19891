/*
 * Graphics configuration panel for Groupie print shots; it keeps every row of the base panel
 * unchanged.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public class GroupieGraphicsConfigurationPanel
        extends GraphicsConfigurationPanel<
            GroupieGraphicsPrintShot,
            GroupieVariant> {

    public GroupieGraphicsConfigurationPanel(
            final GroupieGraphicsPrintShot printShot) {
        super(printShot);
    }

    /**
     * Nothing extra is needed here: the base listener has already stored the new view type in the
     * shot.
     */
    @Override
    protected void notifyViewTypeChanged(final ViewType viewType) {
        // Do nothing
    }

}
