package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplaqCurveGraphicalResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel.CoordinateItem;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel.Direction;
import evrilio.foxta.metier.module.Tasplaq;

/**
 * Modélise une image construite sur la base d'une courbe de calcul Tasplaq : il représente la variation d'une grandeur physique le long d'un axe du
 * massif.
 */
public class TasplaqCurveGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

    /**
     * Grandeur physique imprimée.
     */
    private PhysicalQuantity physicalQuantity;

    /**
     * Direction imprimée.
     */
    private Direction direction;

    /**
     * Abscisse (abscisse ou ordonnée selon la direction) imprimée.
     */
    private CoordinateItem coordinateItem1;

    /**
     * Abscisse (abscisse ou ordonnée selon la direction) imprimée.
     */
    private CoordinateItem coordinateItem2;

    /**
     * Crée un cliché d'impression rasterisé d'une courbe de résultats graphique Tasplaq.
     *
     * @param image
     *            l'image rasterisée d'une courbe de résultats graphique Tasplaq.
     * @param physicalQuantity
     *            la grandeur physique imprimée.
     * @param direction
     *            la direction imprimée.
     * @param coordinateItem1
     *            la première abscisse (abscisse ou ordonnée selon la direction) imprimée.
     * @param coordinateItem2
     *            la seconde abscisse (abscisse ou ordonnée selon la direction) imprimée.
     */
    public TasplaqCurveGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity, Direction direction,
            CoordinateItem coordinateItem1, CoordinateItem coordinateItem2) {
        // The image passed in is kept as is until a setter asks for a redraw; width and height
        // come from the base class.
        super(image, Tasplaq.MODULE);
        this.physicalQuantity = physicalQuantity;
        this.direction = direction;
        this.coordinateItem1 = coordinateItem1;
        this.coordinateItem2 = coordinateItem2;
    }

    /**
     * @return un panneau pour configurer l'image de cliché d'impression.
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasplaqCurveGraphicalResultConfigurationPanel(this);
    }

    /**
     * @return la première abscisse (abscisse ou ordonnée selon la direction) imprimée.
     */
    public CoordinateItem getCoordinateItem1() {
        return coordinateItem1;
    }

    /**
     * Fixe la première coordonnée imprimée.
     *
     * @param coordinateItem1
     *            la nouvelle première coordonnée imprimée.
     * @param refreshImage
     *            <code>true</code> s'il faut utiliser la nouvelle coordonnée pour redessiner l'image.
     */
    public void setCoordinateItem1(CoordinateItem coordinateItem1, boolean refreshImage) {
        // Each setter stores the value first so that redrawImage, which reads the fields, uses the
        // new one.
        this.coordinateItem1 = coordinateItem1;
        // Callers changing several parameters in a row can pass false for all but the last to draw
        // only once.
        if (refreshImage)
            redrawImage();
        // The shot is marked modified even when no redraw was requested, so the stored image may
        // briefly disagree with the parameters.
        setModified();
    }

    /**
     * @return la seconde abscisse (abscisse ou ordonnée selon la direction) imprimée.
     */
    public CoordinateItem getCoordinateItem2() {
        return coordinateItem2;
    }

    /**
     * Fixe la seconde coordonnée imprimée.
     *
     * @param coordinateItem2
     *            la nouvelle seconde coordonnée imprimée.
     * @param refreshImage
     *            <code>true</code> s'il faut utiliser la nouvelle coordonnée pour redessiner l'image.
     */
    public void setCoordinateItem2(CoordinateItem coordinateItem2, boolean refreshImage) {
        // Same order as setCoordinateItem1: store, optionally redraw, then mark modified.
        this.coordinateItem2 = coordinateItem2;
        if (refreshImage)
            redrawImage();
        setModified();
    }

    /**
     * @return la direction imprimée
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Fixe la nouvelle direction imprimée.
     *
     * @param direction
     *            la nouvelle direction imprimée.
     * @param refreshImage
     *            <code>true</code> s'il faut utiliser la nouvelle direction pour redessiner l'image.
     */
    public void setDirection(Direction direction, boolean refreshImage) {
        // The title labels the coordinates Y or X from this direction, so it changes the title
        // even without a redraw.
        this.direction = direction;
        if (refreshImage)
            redrawImage();
        setModified();
    }

    /**
     * @return la grandeur physique imprimée.
     */
    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * Fixe la nouvelle grandeur physique imprimée.
     *
     * @param physicalQuantity
     *            la nouvelle grandeur physique imprimée.
     * @param refreshImage
     *            <code>true</code> s'il faut utiliser la nouvelle grandeur physique pour redessiner l'image.
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity, boolean refreshImage) {
        // The quantity appears in the title as well as in the curve image.
        this.physicalQuantity = physicalQuantity;
        if (refreshImage)
            redrawImage();
        setModified();
    }

    /**
     * Redessine l'image imprimée (par exemple après modification d'un paramètre public).
     */
    @Override
    protected void redrawImage() {
        // The old thumbnail is removed before the image reference is replaced; afterwards the old
        // image could no longer be used as the key.
        PrintShot.ThumbnailManager.removeThumbnail(image);

        // The new image is produced by the live Tasplaq result panel, which must therefore exist
        // when a redraw occurs.
        image = ((TasplaqResultPanel) (MainFrame.getMainFrame().getResultPanel(TasplaqResultPanel.class))).getCurveImage(width, height,
                physicalQuantity, direction, coordinateItem1, coordinateItem2);
        // A thumbnail is registered for the new image so that previews stay in step with it.
        PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * @return le titre du cliché d'impression.
     */
    @Override
    public String getTitle() {
        String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString()) + " / ";
        // Along X the two coordinates are ordinates, so they are labelled Y1 and Y2; any other
        // direction labels them X1 and X2.
        if (getDirection() == Direction.ALONG_X)
            title += "Y1=" + Tools.convertToPretty(getCoordinateItem1().toString()) + " / Y2="
                    + Tools.convertToPretty(getCoordinateItem2().toString());
        else
            title += "X1=" + Tools.convertToPretty(getCoordinateItem1().toString()) + " / X2="
                    + Tools.convertToPretty(getCoordinateItem2().toString());
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Same rule as the 3D shot: invalid once the plate mode is no longer usable in Tasplaq.
        return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
    }

}
