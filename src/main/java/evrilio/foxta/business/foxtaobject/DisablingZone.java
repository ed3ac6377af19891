package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Zone de desactivation.
 */
public class DisablingZone extends AbstractPaintZone {
    /**
     * Zones of the plate, intersected with each disabling zone in the front view to give the
     * height profile.
     */
    private final List2<ZoneValue> plaqueZones;
    public DisablingZone(List2<ZoneValue> dataZones, List2<ZoneValue> plaqueZones){
        super(Resource.getLabel("zones_desactivation"), dataZones);
        this.plaqueZones = plaqueZones;
    }

    /**
     * Draws the selected zone last so it sits on top; the plate transform is applied before
     * drawing and undone in reverse order afterwards, so the caller's Graphics2D state is
     * restored.
     */
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo){
        if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
            return;
        //Copie des zones sur lesquelles travailler (les ZoneValue ne sont pas modifiees, seule la copie changera si necessaire)
        List2<ZoneValue> copy = _zones.cloneList();
        //Si l'une des zones est selectionnee, l'ajoute a la fin de la liste afin qu'elle soit dessinee au dessus des autres
        if(getSelectedIndex() > -1)
            copy.add(copy.remove(getSelectedIndex()));
        // The hatching and fine stroke are the default state; every selection outline below
        // switches to red and bold, then switches back before the next zone.
        Stroke fineStroke =  new AdaptiveStroke(paintInfo);
        Stroke boldStroke =  new AdaptiveStroke(3, paintInfo);
        Paint hatching = new Hatching(paintInfo.getPaintPanelDimensions());	//Dessin en motif hachure
        Paint red = Color.RED;
        // Model units are scaled by 15 to screen units, so a zone from x = 1 to x = 3 is drawn 30
        // units wide.
        double fact = 15.;    //Facteur de taille du mode de dessin standard
        //Pour le mode de dessin plaque : ne fait le dessin que si les conditions correspondent aux 'PlateMode's
        Plate.PlateMode plateMode = null;   //null : mode de dessin standard (pas un mode plaque)
        // plateMode stays null outside the plate module, which selects the standard drawing with
        // full translation and rotation.
        if(paintInfo.getCurrentModule() == Tasplaq.getModule())
            plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
        g2d.setStroke(fineStroke);
        g2d.setPaint(hatching);
        //Dessin 2D en vue du haut
        if(paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()){
            // The Y translation is negated because screen Y grows downward while model Y grows
            // upward.
            g2d.translate((plateMode == null || plateMode.needXTranslation())? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, //Translation en X si necessaire
                          (plateMode == null || plateMode.needYTranslation())? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);    //Translation en Y si necessaire
            //Orientation de la plaque si necessaire
            if((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            // After the reordering, index copy.size()-1 is the selected zone whenever a selection
            // exists.
            for(int i=0 ; i<copy.size() ; i++){
                Point2D point;
                try{
                    point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());
                }catch(ArrayIndexOutOfBoundsException e){
                    continue;
                }
                //Ne dessine les zones que si l'on n'est pas en mode plaque, ou si l'on veut dessiner les zones tasplan avec le TASPLAQ
                if(plateMode == null || plateMode.isUsableInTasplaq()){
                    // A zone with missing bounds raises ArrayIndexOutOfBoundsException; it is
                    // skipped and the loop moves to the next zone.
                    try{
                        double lgr, htr;
                        // A bound that cannot be read gives a zero width instead of stopping the
                        // drawing.
                        try{
                            lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                        }catch(IllegalArgumentException e){
                            lgr = 0;
                        }
                        try{
                            htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
                        }catch(IllegalArgumentException e){
                            htr = 0;
                        }
                        // The rectangle's top edge is at -(minY*fact + htr), so after the Y flip
                        // it spans minY to maxY.
                        g2d.fill(new Rectangle2D.Double(point.getX()*fact , -htr-point.getY()*fact , lgr, htr));
                        if(getSelectedIndex() > -1 && i == copy.size()-1 && !paintInfo.isNoSelection()){
                            g2d.setPaint(red);
                            g2d.setStroke(boldStroke);
                            g2d.draw(new Rectangle2D.Double(point.getX()*fact , -htr-point.getY()*fact , lgr, htr));
                            //Ne dessine pas la selection s'il n'y a aucune zone selectionnee (getSelectedIndex == -1)
                            g2d.setPaint(hatching);
                            g2d.setStroke(fineStroke);
                        }
                    }catch(ArrayIndexOutOfBoundsException e){}	//Cette exception arrive en cas de zones inexistantes (pb d'edition de fichier). Il suffit de ne pas les dessiner.
                }
                //Ne dessine les zones que si l'on veut dessiner les zones tasdisq avec le TASPLAQ
                if(plateMode != null && plateMode.isUsableInTasdisq()){
                    // In this mode the zone is a ring: minX is the inner radius and the width
                    // (maxX-minX) is its thickness, both around the plate origin.
                    double lgr;
                    try{
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    }catch(IllegalArgumentException e){
                        lgr = 0;
                    }
                    // Outer disc of radius minX*fact+lgr; for minX = 2 and maxX = 3 this gives
                    // radius 45 with a hole of radius 30.
                    Area area = new Area(new Ellipse2D.Double(-point.getX()*fact-lgr, -point.getX()*fact-lgr, point.getX()*fact*2+2*lgr, point.getX()*fact*2+2*lgr));
                    // Removing the inner disc leaves only the ring, so the hatching does not cover
                    // the centre.
                    area.subtract(new Area(new Ellipse2D.Double(-point.getX()*fact, -point.getX()*fact, point.getX()*fact*2, point.getX()*fact*2)));
                    g2d.fill(area);
                    if(getSelectedIndex() > -1 && i == copy.size()-1 && !paintInfo.isNoSelection()){
                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);
                        // Both circles are outlined for the selection because the ring has two
                        // edges.
                        g2d.draw(new Ellipse2D.Double(-point.getX()*fact, -point.getX()*fact, 2*point.getX()*fact, 2*point.getX()*fact));
                        g2d.draw(new Ellipse2D.Double(-point.getX()*fact-lgr, -point.getX()*fact-lgr, 2*(point.getX()*fact+lgr), 2*(point.getX()*fact+lgr)));
                        g2d.setPaint(hatching);
                        g2d.setStroke(fineStroke);
                    }
                }
                //Ne dessine les zones que si l'on veut dessiner les zones tasplan avec le TASPLAQ
                if(plateMode != null && plateMode.isUsableInTasplan()){
                    double lgr;
                    try{
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    }catch(IllegalArgumentException e){
                        lgr = 0;
                    }
                    // In this mode only X is meaningful: a fixed vertical band from -300 to 200
                    // covers the drawing height.
                    g2d.fill(new Rectangle2D.Double(point.getX()*fact, -300, lgr, 500));
                    if(getSelectedIndex() > -1 && i == copy.size()-1 && !paintInfo.isNoSelection()){
                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);
                        g2d.draw(new Rectangle2D.Double(point.getX()*fact, -300, lgr, 500));
                        g2d.setPaint(hatching);
                        g2d.setStroke(fineStroke);
                    }
                }
            }
            //Remise a zero de l'orientation et des translations
            //Orientation de la plaque si necessaire
            if((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            g2d.translate((plateMode == null || plateMode.needXTranslation())? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, //Translation en X si necessaire
                          (plateMode == null || plateMode.needYTranslation())? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);   //translation en Y si necessaire
        }
        else
        //Dessin 2D en vue de face
        if(paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView()){
            // The front view draws thickness profiles of plates only, so nothing is drawn in the
            // standard mode.
            if(plateMode == null)	//N'a de sens que en mode plaque
                return;
            // Vertical values are divided by this ratio so Z can use a different scale from X.
            final double ratio = paintInfo.getXYRatio();
            //Compilation des zones de la plaque
            ZoneValue[] compiledValeurZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
            //Dessine les zones les unes apres les autres
            for(int i=0 ; i<copy.size() ; i++){
                // The points start with the two base corners at plate level Z, from x2 back to x1;
                // the height points added below close the polygon along the top.
                ZoneValue valeurZone = copy.get(i);
                //Recupere les valeurs x de cette zone
                double x1 = valeurZone.getMinX();
                double x2 = valeurZone.getMaxX();
                List2<Point2D> points = new SmartList<Point2D>();
                if(plateMode != null && plateMode.isUsableInTasdisq()){
                    points.add(new Point2D.Double(x2*fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*fact/ratio));
                    points.add(new Point2D.Double(x1*fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*fact/ratio));
                }
                if(plateMode != null && plateMode.isUsableInTasplan()){
                    points.add(new Point2D.Double((x2+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*fact/ratio));
                    points.add(new Point2D.Double((x1+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*fact/ratio));
                }
                //Cree la liste des zones correspondant a cette zone
                List2<ZoneValue> valeurZonesHauteurs = new SmartList<ZoneValue>();
                //Ne garde que les ZoneValue superposees a la zone
                for(ZoneValue aCompiledValeurZone : compiledValeurZones){
                    //Si non superposees, alors passe a la suivante
                    ZoneValue zoneInter = DefaultZoneValue.getIntersection(aCompiledValeurZone, valeurZone);
                    // Only the parts of the plate zones that overlap this zone are kept.
                    if(zoneInter == null)
                        continue;
                    valeurZonesHauteurs.add(zoneInter);
                }
                //Superposition nulle : ajoute une ZoneValue d'epaisseur nulle pour avoir le bon dessin
                if(valeurZonesHauteurs.isEmpty()){
                    // With no overlap, one zero-thickness zone from x1 to x2 still gives a flat
                    // polygon.
                    ZoneValue zoneValue = new DefaultZoneValue(x1, x2, 0, 1);
                    zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.);
                    valeurZonesHauteurs.add(zoneValue);
                }
                else{
				    /* Remplit les vides avec des ZoneValue d'epaisseur nulle
				     * Attention, la liste n'etant pas complete, s'il y a un vide :
				     * valeurZonesHauteurs.get(idx + 1).getMinX() > valeurZonesHauteurs.get(idx).getMaxX()
				     */
                    for(int j = valeurZonesHauteurs.size()-2 ; j>=0 ; j--)
                        if(valeurZonesHauteurs.get(j+1).getMinX() > valeurZonesHauteurs.get(j).getMaxX()){
                            ZoneValue zoneValue = new DefaultZoneValue(valeurZonesHauteurs.get(j).getMaxX(), valeurZonesHauteurs.get(j+1).getMinX(), 0, 1);
                            zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.);
                            valeurZonesHauteurs.add(j+1, zoneValue);
                        }
                    //Ajoute des zones au debut et a la fin si necessaire
                    if(valeurZonesHauteurs.getFirst().getMinX() > x1){
                        ZoneValue zoneValue = new DefaultZoneValue(x1, valeurZonesHauteurs.getFirst().getMinX(), 0, 1);
                        zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.);
                        valeurZonesHauteurs.add(0, zoneValue);
                    }
                    if(valeurZonesHauteurs.getLast().getMaxX() < x2){
                        ZoneValue zoneValue = new DefaultZoneValue(valeurZonesHauteurs.getLast().getMaxX(), x2, 0, 1);
                        zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.);
                        valeurZonesHauteurs.add(zoneValue);
                    }
                }
                //Puis, ajoute les points selon les diverses hauteurs
                for(ZoneValue aValeurZonesHauteur : valeurZonesHauteurs){
                    // A zone without a thickness defaults to 1.
                    double height = aValeurZonesHauteur.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.);
                    if(plateMode != null && plateMode.isUsableInTasdisq()){
                        points.add(new Point2D.Double(aValeurZonesHauteur.getMinX()*fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()+height)*fact/ratio));
                        points.add(new Point2D.Double(aValeurZonesHauteur.getMaxX()*fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()+height)*fact/ratio));
                    }
                    if(plateMode != null && plateMode.isUsableInTasplan()){
                        points.add(new Point2D.Double((aValeurZonesHauteur.getMinX()+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()+height)*fact/ratio));
                        points.add(new Point2D.Double((aValeurZonesHauteur.getMaxX()+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()+height)*fact/ratio));
                    }
                }
                // Base points come first and the top points run from left to right, giving one
                // closed outline.
                DoublePolygon doublePolygon = new DoublePolygon(points.toArray(new Point2D[points.size()]));
                g2d.fill(doublePolygon);
                //Derniere zone : c'est cette zone qui est selectionnee
                if(getSelectedIndex() > -1 && i == copy.size()-1 && !paintInfo.isNoSelection()){
                    g2d.setPaint(red);
                    // The paint and stroke are not reset after this outline, but it is the last
                    // zone drawn.
                    g2d.setStroke(new AdaptiveStroke(2, paintInfo));
                    g2d.draw(doublePolygon);
                }
            }
        }
    }

    /**
     * Returns null outside the plate module, so no icon is shown there.
     */
    public Image getThumbnail(PaintInfo paintInfo) {
        if(paintInfo.getCurrentModule() != Tasplaq.getModule())
            return null;
        @SuppressWarnings("serial")
        Thumbnail thumb = new Thumbnail(){
            @Override
            protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
                Random random = new Random();
                // Each thumbnail gets random half-sizes from 4 to 14, centred on the 32x32 image.
                double xr = 4 + random.nextDouble() * 10;
                double yr = 4 + random.nextDouble() * 10;
                Rectangle2D rectangle = new Rectangle2D.Double(16-xr, 16-yr, 2*xr, 2*yr);
                g2d.setPaint(new Hatching(new Dimension(getWidth(), getHeight())));
                g2d.fill(rectangle);
            }
        };
        return thumb.render(paintInfo);
    }
}
