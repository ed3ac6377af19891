/*
 * Paints mesh zones as translucent blue rectangles with darker outlines, only in the 2D top view,
 * inside the current plate's frame. The graphics context is shifted by the plate's coordinates and
 * rotated by its orientation, each zone is then drawn, and the same transforms are undone in
 * reverse order. Zones whose bounds throw are skipped or drawn with zero size. No thumbnail is
 * offered.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Zone de maillage, dessinee uniquement en vue 2D de dessus.
 */
public class ElementZone extends AbstractPaintZone {
    public ElementZone(List2<ZoneValue> zones) {
        super(Resource.getLabel("zones_maillage"), zones);
    }

    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo){
        // Hidden objects draw nothing and leave the graphics context untouched.
        if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
            return;
        Stroke fineStroke =  new AdaptiveStroke(paintInfo);
        // An alpha of 70 out of 255 keeps overlapping zones and the drawing beneath them visible;
        // the outline colour is this colour darkened twice.
        Paint blue = new Color(Color.BLUE.getRed(),Color.BLUE.getGreen(),Color.BLUE.getBlue(), 70);
        Paint darkBlue = ((Color)blue).darker().darker();
        // Scale from model units to drawing units: a zone from x=2 to x=5 becomes a rectangle 45
        // units wide starting at 30.
        double fact = 15.;
        g2d.setStroke(fineStroke);
        g2d.setPaint(blue);
        // Every other view type falls through and paints nothing.
        if(paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()){
            // Translation comes before rotation so the plate turns about its own origin; the
            // orientation is in degrees and is negated before conversion to radians.
            g2d.translate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact, //Translation en X
                    -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);	    //Translation en Y
            //Orientation de la plaque
            if(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            // Walks _zones directly, with no selection handling and no reordering.
            for(int i=0 ; i<_zones.size() ; i++){
                try{
                    Point2D point = new Point2D.Double(_zones.get(i).getMinX(), _zones.get(i).getMinY());
                    double lgr, htr;
                    try{
                        // If a bound throws IllegalArgumentException, the width or height falls
                        // back to 0 and only a degenerate rectangle is drawn.
                        lgr = (_zones.get(i).getMaxX() - _zones.get(i).getMinX()) * fact;
                    }catch(IllegalArgumentException e){
                        lgr = 0;
                    }
                    try{
                        htr = (_zones.get(i).getMaxY() - _zones.get(i).getMinY()) * fact;
                    }catch(IllegalArgumentException e){
                        htr = 0;
                    }
                    // Y is flipped: a zone with minY=1 and maxY=3 gives htr=30 and a top at
                    // -30-15=-45, so it spans -45 to -15 on screen.
                    g2d.fill(new Rectangle2D.Double(point.getX()*fact , -htr-point.getY()*fact , lgr, htr));
                    // The outline uses the darker paint, then blue is restored for the next zone's
                    // fill.
                    g2d.setPaint(darkBlue);
                    g2d.draw(new Rectangle2D.Double(point.getX()*fact , -htr-point.getY()*fact , lgr, htr));
                    g2d.setPaint(blue);
                }catch(ArrayIndexOutOfBoundsException e){	//Cette exception arrive en cas de zones inexistantes (pb d'edition de fichier). Il suffit de ne pas les dessiner.
                }catch(IllegalArgumentException e){}
            }
            //Remise a zero de l'orientation et des translations
            //Orientation de la plaque
            if(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            // Undone after the rotation, mirroring the setup order, so later painters get the
            // transform they had before this call.
            g2d.translate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact, //Translation en X
                    paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);     //Translation en Y
        }
    }

    /**
     * This zone type has no thumbnail.
     */
    public Image getThumbnail(PaintInfo paintInfo) {
        return null;
    }
}
