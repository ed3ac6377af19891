package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.configuration.panel.Tasplaq3DConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * DivisibleImage pour le graphique 3D sur la tasplaq
 */
public class Tasplaq3DPrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel> {

    /**
     * Quantité physique
     */
	private final PhysicalQuantity physicalQuantity;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param physicalQuantity quantité physique sélectionnée
     */
    public Tasplaq3DPrintShot(final DivisibleImage image,
                              final TasplaqVariant variant,
                              final PhysicalQuantity physicalQuantity) {
        // The quantity is final and redrawImage does nothing, so the image passed here is the one
        // printed for the life of the shot.
        super(image, variant);
        this.physicalQuantity = physicalQuantity;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panel de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new Tasplaq3DConfigurationPanel(this);
    }

    /**
     * Prend la quantité physique depuis le PrintShot
     * @return la quantité physique liée au PrintShot
     */
    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * Ne fait rien, l'image n'est pas redessinée
     */
    @Override
    protected void redrawImage() {
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        // The title uses the quantity's own text, with no converter.
        return Resource.getLabel("graphique_3d") + " / " + Tools.convertToPretty(this.getPhysicalQuantity().toString());
    }

    /**
     * Est-ce que le printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Results must exist and the plate mode must allow Tasplaq.
        return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplaq();
    }

    /**
     * Est-ce que le printshot est en lecture seule
     * @return lecture seule
     */
    @Override
    public boolean isReadOnly() {
        // Read-only, matching the fixed quantity and the empty redraw.
        return true;
    }
}
