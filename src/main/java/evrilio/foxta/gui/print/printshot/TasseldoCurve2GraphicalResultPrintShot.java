package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.file.A03Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoCurve2GraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.metier.module.Tasseldo;

/**
 * Modélise une image construite sur la base de la seconde courbe de résultats Tasseldo (dates et tassements) pour un ensemble de points de
 * calcul.
 */
public class TasseldoCurve2GraphicalResultPrintShot extends GraphicalResultPrintShot<Tasseldo, TasseldoResultPanel> {

    /**
     * Indices des points de calculs imprimés
     */
    private int[] calculationPointsIndices;

    /**
     * Type de calcul du module utilisé pour générer le cliché d'impression
     */
    private final Tasseldo.CalculationType calculationType;

    /**
     * Crée un cliché d'impression rasterisé de la seconde courbe de résultats graphique Tasseldo.
     *
     * @param image
     *            l'image rasterisée de la seconde courbe de résultats graphique Tasseldo.
     * @param calculationPointsIndices
     *            indices des points de calcul utilisés pour créer cette image rasterisée.
     */
    public TasseldoCurve2GraphicalResultPrintShot(DivisibleImage image, int[] calculationPointsIndices) {
        super(image, Tasseldo.MODULE);
        // Captured once; isValid compares it with the module's current type.
        calculationType = Tasseldo.MODULE.getCalculationType();
        this.calculationPointsIndices = calculationPointsIndices;
    }

    /**
     * @return un panneau pour configurer l'image de cliché d'impression.
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasseldoCurve2GraphicalResultConfigurationPanel(this);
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
        // Always redraws; the caller's array is kept by reference, not copied.
        this.calculationPointsIndices = calculationPointsIndices;
        redrawImage();
        setModified();
    }

    /**
     * Redessine l'image imprimée (par exemple après modification d'un paramètre public).
     */
    @Override
    protected void redrawImage() {
        // Old thumbnail removed while the old image is still referenced.
        PrintShot.ThumbnailManager.removeThumbnail(image);

        // Needs the live Tasseldo result panel to draw the second curve.
        image = ((TasseldoResultPanel) (MainFrame.getMainFrame().getResultPanel(TasseldoResultPanel.class))).getCurve2Image(width, height,
                calculationPointsIndices);
        PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * @return le titre du cliché d'impression.
     */
    @Override
    public String getTitle() {
        String title = Resource.getLabel("label_dates_tassements_tasseldo2");
        // A single point shows its 1-based number and formatted X;Y;Z coordinates.
        if (calculationPointsIndices.length == 1) {
            A03Decoder.CalculationPointResult calculationPoint = ((TasseldoResultPanel) (MainFrame.getMainFrame()
                    .getResultPanel(TasseldoResultPanel.class))).getA03Decoder().getCalculationPoint(calculationPointsIndices[0]);
            Formatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
            // Index 0 is shown as point 1.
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
            // For up to 8 points, {1, 4} gives "2 et 5" and {0, 1, 2} gives "1, 2 et 3".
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
        // Invalid once the module's calculation type differs from the one captured at creation.
        return super.isValid() && (Tasseldo.MODULE.getCalculationType() == calculationType);
    }

}
