package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasdisqCurveGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.metier.module.Tasplaq;

/**
 * Capture graphique du graphique du module Tasdisq.
 */
public
    class TasdisqCurveGraphicalResultPrintShot
    extends GraphicalResultPrintShot<Tasplaq,TasdisqResultPanel>
{

    /** Grandeur physique à tracer. */
    private PhysicalQuantity physicalQuantity;

    /**
     * Construit une nouvelle capture graphique, à partir d'une
     * image et d'une grandeur physique à afficher.
     * @param image Image à associer.
     * @param physicalQuantity Grandeur physique à manipuler.
     */
    public TasdisqCurveGraphicalResultPrintShot(
        DivisibleImage image,
        PhysicalQuantity physicalQuantity
    ) {
        super(image,Tasplaq.MODULE);
        // The chosen physical quantity decides both the redrawn curve and the title.
        this.physicalQuantity = physicalQuantity;
    }

    public Component getConfigurationPanel() {
        return new TasdisqCurveGraphicalResultConfigurationPanel(this);
    }

    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        this.physicalQuantity = physicalQuantity;
        redrawImage();
        setModified();
    }

    protected void redrawImage() {
        // The old thumbnail is removed before the image reference is replaced.
        ThumbnailManager.removeThumbnail(image);
        image =
            MainFrame.getMainFrame().getResultPanel(
                TasdisqResultPanel.class
            ).getCurveImage(
                width, height, physicalQuantity
            );
        ThumbnailManager.addThumbnail(
            image, getHighQualityThumbnail(image)
        );
    }

    /**
     * Renvoie le titre donné à cette capture graphique de résultat.
     * @return Le titre de la capture.
     */
    public String getTitle() {
        // The title reads as the cut label, then " / ", then the formatted name of the quantity.
        return
            Resource.getLabel("coupe") + " / " +
            Tools.convertToPretty(
                new TasdisqResultPanel.TasdisqPhysicalQuantityNameConverter()
                    .link(getPhysicalQuantity())
            );
    }

    public boolean isValid() {
        // This capture stays valid only while the current plate mode can be used in Tasdisq.
        return super.isValid() &&
            Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq();
    }

}
