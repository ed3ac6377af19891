/*
 * Draws the zones where nodes have come loose, in the top view and the side view, and supplies a
 * small thumbnail icon. paint works on a copy of the inherited zone list and moves the selected
 * zone to the end, so that it is painted last, over its neighbours, and outlined in red. When the
 * Tasplaq module is current, the plate mode of its variant picks the shape of each zone: a
 * rectangle, a ring around the origin, or a vertical band. In the top view the graphics context is
 * moved into the plate frame and put back in reverse order at the end. In the side view each zone
 * becomes a polygon whose top edge follows the thickness of the plate zones it overlaps.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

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
 * Zone de noeuds décollés
 * Gère l'affichage des zones de noeuds décollés sur la vue de dessus et sur la vue de côté
 */
public class UnstuckNodeZone extends AbstractPaintZone
{
    /**
     * Zones où il y a une plaque
     */
    private final List2<ZoneValue> plaqueZones;

    /**
     * Crée une zone de noeuds décollés
     * @param dataZones zones de noeuds décollés
     * @param plaqueZones zones de plaque
     */
    public UnstuckNodeZone(List2<ZoneValue> dataZones, List2<ZoneValue> plaqueZones)
    {
        // The label comes from the resource bundle, and the data zones go to the parent class,
        // which paint later reads as _zones.
        super(Resource.getLabel("noeuds_decolles"), dataZones);
        // Stored by reference and read only by the side view, where it gives the thickness of the
        // polygon above each stretch of a zone.
        this.plaqueZones = plaqueZones;
    }

