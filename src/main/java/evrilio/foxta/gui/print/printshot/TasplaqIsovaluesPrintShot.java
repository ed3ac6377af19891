package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplaqIsovaluesConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

/**
 * DivisibleImage pour un nuage de tasplaq
 */
public class TasplaqIsovaluesPrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel> {

    /**
     * Quantité physique
     */
    private PhysicalQuantity physicalQuantity;

    /**
     * Borne inférieure de la coloration
     */
    private double colorsLowerBound;

    /**
     * Borne supérieure de la coloration
     */
    private double colorsUpperBound;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param physicalQuantity quantité physique sélectionnée
     * @param colorsLowerBound limite inférieure de la coloration
     * @param colorsUpperBound limite supérieure de la coloration
     */
    public TasplaqIsovaluesPrintShot(final DivisibleImage image,
                                     final TasplaqVariant variant,
                                     final PhysicalQuantity physicalQuantity,
                                     final double colorsLowerBound,
                                     final double colorsUpperBound) {
        super(image, variant);
        this.physicalQuantity = physicalQuantity;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panel de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasplaqIsovaluesConfigurationPanel(this);
    }

    /**
     * Prend la quantité physique depuis le PrintShot
     * @return la quantité physique liée au PrintShot
     */
    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * Définit la quantité physique liée au PrintShot
     * @param physicalQuantity la quantité physique
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        // Each setter redraws at once, so changing both bounds redraws twice.
        this.physicalQuantity = physicalQuantity;
        redrawImage();
        setModified();
    }

    /**
     * Prend la limite inférieure de la coloration
     * @return La limite inférieure de la coloration
     */
    public double getColorsLowerBound() {
        return colorsLowerBound;
    }

    /**
     * Définit la limite inférieure de la coloration
     * @param colorsLowerBound limite inférieure
     */
    public void setColorsLowerBound(double colorsLowerBound) {
        // The bounds are not checked against each other; a lower bound above the upper one goes
        // unchanged into ColorRange.
        this.colorsLowerBound = colorsLowerBound;
        redrawImage();
        setModified();
    }

    /**
     * Prend la limite supérieure de la coloration de la quantité physique depuis le PrintShot
     * @return la limite supérieure de la coloration
     */
    public double getColorsUpperBound() {
        return colorsUpperBound;
    }

    /**
     * Définit la limite supérieure de la coloration
     * @param colorsUpperBound limite supérieure
     */
    public void setColorsUpperBound(double colorsUpperBound) {
        this.colorsUpperBound = colorsUpperBound;
        redrawImage();
        setModified();
    }

    /**
     * Redéssine l'image associée au PrintShot
     */
    @Override
    protected void redrawImage() {
        // The old thumbnail is removed before the image field is reassigned.
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the active result panel is a TasplaqResultPanel. A new ColorRange is
        // built from the stored bounds on every redraw.
        image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovalueResultPanel().getIsovaluesImage(image.getWidth(), image.getHeight(), physicalQuantity, new ColorRange(colorsLowerBound, colorsUpperBound));
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        // The title does not include the color bounds, so shots that differ only in range share a
        // title.
        return Resource.getLabel("nuage_2d") + " / " + Tools.convertToPretty(this.getPhysicalQuantity().toString());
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
}
