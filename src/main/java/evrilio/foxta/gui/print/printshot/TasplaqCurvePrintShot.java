package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplaqCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * DivisibleImage pour une courbe de tasplaq
 */
public class TasplaqCurvePrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel> {

    /**
     * Quantité physique
     */
    private PhysicalQuantity physicalQuantity;

    /**
     * Type de coupe
     */
    private CrossSectionType crossSectionType;

    /**
     * Position X de la coupe
     */
    private double x;

    /**
     * Position Y de la coupe
     */
    private double y;

    /**
     * Orientation de la coupe
     */
    private double orientation;

    /**
     * Abscisse minimale
     */
    private final double minX;

    /**
     * Abscisse maximale
     */
    private final double maxX;

    /**
     * Ordonnée minimale
     */
    private final double minY;

    /**
     * Ordonnée maximale
     */
    private final double maxY;

    /**
     * Construit une ResultPrintShot
     * @param image Image gérée par les PrintShot
     * @param variant Déclaration variante
     * @param physicalQuantity quantité physique sélectionnée
     * @param crossSectionType type de coupe sélectionné
     * @param x position x de la coupe
     * @param y position y de la coupe
     * @param orientation orientation de la coupe
     * @param minX minimum de l'abscisse
     * @param maxX maximum de l'abscisse
     * @param minY minimum de l'ordonnée
     * @param maxY maximum de l'ordonnée
     */
    public TasplaqCurvePrintShot(final DivisibleImage image,
                          final TasplaqVariant variant,
                          final PhysicalQuantity physicalQuantity,
                          final CrossSectionType crossSectionType,
                          final double x,
                          final double y,
                          final double orientation,
                          final double minX,
                          final double maxX,
                          final double minY,
                          final double maxY) {
        // The bounds are final and are stored only for reading; redrawImage passes the cut
        // position and orientation but not these bounds.
        super(image, variant);
        this.physicalQuantity = physicalQuantity;
        this.crossSectionType = crossSectionType;
        this.x = x;
        this.y = y;
        this.orientation = orientation;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Construit et renvoie un panneau utilisable permettant de configurer le PrintShot
     * @return le panel de configuration
     */
    @Override
    public Component getConfigurationPanel() {
        return new TasplaqCurveConfigurationPanel(this);
    }

    /**
     * Prend la quantité physique depuis le PrintShot
     * @return la quantité physique liée au PrintShot
     */
    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * Définit la quantité physique liée au PrintShot
     * @param physicalQuantity la quantité physique
     * @param refreshImage true si l'image doit être rafraichie
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity, boolean refreshImage) {
        // With refreshImage false, the shot is still marked modified but the image stays stale
        // until a later redraw. This lets several fields change before a single redraw.
        this.physicalQuantity = physicalQuantity;
        if (refreshImage) {
            redrawImage();
        }
        setModified();
    }

    /**
     * Prend le type de coupe depuis le PrintShot
     * @return le type de coupe
     */
    public CrossSectionType getCrossSectionType() {
        return crossSectionType;
    }

    /**
     * Définit le type de coupe
     * @param crossSectionType le type de coupe
     * @param refreshImage true si l'image doit être rafraichie
     */
    public void setCrossSectionType(CrossSectionType crossSectionType, boolean refreshImage) {
        // Same rule as the other setters: pass false for all but the last change to redraw only
        // once.
        this.crossSectionType = crossSectionType;
        if (refreshImage) {
            redrawImage();
        }
        setModified();
    }

    /**
     * Prend la position x depuis le PrintShot
     * @return la position x de la coupe
     */
    public double getX() {
        return x;
    }

    /**
     * Définit la position x
     * @param x la position x de la coupe
     * @param refreshImage true si l'image doit être rafraichie
     */
    public void setX(double x, boolean refreshImage) {
        // The position is stored as given, with no clamp to minX or maxX.
        this.x = x;
        if (refreshImage) {
            redrawImage();
        }
        setModified();
    }

    /**
     * Prend la position y depuis le PrintShot
     * @return la position y de la coupe
     */
    public double getY() {
        return y;
    }

    /**
     * Définit la position y
     * @param y la position y de la coupe
     * @param refreshImage true si l'image doit être rafraichie
     */
    public void setY(double y, boolean refreshImage) {
        // The position is stored as given, with no clamp to minY or maxY.
        this.y = y;
        if (refreshImage) {
            redrawImage();
        }
        setModified();
    }

    /**
     * Prend l'orientation depuis le PrintShot
     * @return l'orientation de la coupe
     */
    public double getOrientation() {
        return orientation;
    }

    /**
     * Définit l'orientation de la coupe
     * @param orientation l'orientation de la coupe
     * @param refreshImage true si l'image doit être rafraichie
     */
    public void setOrientation(double orientation, boolean refreshImage) {
        // Orientation is used in the image and title only for a cut that is neither horizontal nor
        // vertical.
        this.orientation = orientation;

        if (refreshImage) {
            redrawImage();
        }
        setModified();
    }

    /**
     * Prend l'abscisse minimale
     * @return abscisse minimale
     */
    public double getMinX() {
        return minX;
    }

    /**
     * Prend l'abscisse maximale
     * @return abscisse maximale
     */
    public double getMaxX() {
        return maxX;
    }

    /**
     * Prend l'ordonnée minimale
     * @return ordonnée minimale
     */
    public double getMinY() {
        return minY;
    }

    /**
     * Prend l'ordonnée maximale
     * @return ordronnée maximale
     */
    public double getMaxY() {
        return maxY;
    }

    /**
     * Redéssine l'image associée au PrintShot
     */
    @Override
    protected void redrawImage() {
        ThumbnailManager.removeThumbnail(image);
        // The cast assumes the active result panel is a TasplaqResultPanel. The curve comes from
        // its curve sub-panel, drawn with the stored cut and the previous image size.
        image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePanel().getCurveImage(image.getWidth(), image.getHeight(), physicalQuantity, crossSectionType, x, y, orientation);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /**
     * Renvoie le nom du printshot
     * @return title le titre
     */
    @Override
    public String getTitle() {
        String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(this.getPhysicalQuantity().toString()) + " / ";
        // A horizontal cut is identified by Y, a vertical cut by X; any other type shows X, Y and
        // orientation. Example: X=2.5, Y=1, o=30 gives "X=… m Y=… m o=…°" in two-decimal format.
        if (this.getCrossSectionType() == CrossSectionType.HORIZONTAL) {
            title = title + "Y=" + GUIFactory.DECIMAL_FORMATTER_00.format(getY()) + "m";
        }
        else if (this.getCrossSectionType() == CrossSectionType.VERTICAL) {
            title = title + "X=" + GUIFactory.DECIMAL_FORMATTER_00.format(getX()) + "m";
        }
        else {
            title = title + "X=" + GUIFactory.DECIMAL_FORMATTER_00.format(getX()) + "m Y=" + GUIFactory.DECIMAL_FORMATTER_00.format(getY()) + "m o=" + GUIFactory.DECIMAL_FORMATTER_00.format(this.getOrientation()) + "°";
        }
        return title;
    }



    /**
     * Est-ce que le printshot est valide
     * @return validité
     */
    @Override
    public boolean isValid() {
        // Results must exist and the plate mode must allow Tasplaq.
        return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplaq();
    }
}
