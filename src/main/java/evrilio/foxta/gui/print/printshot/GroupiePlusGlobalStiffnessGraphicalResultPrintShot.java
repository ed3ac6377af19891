package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;
import evrilio.foxta.metier.module.Groupie;

/** Capture graphique du graphique du cadre "Global Stiffness" de Groupie+. */
public class GroupiePlusGlobalStiffnessGraphicalResultPrintShot
    extends GraphicalResultPrintShot<Groupie, GroupieResultPanel> {

    /** Liste des cas de chargement considérés. */
    private int[] loadIndices;

    /** Construit une nouvelle capture graphique. */
    public GroupiePlusGlobalStiffnessGraphicalResultPrintShot(
        DivisibleImage image, int[] loadIndices
    ) {
        super(image, Groupie.MODULE);
        // The array is stored as given, without copying.
        this.loadIndices = loadIndices;
    }

    public Component getConfigurationPanel() {
        return new GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel(this);
    }

    /** Renvoie les indices des cas de chargement utilisés. */
    public int[] getLoadIndices() { return loadIndices; }

    /**
     * Change les cas de chargement utilisés par la capture graphique.
     * @param loadIndices Nouveaux indices de cas de chargement.
     */
    public void setLoadIndices(int[] loadIndices) {
        this.loadIndices = loadIndices;
        redrawImage();
        setModified();
    }

    protected void redrawImage() {
        // The previous thumbnail is removed before the field is replaced, since thumbnails are
        // keyed by image.
        ThumbnailManager.removeThumbnail(image);
        // This looks up the GroupiePlusResultPanel, even though the class's type parameter is
        // GroupieResultPanel.
        image = MainFrame.getMainFrame().getResultPanel(
                GroupiePlusResultPanel.class
        ).getGlobalStiffnessImage(width, height, loadIndices);
        ThumbnailManager.addThumbnail(image,getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le titre donné à cette capture graphique de résultat.
     * @return Le titre de la capture.
     */
    public String getTitle() {
        // The title is a fixed label and does not depend on the chosen load cases.
        return Resource.getLabel("cas_chargement2");
    }
}
