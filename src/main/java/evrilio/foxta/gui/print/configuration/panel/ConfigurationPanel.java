package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public interface ConfigurationPanel<
        P extends PrintShot<V>,
        V extends Variant<V>> {
    // Empty interface
}
