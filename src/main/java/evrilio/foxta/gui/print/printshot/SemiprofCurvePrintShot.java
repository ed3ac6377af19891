package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.SemiprofCurveConfigurationPanel;
import evrilio.foxta.gui.resultpanel.SemiprofHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

/**
 * Representation d'une courbe de semi-profile
 *
 */
public class SemiprofCurvePrintShot extends
    ResultPrintShot<SemiprofVariant, SemiprofResultPanel> {

    /**
     * Ligne de chargement de résultat choisie
     */
    private SemiprofHeadLoadMenuItem headLoadMenuItem;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param headLoadMenuItem item de menu de la tête de chargement du résultat
     */
    public SemiprofCurvePrintShot(final DivisibleImage image,
                           final SemiprofVariant variant,
                           final SemiprofHeadLoadMenuItem headLoadMenuItem) {
        super(image, variant);
        this.headLoadMenuItem = headLoadMenuItem;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panneau de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new SemiprofCurveConfigurationPanel(this);
    }

    /**
     * Renvoie la ligne de chargement sélectionnée pour ce SemiprofCurvePrintShot
     * @return la ligne de chargement
     */
    public SemiprofHeadLoadMenuItem getHeadLoadMenuItem() {
        return headLoadMenuItem;
    }

    /**
     * Définit la ligne de chargement de ce SemiprofCurvePrintShot
     * @param headLoadMenuItem la ligne de chargement
     */
    public void setHeadLoadMenuItem(SemiprofHeadLoadMenuItem headLoadMenuItem) {
        this.headLoadMenuItem = headLoadMenuItem;
        // The image is redrawn before the shot is marked modified, so anything reacting to the
        // modification sees the new curve.
        redrawImage();
        setModified();
    }

    /**
     * Redéssine l'image associée au PrintShot
     */
    @Override
    protected void redrawImage() {
        // The old thumbnail is dropped before the image field is replaced, because afterwards the
        // old image can no longer be reached to remove it.
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the main frame's current result panel is a SemiprofResultPanel; any
        // other panel throws ClassCastException. The new image keeps the old width and height.
        image = ((SemiprofResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(), headLoadMenuItem);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du PrintShot
     * @return le titre
     */
    @Override
    public String getTitle() {
        // The title comes straight from the menu item, so a null item makes this throw.
        return headLoadMenuItem.toString();
    }



    /**
     * Est-ce-que le Printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Validity depends only on the result files existing, not on which load line is chosen.
        return variant.getResultManager().resultFilesExist();
    }
}
