package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Representation d'un objet geometrique du logiciel :
 * donnees de positionnement et d'orientation + services de base
 * (dessin et reperage)
 */
public interface FoxtaObject extends Modifiable {
    String getName();
    double getOrientation();
    void setOrientation(double orientation);
    Point3D getCoordinates();
    void setCoordinates(Point3D coordinates);
    void setCoordinates(double x, double y, double z);
    double getXLength();
    void setXLength(double xLength);
    double getYWidth();
    void setYWidth(double yWidth);
    double getZHeight();
    void setZHeight(double zHeight);
    Point2D[] getCorners();
    /**
     * Detecte si un point est contenu dans l'objet
     */
    boolean contains(double x, double y);
    /**
     * Dessin de l'objet dans un contexte graphique precis. L'implementation
     * devra adapter les principales dimensions de l'objet en fonction du module
     * et de la variante courants.
     */
    void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo);
    LabelModel getNameProvider(PaintInfo paintInfo);
    Image getThumbnail(PaintInfo paintInfo);
    ThumbnailProvider getThumbnailProvider();

    /**
     * A 32x32 ARGB image that draws itself; subclasses supply only drawThumbnail.
     */
    public abstract static class Thumbnail extends BufferedImage {
        protected Thumbnail(){
            super(32, 32, BufferedImage.TYPE_INT_ARGB);
        }
        protected abstract void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo);
        /**
         * The graphics context is disposed after drawing, and the image itself is returned so it
         * can be used directly as the Image.
         */
        protected BufferedImage render(PaintInfo paintInfo){
            Graphics2D g2d = this.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            // The background is transparent, but it is never cleared here, so only what
            // drawThumbnail paints becomes visible.
            g2d.setBackground(new Color(0, 0, 0, 0));
            drawThumbnail(g2d, paintInfo);
            g2d.dispose();
            return this;
        }
    }
}
