package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.file.A03Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoCurve1GraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.metier.module.Tasseldo;

/**
 * Modélise une image construite sur la base de la première courbe de résultats Tasseldo (contraintes et tassements) pour un ensemble de points
 * de calcul.
 */
public class TasseldoCurve1GraphicalResultPrintShot extends GraphicalResultPrintShot<Tasseldo, TasseldoResultPanel> {

    /**
     * Indices des points de calculs imprimés
     */
    private int[] calculationPointsIndices;

    /**
     * Type de calcul du module utilisé pour générer le cliché d'impression
     */
    private final Tasseldo.CalculationType calculationType;

    /**
     * Crée un cliché d'impression rasterisé de la première courbe de résultats graphique Tasseldo.
     *
     * @param image
     *            l'image rasterisée de la première courbe de résultats graphique Tasseldo.
     * @param calculationPointsIndices
     *            indices des points de calcul utilisés pour créer cette image rasterisée.
     */
    public TasseldoCurve1GraphicalResultPrintShot(DivisibleImage image, int[] calculationPointsIndices) {
        super(image, Tasseldo.MODULE);
        // The calculation type is captured at creation so isValid can detect a later change in the
        // module.
        calculationType = Tasseldo.MODULE.getCalculationType();
        this.calculationPointsIndices = calculationPointsIndices;
    }

    /**
     * @return un panneau pour configurer l'image de cliché d'impression.
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasseldoCurve1GraphicalResultConfigurationPanel(this);
    }

    /**
     * @return indices des points de calcul imprimés dans l'image rasterisée
     */
    public int[] getCalculationPointsIndices() {
        return calculationPointsIndices;
    }

    /**
     * Fixe indices des points de calcul imprimés dans l'image rasterisée
     *
     * @param calculationPointsIndices
     *            indices des points de calcul imprimés dans l'image rasterisée.
     */
    public void setCalculationPointsIndices(int[] calculationPointsIndices) {
        // Unlike the Tasplaq setters, this always redraws; the array is stored by reference, not
        // copied.
        this.calculationPointsIndices = calculationPointsIndices;
        redrawImage();
        setModified();
    }

    /**
     * Redessine l'image imprimée (par exemple après modification d'un paramètre public).
     */
    @Override
    protected void redrawImage() {
        // Drop the thumbnail keyed on the old image before replacing it.
        PrintShot.ThumbnailManager.removeThumbnail(image);

        // Redrawing depends on the Tasseldo result panel currently held by the main frame.
        image = ((TasseldoResultPanel) (MainFrame.getMainFrame().getResultPanel(TasseldoResultPanel.class))).getCurve1Image(width, height,
                calculationPointsIndices);
        PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * @return le titre du cliché d'impression.
     */
    @Override
    public String getTitle() {
        String title = Resource.getLabel("label_contraintes_tassements_tasseldo");
        // With one point, its 1-based number and X;Y;Z coordinates are shown, taken from the
        // panel's decoder.
        if (calculationPointsIndices.length == 1) {
            A03Decoder.CalculationPointResult calculationPoint = ((TasseldoResultPanel) (MainFrame.getMainFrame()
                    .getResultPanel(TasseldoResultPanel.class))).getA03Decoder().getCalculationPoint(calculationPointsIndices[0]);
            Formatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
            // Indices are 0-based; the title numbers from 1, so index 0 prints as point 1.
            title += " " + Resource.getLabel("au_point") + " " + (calculationPointsIndices[0] + 1);
            try {
                title += " (" + formatter.valueToString(calculationPoint.getX()) + ";" + formatter.valueToString(calculationPoint.getY()) + ";"
                        + formatter.valueToString(calculationPoint.getZ()) + ")";
            } catch (ParseException e) {
                // les coordonnées sont alors omises du titre
            }
        } else if (calculationPointsIndices.length <= 8) {
            // Au plus 8 points : ils sont tous énumérés
            title += " " + Resource.getLabel("aux_points") + " ";
            // For 2 to 8 points, indices {0, 2, 4} give "1, 3 et 5": commas before the last two,
            // "et" before the last.
            for (int i = 0; i < calculationPointsIndices.length; i++)
                if (i < calculationPointsIndices.length - 2)
                    title += (calculationPointsIndices[i] + 1) + ", ";
                else if (i < calculationPointsIndices.length - 1)
                    title += (calculationPointsIndices[i] + 1) + " " + Resource.getLabel("et") + " ";
                else
                    title += (calculationPointsIndices[i] + 1) + "";
        } else {
            // Au-delà de 8 points, seul leur nombre est indiqué
            title += " " + Resource.getLabel("a") + " " + calculationPointsIndices.length + " " + Resource.getLabel("points2");
        }
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Stored indices and image belong to one calculation type; if the module's type changes,
        // the shot is invalid.
        return super.isValid() && (Tasseldo.MODULE.getCalculationType() == calculationType);
    }

}
