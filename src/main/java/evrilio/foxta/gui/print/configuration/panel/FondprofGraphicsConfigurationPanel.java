/*
 * Graphics configuration panel for Fondprof print shots; it keeps every row of the base panel
 * unchanged.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public class FondprofGraphicsConfigurationPanel
        extends GraphicsConfigurationPanel<
            FondprofGraphicsPrintShot,
            FondprofVariant> {

    public FondprofGraphicsConfigurationPanel(
            final FondprofGraphicsPrintShot printShot) {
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
