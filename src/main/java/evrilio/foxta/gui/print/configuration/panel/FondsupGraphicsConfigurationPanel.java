/*
 * Graphics configuration panel for Fondsup print shots; it keeps every row of the base panel
 * unchanged.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public class FondsupGraphicsConfigurationPanel
        extends GraphicsConfigurationPanel<
            FondsupGraphicsPrintShot,
            FondsupVariant> {

    public FondsupGraphicsConfigurationPanel(
            final FondsupGraphicsPrintShot printShot) {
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
