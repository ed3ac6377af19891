package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasdisqCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasdisqPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

/**
 * DivisibleImage pour une courbe de tasdisq
 */
public class TasdisqCurvePrintShot extends ResultPrintShot<TasplaqVariant, TasdisqResultPanel> {

    /**
     * Quantité physique
     */
    private PhysicalQuantity physicalQuantity;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param physicalQuantity quantité physique sélectionnée
     */
    public TasdisqCurvePrintShot(final DivisibleImage image,
                          final TasplaqVariant variant,
                          final PhysicalQuantity physicalQuantity) {
        super(image, variant);
        this.physicalQuantity = physicalQuantity;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panel de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasdisqCurveConfigurationPanel(this);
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
        this.physicalQuantity = physicalQuantity;
        redrawImage();
        setModified();
    }

    /**
     * Redéssine l'image associée au PrintShot
     */
    @Override
    protected void redrawImage() {
        // Removal must happen before the field is reassigned, or the old thumbnail stays
        // registered.
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the active result panel is a TasdisqResultPanel. Width and height come
        // from the previous image, so the print size is kept across redraws.
        image = ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(), physicalQuantity);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        // The quantity name goes through the Tasdisq converter before being prettified, so the
        // title shows the converter's name, not the enum's own text.
        return Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter().link(getPhysicalQuantity()));
    }



    /**
     * Est-ce que le printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Results must exist and the plate mode must allow Tasdisq; either one failing makes the
        // shot invalid.
        return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasdisq();
    }
}
