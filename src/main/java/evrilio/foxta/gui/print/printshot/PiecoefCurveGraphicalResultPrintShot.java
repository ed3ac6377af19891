package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.PiecoefCurveGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.metier.module.Piecoef;

/**
 * Capture graphique du graphique du module Piecoef.
 */
public
    class PiecoefCurveGraphicalResultPrintShot
    extends GraphicalResultPrintShot<Piecoef,PiecoefResultPanel> {

    /** Variante de charge en tête à afficher. */
    private PiecoefResultPanel.HeadLoadMenuItem headLoadMenuItem;

    /**
     * Construit une nouvelle capture graphique, à partir d'une
     * image et d'une variante.
     * @param image Image à associer.
     * @param headLoadMenuItem Variante de charge en tête.
     */
    public PiecoefCurveGraphicalResultPrintShot(
            DivisibleImage image,
            PiecoefResultPanel.HeadLoadMenuItem headLoadMenuItem) {
        super(image, Piecoef.MODULE);
        // The load variant drives both the curve and the title, so getTitle depends on it being
        // non-null.
        this.headLoadMenuItem = headLoadMenuItem;
    }

    public Component getConfigurationPanel() {
        return new PiecoefCurveGraphicalResultConfigurationPanel(this);
    }

    /** Renvoie la variante de charge en tête utilisée. */
    public PiecoefResultPanel.HeadLoadMenuItem getHeadLoadMenuItem() {
        return headLoadMenuItem;
    }

    /**
     * Change la variante de charge en tête utilisée par la capture graphique.
     * @param headLoadMenuItem Nouvelle variante de charge.
     */
    public void setHeadLoadMenuItem(
            PiecoefResultPanel.HeadLoadMenuItem headLoadMenuItem) {
        this.headLoadMenuItem = headLoadMenuItem;
        redrawImage();
        setModified();
    }

    protected void redrawImage() {
        // The old thumbnail is removed while the field still refers to the old image.
        ThumbnailManager.removeThumbnail(image);
        image =
            MainFrame.getMainFrame().getResultPanel(
                PiecoefResultPanel.class
            ).getCurveImage(
                width,height,headLoadMenuItem
            );
        // The new thumbnail is registered under the new image, matching the lookup done through
        // the image.
        ThumbnailManager.addThumbnail(
            image,
            getHighQualityThumbnail(image)
        );
    }

    /**
     * Renvoie le titre donné à cette capture graphique de résultat.
     * @return Le titre de la capture.
     */
    public String getTitle() {
        // The title is whatever text the load variant gives from toString.
        return headLoadMenuItem.toString();
    }

    public boolean isValid() {
        // Validity does not depend on the plate mode of the Tasplaq module.
        return super.isValid();
    }

}
