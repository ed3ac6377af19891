package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusAdditionalResultsGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.metier.module.Groupie;
import evrilio.foxta.metier.objfoxta.Pile;

/** Capture graphique du graphique du cadre "Additional Results" de Groupie+. */
public class GroupiePlusAdditionalResultsGraphicalResultPrintShot
    extends GraphicalResultPrintShot<Groupie, GroupiePlusResultPanel> {

    /** Liste des cas de chargement considérés. */
    private int[] loadIndices;

    /** Pieu considéré. */
    private int[] pileIndices;

    /** Pieux disponibles. */
    private int[] availablePiles;

    /**
     * Famille de pieux dans laquelle le pieu doit être pris. Si ce champ vaut
     * <code>null</code> alors il n'y a pas de restriction sur la famille
     * considérée.
     */
    private Groupie.Family family;

    /** Construit une nouvelle capture graphique. */
    public GroupiePlusAdditionalResultsGraphicalResultPrintShot(
        DivisibleImage image, int[] loadIndices, int[] pileIndices,
        int[] availablePiles, Groupie.Family family
    ) {
        super(image, Groupie.MODULE);
        // The arrays are stored as given, without copying, so later changes by the caller also
        // change this capture.
        this.loadIndices = loadIndices;
        this.pileIndices = pileIndices;
        this.availablePiles = availablePiles;
        this.family = family;
    }

    public Component getConfigurationPanel() {
        return new GroupiePlusAdditionalResultsGraphicalResultConfigurationPanel(this);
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

    /** Renvoie l'index du pieu utilisé. */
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
                // This loop unboxes the collected Integer values into a plain int array.
                array[i] = list.get(i);
            }
            availablePiles = array;
        }

        // Sélectionne le premier pieu de la liste.
        if (availablePiles.length > 0) {
            pileIndices = new int[]{0};
        } else {
            // When the family has no piles, the selection is left empty instead of pointing past
            // the end of the list.
            pileIndices = new int[0];
        }
        redrawImage();
        setModified();
    }

    protected void redrawImage() {
        // The old image's thumbnail is removed before the field is replaced, otherwise it could no
        // longer be found to remove.
        ThumbnailManager.removeThumbnail(image);
        image = MainFrame.getMainFrame().getResultPanel(
                GroupiePlusResultPanel.class).getCurve3Image(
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
                Resource.getLabel("label_resultats_complementaires_groupie_plus");
        // Indices are shown starting from 1. The pile number is looked up through availablePiles;
        // for example with availablePiles {3, 7} and pileIndices {1}, the title reads pile 8.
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
