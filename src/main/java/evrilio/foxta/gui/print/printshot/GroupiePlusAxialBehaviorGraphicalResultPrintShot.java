package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.metier.module.Groupie;
import evrilio.foxta.metier.objfoxta.Pile;

/** Capture graphique du graphique du cadre "Axial Behavior" de Groupie+. */
public class GroupiePlusAxialBehaviorGraphicalResultPrintShot
    extends GraphicalResultPrintShot<Groupie, GroupiePlusResultPanel> {

    /** Liste des cas de chargement considérés. */
    private int[] loadIndices;

    /** Liste des pieux considérés. */
    private int[] pileIndices;

    /** Pieux disponibles. */
    private int[] availablePiles;

    /** Famille de pieux. */
    private Groupie.Family family;

    /** Construit une nouvelle capture graphique. */
    public GroupiePlusAxialBehaviorGraphicalResultPrintShot(
        DivisibleImage image, int[] loadIndices, int[] pileIndices,
        int[] availablePiles, Groupie.Family family
    ) {
        super(image, Groupie.MODULE);
        // The arrays are stored as given, without copying.
        this.loadIndices = loadIndices;
        this.pileIndices = pileIndices;
        this.availablePiles = availablePiles;
        this.family = family;
    }

    public Component getConfigurationPanel() {
        return new GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel(this);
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

    /** Renvoie les indices des pieux utilisés. */
    public int[] getPileIndices() { return pileIndices; }

    /**
     * Change le pieu utilisé par la capture graphique.
     * @param pileIndices Nouvel index de pieu.
     */
    public void setPileIndices(int[] pileIndices) {
        this.pileIndices = pileIndices;
        redrawImage();
        setModified();
    }

    /** Renvoie la liste des pieux disponibles. */
    public int[] getAvailablePiles() { return availablePiles; }

    /** Renvoie la famille de pieu spécifiée. */
    public Groupie.Family getFamily() { return family; }

    /**
     * Définit la famille de pieux dans laquelle devra être choisi le pieu.
     * @param family Famille de pieux.
     */
    public void setFamily(Groupie.Family family) {
        this.family = family;
        if (family == null) {
            // Tous les pieux sont disponibles.
            int[] array = new int[Groupie.MODULE.getPileCount()];
            for (int i = 0; i < array.length; i++) { array[i] = i; }
            availablePiles = array;
        } else {
            // Construit la liste des pieux de la famille choisie.
            List2<Integer> list = (List2) new SmartList();
            for (int i = 0; i < Groupie.MODULE.getPileCount(); i++) {
                Pile pile = Groupie.MODULE.getPile(i);
                // Families are compared by reference.
                if (pile.getNewFamily() == family) {
                    list.add(i);
                }
            }
            int[] array = new int[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            availablePiles = array;
        }

        // Sélectionne le premier pieu de la liste.
        if (availablePiles.length > 0) {
            pileIndices = new int[]{0};
        } else {
            pileIndices = new int[0];
        }
        redrawImage();
        setModified();
    }

    protected void redrawImage() {
        // The previous thumbnail is removed while the field still refers to the old image.
        ThumbnailManager.removeThumbnail(image);
        image = MainFrame.getMainFrame().getResultPanel(
                GroupiePlusResultPanel.class).getCurve2Image(
            width, height, loadIndices, pileIndices, availablePiles
        );
        ThumbnailManager.addThumbnail(image,getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le titre donné à cette capture graphique de résultat.
     * @return Le titre de la capture.
     */
    public String getTitle() {
        String title =
                Resource.getLabel("label_comportement_axial_groupie_plus");
        // Load and pile numbers are shown starting from 1; the pile number goes through
        // availablePiles, so pileIndices[0] must be a valid position in that array.
        if (loadIndices.length == 1 && pileIndices.length == 1) {
            title += " " + Resource.getLabel("pour_cas_charge") + " " +
                (loadIndices[0]+1) + " " +
                Resource.getLabel("et_pour_pieu") + " " +
                (availablePiles[pileIndices[0]]+1);
        } else if (loadIndices.length == 1) {
            title += " " + Resource.getLabel("pour_cas_charge") + " " +
                (loadIndices[0]+1);
        } else if (pileIndices.length == 1) {
            title += " " + Resource.getLabel("pour_pieu") + " " +
                (availablePiles[pileIndices[0]]+1);
        }
        return title;
    }
}