    /**
     * Draws every zone in the copied list with the shape that suits the current view and plate
     * mode. Both branches leave the paint set to cyan. The top-view branch also undoes its own
     * translation and rotation.
     */
    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo)
    {
        // ne pas afficher si invisible (contrôle habituel)
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;

        // copie des zones
        List2<ZoneValue> copy = _zones.cloneList();

        // pour pouvoir afficher la zone sélectionnée en "dernier" par dessus ses voisines :
        if (getSelectedIndex() > -1) copy.add(copy.remove(getSelectedIndex()));

        // The normal outline uses the default adaptive width; the selection outline uses width 3
        // so that the selected zone stands out.
        AdaptiveStroke normalStroke = new AdaptiveStroke(paintInfo);
        AdaptiveStroke selectionStroke = new AdaptiveStroke(3, paintInfo);
        // An alpha of 70 out of 255 keeps overlapping zones and the drawing beneath them visible;
        // the alpha-0 variants are the far ends of the fading gradients.
        Color cyan = new Color(Color.CYAN.getRed(), Color.CYAN.getGreen(), Color.CYAN.getBlue(), 70);
        Color cyanTransp = new Color(Color.CYAN.getRed(), Color.CYAN.getGreen(), Color.CYAN.getBlue(), 0);
        Color cyanDark = cyan.darker().darker();
        Color cyanDarkTransp = new Color(cyan.getRed(), cyan.getGreen(), cyan.getBlue(), 0);
        Color red = Color.RED;
        Color redTransp = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
        // Scale from model units to drawing units, applied to every coordinate. For example, a
        // zone from x=2 to x=5 is drawn starting at 30 with a width of 45.
        double fact = 15.0;
        // Stays null outside the Tasplaq module. In the top view null is handled like the
        // rectangle mode, with translation and rotation both applied.
        Plate.PlateMode mode = null;
        if (paintInfo.getCurrentModule() == Tasplaq.getModule())
        {
            mode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
        }

        // Default paint and stroke for the first fill; each outline step below sets them back so
        // that the next zone starts from the same state.
        g2d.setStroke(normalStroke);
        g2d.setPaint(cyan);

        if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) // vue de dessus
        {
            // In Tasplaq the top view shows these zones only when the plate reports
            // isDecollementPlastificationManuel. The return happens before any transform, so there
            // is nothing to undo.
            if (paintInfo.getCurrentModule() == Tasplaq.getModule() && !paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().isDecollementPlastificationManuel()) return;

            // Moves the origin to the plate position, scaled by fact. Y is negated because screen
            // y grows downward, while model y grows upward.
            g2d.translate(mode == null || mode.needXTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                          mode == null || mode.needYTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);

            // Turns the frame by minus the plate orientation, converted from degrees to radians
            // (90 gives -π/2). It is skipped when the orientation is zero.
            if ((mode == null || mode.needRotation())&&
                paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
            {
                g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }

            // Because of the reordering above, the selected zone, if there is one, is the last
            // element of the copy.
            for (int i = 0; i < copy.size(); ++i)
            {
                // The lower-left corner of the zone in model units; every shape below is derived
                // from it.
                Point2D.Double point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());

                // Rectangle shape: a box from the zone's min corner to its max corner.
                if (mode == null || mode.isUsableInTasplaq())
                {
                    // An ArrayIndexOutOfBoundsException anywhere in the rectangle step skips that
                    // shape for this zone only.
                    try
                    {
                        double lgr;
                        try
                        {
                            // If reading the bounds throws IllegalArgumentException, the width
                            // falls back to 0, so the zone is drawn as a flat line instead of
                            // being dropped.
                            lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                        }
                        catch (IllegalArgumentException e)
                        {
                            lgr = 0;
                        }
                        double htr;
                        try
                        {
                            htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
                        }
                        catch (IllegalArgumentException e)
                        {
                            htr = 0;
                        }
                        // The y position flips the axis. With minY 1 and maxY 3, htr is 30, so the
                        // rectangle spans y from -45 to -15, which is -(3*15) to -(1*15).
                        g2d.fill(new Rectangle2D.Double(point.getX() * fact,
                                -htr - point.getY() * fact,
                                lgr,
                                htr));
                        // Only the last element can be the selected zone, and the red outline is
                        // suppressed when paintInfo asks for no selection.
                        if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                        {
                            g2d.setPaint(red);
                            g2d.setStroke(selectionStroke);
                            g2d.draw(new Rectangle2D.Double(point.getX() * fact,
                                                            -htr - point.getY() * fact,
                                                            lgr,
                                                            htr));
                            // Restores the fill colour and thin stroke so that later zones are not
                            // painted red or thick.
                            g2d.setPaint(cyan);
                            g2d.setStroke(normalStroke);
                        }
                        else
                        {
                            g2d.setPaint(cyanDark);
                            g2d.draw(new Rectangle2D.Double(point.getX() * fact,
                                                            -htr - point.getY() * fact,
                                                            lgr,
                                                            htr));
                            g2d.setPaint(cyan);
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        // do nothing
                    }
                }

                // Ring shape centred on the frame origin: minX gives the inner radius and the zone
                // width gives the ring thickness. With minX 2 and maxX 3, the inner radius is 30
                // and the outer radius is 45.
                if (mode != null && mode.isUsableInTasdisq())
                {
                    double lgr;
                    try
                    {
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    }
                    catch (IllegalArgumentException e)
                    {
                        lgr = 0;
                    }
                    // The outer disc has radius minX*fact + lgr, so its bounding square starts at
                    // minus that radius and is twice the radius wide.
                    Area surface = new Area(new Ellipse2D.Double(-point.getX() * fact - lgr,
                        -point.getX() * fact - lgr,
                        point.getX() * fact * 2 + 2 * lgr,
                        point.getX() * fact * 2 + 2 * lgr));
                    // Removing the inner disc leaves only the ring.
                    surface.subtract(new Area(new Ellipse2D.Double(-point.getX() * fact,
                        -point.getX() * fact,
                        point.getX() * fact * 2,
                        point.getX() * fact * 2)));
                    g2d.fill(surface);

                    // The selected zone gets both circles outlined in red; the other zones get
                    // dark cyan circles.
                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                    {
                        g2d.setPaint(red);
                        g2d.setStroke(selectionStroke);
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact,
                            -point.getX() * fact,
                            point.getX() * fact * 2,
                            point.getX() * fact * 2));
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr,
                            -point.getX() * fact - lgr,
                            (point.getX() * fact + lgr) * 2,
                            (point.getX() * fact + lgr) * 2));
                        g2d.setPaint(cyan);
                        g2d.setStroke(normalStroke);
                    }
                    else
                    {
                        g2d.setPaint(cyanDark);
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact,
                            -point.getX() * fact,
                            point.getX() * fact * 2,
                            point.getX() * fact * 2));
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr,
                            -point.getX() * fact - lgr,
                            (point.getX() * fact + lgr) * 2,
                            (point.getX() * fact + lgr) * 2));
                        g2d.setPaint(cyan);
                    }
                }

                // Band shape: a vertical strip at minX*fact, lgr wide. It is solid from y -200.01
                // to 100.01, which is the 300.02 height, and fades out beyond that, up to -300 and
                // down to 200.
                if (mode != null && mode.isUsableInTasplan())
                {
                    double lgr;
                    try
                    {
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    }
                    catch (IllegalArgumentException e)
                    {
                        lgr = 0;
                    }
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -(200 + 0.01), lgr, 300.02));
                    // The gradient runs from full cyan at -200 to transparent at -300, so the
                    // strip above the solid part fades away; the next gradient does the same
                    // below, from 100 to 200.
                    g2d.setPaint(new GradientPaint(0, -200, cyan, 0, -300, cyanTransp));
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300, lgr, 100));
                    g2d.setPaint(new GradientPaint(0, 100, cyan, 0, 200, cyanTransp));
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, 100, lgr, 100));

                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                    {
                        g2d.setPaint(red);
                        g2d.setStroke(selectionStroke);
                        // Both edges of the band are outlined over the solid part, then continued
                        // with red-to-transparent gradients over the fading parts.
                        g2d.draw(new Line2D.Double(point.getX() * fact, -(200 + 0.01), point.getX() * fact, 100 + 0.01));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -(200 + 0.01), point.getX() * fact + lgr, 100 + 0.01));
                        g2d.setPaint(new GradientPaint(0, -200, red, 0, -300, redTransp));
                        g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact , -300));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                        g2d.setPaint(new GradientPaint(0, 100, red, 0, 200, redTransp));
                        g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
                        g2d.setPaint(cyan);
                        g2d.setStroke(normalStroke);
                    }
                    else
                    {
                        g2d.setPaint(cyanDark);
                        // The same edge lines as the selected case, in dark cyan.
                        g2d.draw(new Line2D.Double(point.getX() * fact, -(200 + 0.01), point.getX() * fact, 100 + 0.01));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -(200 + 0.01), point.getX() * fact + lgr, 100 + 0.01));
                        g2d.setPaint(new GradientPaint(0, -200, cyanDark, 0, -300, cyanDarkTransp));
                        g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                        g2d.setPaint(new GradientPaint(0, 100, cyanDark, 0, 200, cyanDarkTransp));
                        g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
                        g2d.setPaint(cyan);
                    }
                }
            }

            // Undoes the rotation before the translation, which is the reverse of the order they
            // were applied in, so that the transform returns to what it was on entry.
            if ((mode == null || mode.needRotation())&&
                paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
            {
                g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }

            g2d.translate(mode == null || mode.needXTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                          mode == null || mode.needYTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
        }
        else if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView()) // vue de côté
        {
            // Vertical coordinates are divided by this ratio so that heights follow the view's
            // vertical scale.
            double xyRatio = paintInfo.getXYRatio();
            // The plate zones, passed through getCompiledZoneValuesFor2D, are the pieces each
            // loose zone is intersected with below.
            ZoneValue[] compiledValeurZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
            // Any exception ends the side-view drawing without an error, and the zones not yet
            // drawn are skipped.
            try
            {
                // Outside Tasplaq nothing is drawn in this view.
                if (paintInfo.getCurrentModule() == Tasplaq.getModule())
                {
                    for (int i = 0; i < copy.size(); ++i)
                    {
                        ZoneValue valeurZone = copy.get(i);
                        double x1 = valeurZone.getMinX();
                        double x2 = valeurZone.getMaxX();
                        // The polygon starts with its base at the plate's Z height, from x2 back
                        // to x1. The top points are then added from left to right, so the outline
                        // closes without crossing itself.
                        List2<Point2D> points = new SmartList<Point2D>();
                        // Tasdisq uses the zone x directly, while Tasplan shifts it by the plate X
                        // coordinate. When both modes apply, the points of the two sets follow
                        // each other in one polygon.
                        if (mode != null && mode.isUsableInTasdisq())
                        {
                            points.add(new Point2D.Double(x2 * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                            points.add(new Point2D.Double(x1 * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                        }
                        if (mode != null && mode.isUsableInTasplan())
                        {
                            points.add(new Point2D.Double((x2 + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                            points.add(new Point2D.Double((x1 + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                        }
                        List2<ZoneValue> intersectingZoneValues = new SmartList<ZoneValue>();
                        for (ZoneValue compiledZoneValue : compiledValeurZones)
                        {
                            // Pieces of the zone that overlap plate zones; pairs with no overlap
                            // are skipped.
                            ZoneValue intersection = DefaultZoneValue.getIntersection(compiledZoneValue, valeurZone);
                            if (intersection != null) intersectingZoneValues.add(intersection);
                        }
                        if (intersectingZoneValues.isEmpty())
                        {
                            // With no overlap at all, a single zero-thickness piece covering x1 to
                            // x2 makes the polygon flat at the plate height.
                            ZoneValue zoneValue = new DefaultZoneValue(x1, x2, 0, 1);
                            zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                            intersectingZoneValues.add(zoneValue);
                        }
                        else
                        {
                            // Walks backwards so that inserting at index+1 never shifts a pair
                            // still to be checked. Each gap is filled with zero thickness; for
                            // example, [0,2] and [3,5] get [2,3] inserted between them. Only
                            // neighbours are compared, so the pieces must already be in increasing
                            // x order.
                            for (int index = intersectingZoneValues.size() - 2; index >= 0; --index)
                            {
                                if (intersectingZoneValues.get(index + 1).getMinX() > intersectingZoneValues.get(index).getMaxX())
                                {
                                    ZoneValue zoneValue = new DefaultZoneValue(intersectingZoneValues.get(index).getMaxX(), intersectingZoneValues.get(index + 1).getMinX(), 0, 1);
                                    zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                                    intersectingZoneValues.add(index + 1, zoneValue);
                                }
                            }
                            // Pads the front, with zero thickness, when the first piece starts
                            // after x1, so that the top edge covers the whole zone.
                            if (intersectingZoneValues.getFirst().getMinX() > x1)
                            {
                                ZoneValue zoneValue = new DefaultZoneValue(x1, intersectingZoneValues.getFirst().getMinX(), 0, 1);
                                zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                                intersectingZoneValues.add(0, zoneValue);
                            }
                            // Pads the end in the same way when the last piece stops before x2.
                            if (intersectingZoneValues.getLast().getMaxX() < x2)
                            {
                                ZoneValue zoneValue = new DefaultZoneValue(intersectingZoneValues.getLast().getMaxX(), x2, 0, 1);
                                zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                                intersectingZoneValues.add(zoneValue);
                            }
                        }
    
                        for (ZoneValue intersectingZoneValue : intersectingZoneValues)
                        {
                            // A piece with no thickness value counts as 1.0.
                            double height = intersectingZoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                            if (mode != null && mode.isUsableInTasdisq())
                            {
                                // The top edge sits at -(Z + height)*fact/xyRatio. With Z 0,
                                // height 0.2 and ratio 1, that gives -3.
                                points.add(new Point2D.Double(intersectingZoneValue.getMinX() * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                                points.add(new Point2D.Double(intersectingZoneValue.getMaxX() * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            }
                            if (mode != null && mode.isUsableInTasplan())
                            {
                                points.add(new Point2D.Double((intersectingZoneValue.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                                points.add(new Point2D.Double((intersectingZoneValue.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            }
                        }
                        g2d.setPaint(cyan);
                        // The collected points form a single polygon, filled in translucent cyan.
                        DoublePolygon polygon = new DoublePolygon(points.toArray(new Point2D[points.size()]));
                        g2d.fill(polygon);
                        // Only the selected zone, which is last in the copy, gets a red outline,
                        // drawn with a width-2 stroke.
                        if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                        {
                            g2d.setPaint(red);
                            g2d.setStroke(new AdaptiveStroke(2, paintInfo));
                            g2d.draw(polygon);
                        }
                    }
                }
            }
            catch (Exception e)
            {
               // les erreurs de dessin sont ignorées
            }
        }
    }

    /**
     * Returns no icon outside Tasplaq. Otherwise it renders a small anonymous Thumbnail that draws
     * a cyan triangle.
     */
    @Override
    public Image getThumbnail(PaintInfo paintInfo)
    {
        if (paintInfo.getCurrentModule() != Tasplaq.getModule()) return null;
        return new FoxtaObject.Thumbnail()
        {
            @Override
            protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo)
            {
                g2d.setColor(Color.CYAN);
                // The triangle's apex is at (16, 10) and its base lies on y=19, from 10.8 to 21.2,
                // so it is symmetric about x=16.
                g2d.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(16, 10), new Point2D.Double(10.8, 19), new Point2D.Double(21.2, 19)}));
            }
        }.render(paintInfo);
    }

}
