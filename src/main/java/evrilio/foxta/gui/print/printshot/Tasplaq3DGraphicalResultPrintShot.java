package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.print.configuration.panel.Tasplaq3DGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.metier.module.Tasplaq;

/**
 * Modélise une image construite sur la base d'une image 3D d'un module de calcul Tasplaq : il représente le champ en 3D visible
 * depuis un angle de vue.
 */
public class Tasplaq3DGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

    /**
     * Grandeur physique imprimée.
     */
    private final PhysicalQuantity physicalQuantity;

    /**
     * Crée un cliché d'impression rasterisé d'un résultat graphique 3D Tasplaq.
     *
     * @param image
     *            l'image rasterisée d'un résultat graphique 3D Tasplaq.
     * @param physicalQuantity
     *            la grandeur physique utilisée pour l'affichage des résultats.
     */
    public Tasplaq3DGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity) {
        // The shot is always bound to the single Tasplaq module instance, so validity checks below
        // read that same module.
        super(image, Tasplaq.MODULE);
        // Fixed for the life of the shot: since the 3D image is never redrawn, changing the
        // quantity would leave the title out of step with the image.
        this.physicalQuantity = physicalQuantity;
    }

    /**
     * @return un panneau pour configurer l'image de cliché d'impression.
     */
    @Override
    public Component getConfigurationPanel() {
        return new Tasplaq3DGraphicalResultConfigurationPanel(this);
    }

    /**
     * @return la grandeur physique imprimée.
     */
    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * L'image 3D n'est jamais redessinée.
     */
    @Override
    protected void redrawImage() {}

    /**
     * @return le titre du cliché d'impression.
     */
    @Override
    public String getTitle() {
        // The title is built on each call from the stored quantity, so it never depends on what
        // the live result panel currently shows.
        return Resource.getLabel("graphique_3d") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // A shot becomes invalid as soon as the plate mode can no longer be used in Tasplaq, even
        // if the stored image itself is still intact.
        return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
    }

    /**
     * @return <code>true</code> car l'image d'un cliché d'impression de graphique 3D est considérée comme non modifiable.
     */
    @Override
    public boolean isReadOnly() {
        // Read-only because redrawImage does nothing here; allowing edits would change settings
        // without changing the picture.
        return true;
    }

}
