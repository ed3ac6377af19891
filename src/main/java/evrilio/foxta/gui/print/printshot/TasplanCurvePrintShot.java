package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplanCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplanPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

/**
 * DivisibleImage pour une courbe de tasplan
 */
public class TasplanCurvePrintShot  extends ResultPrintShot<TasplaqVariant, TasplanResultPanel> {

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
    public TasplanCurvePrintShot(final DivisibleImage image,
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
        return new TasplanCurveConfigurationPanel(this);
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
        // The old thumbnail is removed while the field still references the old image.
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the active result panel is a TasplanResultPanel; the size of the
        // previous image is reused.
        image = ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(), physicalQuantity);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        // The title uses the Tasplan converter's name for the quantity.
        return Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter().link(getPhysicalQuantity()));
    }



    /**
     * Est-ce que le printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Results must exist and the plate mode must allow Tasplan.
        return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplan();
    }

}
