package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.print.configuration.panel.TaspieGraphicsConfigurationPanel;

/**
 * PrintShot graphique de la taspie
 */
public class TaspieGraphicsPrintShot extends GraphicsPrintShot<TaspieVariant> {

    /**
     * l'index de la zone de sol utilisée pour ce printshot (-1 si le sol n'est pas affiché)
     */
    private int soilIndex;

    /**
     * Création d'un objet de type GraphicsPrintShot
     * @param variant declaration variante
     * @param dataPanel dataPanel à utiliser pour récupérer les données (commentaires) pour l'impression
     * @param foxtaObjectVisibilities visibilités des objets Foxta au moment de la prise de cliché
     * @param viewType nom de la vue
     */
    public TaspieGraphicsPrintShot(TaspieVariant variant, DataPanel<TaspieVariant> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
        // Only the soil-and-pile data panel has a soil zone; any other panel records -1, meaning
        // no soil is shown.
        if (dataPanel instanceof TaspieSoilAndPileDataPanel) {
            this.soilIndex = ((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex();
        }
        else {
            this.soilIndex = -1;
        }
    }

    /**
     * Renvoie un panel permettant de configurer ce PrintShot
     * @return Panel de configuration des printshots graphiques
     */
    @Override
    public Component getConfigurationPanel() {
        return new TaspieGraphicsConfigurationPanel(this);
    }

    /**
     * Accesseur en lecture de l'index de la zone de sol
     * @return l'index ou -1 si le sol n'est pas affiché
     */
    public int getSoilIndex() {
        return this.soilIndex;
    }

    /**
     * Accesseur en écriture de l'index de la zone de sol
     * @param soilIndex l'index ou -1 si le sol n'est pas affiché
     */
    public void setSoilIndex(int soilIndex) {
        // With a panel that has no soil zone, the index stays fixed, -1 when set by the
        // constructor, and the call is ignored.
        if (!(this.dataPanel instanceof TaspieSoilAndPileDataPanel)) {
            return;
        }
        // Setting the same index again skips the redraw and does not mark the shot modified.
        if (this.soilIndex == soilIndex) {
            return;
        }
        // The field and the data panel are updated before the redraw, so the image is drawn from
        // the new soil zone.
        this.soilIndex = soilIndex;
        ((TaspieSoilAndPileDataPanel) this.dataPanel).setSoilIndex(soilIndex);
        redrawImage();
        setModified();
    }


    /**
     * Remplace le {@link DataPanel} utilisé par cette classe pour générer l'image
     * @param dataPanel nouveau panel
     */
    @Override
    public synchronized void setDataPanel(DataPanel<TaspieVariant> dataPanel) {
        // The parent replaces the panel first, so setSoilIndex passes its instanceof check against
        // the new panel.
        super.setDataPanel(dataPanel);
        if (dataPanel instanceof TaspieSoilAndPileDataPanel) {
            // Only a differing index triggers setSoilIndex, avoiding a redraw when the new panel
            // already matches.
            if (((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex() != this.getSoilIndex()) {
                this.setSoilIndex(((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex());
            }
        }
    }
}
