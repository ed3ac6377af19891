package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoConsolidationDegreeConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * DivisibleImage pour les graphiques de degré de consolidation de tasseldo
 */
public class TasseldoConsolidationDegreePrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

    /**
     * Index du point de calcul associé au PrintShot
     */
    private int calculationPointIndex;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param calculationPointIndex index du point de calcul
     */
    public TasseldoConsolidationDegreePrintShot(final DivisibleImage image,
                                         final TasseldoVariant variant,
                                         final int calculationPointIndex) {
        super(image, variant);
        this.calculationPointIndex = calculationPointIndex;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panel de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasseldoConsolidationDegreeConfigurationPanel(this);
    }

    /**
     * Renvoie l'index du point de calcul
     * @return l'index du point de calcul
     */
    public int getCalculationPointIndex() {
        return calculationPointIndex;
    }

    /**
     * Définit l'index du point de calcul
     * @param calculationPointIndex index du point de calcul
     */
    public void setCalculationPointIndex(int calculationPointIndex) {
        // The index is not range checked here; an out-of-range value shows up in the redraw or
        // title lookup.
        this.calculationPointIndex = calculationPointIndex;
        redrawImage();
        setModified();
    }

    /**
     * Redéssine l'image associée au PrintShot
     */
    @Override
    protected void redrawImage() {
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the active result panel is a TasseldoResultPanel; the image is drawn
        // for the stored point at the previous size.
        image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreeImage(image.getWidth(), image.getHeight(), calculationPointIndex);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        String title = Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo");
        // With no point selected (index -1) the title names no point.
        if (calculationPointIndex < 0) {
            return title;
        }
        // The calculation points property is cast to CalculationPointGroup and looked up by the
        // same zero-based index used for drawing.
        CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(calculationPointIndex);
        GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
        // The index is zero-based, so it is shown plus one: index 0 appears as point 1.
        title = title + " " + Resource.getLabel("au_point") + " " + (calculationPointIndex + 1);
        // The coordinates appear as (x;y;z) in two-decimal format, for example (1.00;2.50;-3.00).
        title = title + " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";" + formatter.format(calculationPoint.getZ()) + ")";
        return title;
    }



    /**
     * Est-ce que le printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Results must exist and consolidation must be enabled on the variant; otherwise there is
        // no degree to print.
        return variant.getResultManager().resultFilesExist() && variant.consolidationEnabledProperty().get();
    }
}
