/*
 * Paints a set of rectangular load zones onto a Graphics2D in one of two 2D views, and supplies a
 * thumbnail for the Tasplaq module. In the top view each zone becomes a translucent rectangle, an
 * annulus or a vertical band, chosen by the plate mode's flags. These shapes are drawn in the
 * plate's translated and rotated frame, which is undone afterwards. In the front view each zone is
 * drawn as a filled outline that follows the thickness profile from the plaqueZones list, with
 * arrows on top whose length is scaled by the largest charge among all zones. In both views the
 * selected zone is moved to the end of a reordered list, so it is painted last and gets a red
 * outline.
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
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Holds two zone lists: the zones passed to the superclass are the ones painted, while plaqueZones
 * only supplies the thickness profile that the front view draws the loads on top of.
 */
public class DistributedLoadZone extends AbstractPaintZone {

    /**
     * Read only in the front view. There it is turned into compiled zones whose EPAISSEUR_ZONE
     * values give the height at which each load outline and arrow starts. The reference is kept as
     * given.
     */
    private final List2<ZoneValue> plaqueZones;

    /**
     * dataZones become the painted zones held by the superclass, under a label from Resource;
     * plaqueZones is stored without any checks.
     */
    public DistributedLoadZone(List2<ZoneValue> dataZones, List2<ZoneValue> plaqueZones) {
        super(Resource.getLabel("zones_chargement_reparti"), dataZones);
        this.plaqueZones = plaqueZones;
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        // Invisible objects draw nothing and leave the Graphics2D untouched.
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
            return;

        final double zoomFactor = paintInfo.getZoomFactor();

        // The selected zone is moved to the end of the list returned by cloneList, so it is
        // painted over the others. From here on, i == copy.size() - 1 identifies it. This relies
        // on getSelectedIndex returning -1 or a valid index into _zones.
        List2<ZoneValue> copy = _zones.cloneList();
        if (getSelectedIndex() > -1) {
            copy.add(copy.remove(getSelectedIndex()));
        }

        // Both strokes are built from paintInfo; boldStroke only marks the selected zone in the
        // top view.
        Stroke fineStroke = new AdaptiveStroke(paintInfo);
        Stroke boldStroke = new AdaptiveStroke(3, paintInfo);

        // Alpha 70 of 255 keeps fills translucent, so overlapping zones and what lies beneath stay
        // visible. The fully transparent variants are the end colours of the gradient fades used
        // for the band and its edges.
        Paint orange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 70);
        Paint transparentOrange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 0);
        Paint darkOrange = ((Color)orange).darker().darker();
        Paint transparentDarkOrange = new Color(((Color)orange).getRed(), ((Color)orange).getGreen(), ((Color)orange).getBlue(), 0);
        Paint red = Color.RED;
        Paint transparentRed = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);

        // Every model coordinate and length is multiplied by fact before drawing, e.g. a zone from
        // x = 1 to x = 4 spans 15 to 60 in drawing units.
        final double
                fact    = 15;
        ;
        // plateMode stays null outside the Tasplaq module. A null mode is read as "translate,
        // rotate and draw rectangles", while the ring and band shapes need a non-null mode.
        Plate.PlateMode plateMode = null;
        if (paintInfo.getCurrentModule() == Tasplaq.getModule())
            plateMode = (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getPlateMode();

        // Fine stroke and orange paint are the resting state. Every branch below that switches to
        // red, darkOrange or the bold stroke switches back before the next zone.
        g2d.setStroke(fineStroke);
        g2d.setPaint(orange);

        // Moves the origin to the plate coordinates, with Y negated because screen y grows
        // downwards, then rotates by minus the plate orientation. Zone coordinates can then be
        // drawn relative to the plate. Both steps are reversed in the opposite order after the
        // loop.
        if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) {
            g2d.translate(plateMode != null && !plateMode.needXTranslation() ? 0.0 : (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX() * fact,
                    plateMode != null && !plateMode.needYTranslation() ? 0.0 : -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getY() * fact
            );

            // Orientation is given in degrees, e.g. 90 becomes a rotation of -PI/2 radians.
            if ((plateMode == null || plateMode.needRotation()) && (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getOrientation() != 0.0) {
                g2d.rotate(-(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getOrientation() * Math.PI / 180);
            }

            for (int i = 0; i < copy.size(); i++) {
                Point2D
                        point
                ;
                // Only the lower-left corner is taken here; each shape branch re-reads the maxima
                // itself.
                point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());

                // Rectangle shape: the y coordinate is negated and offset by the height, so the
                // rectangle's bottom edge sits at minY. For example, minX 1, minY 2, maxX 4, maxY
                // 3 gives x 15, y -45, width 45, height 15.
                if (plateMode == null || plateMode.isUsableInTasplaq()) {
                    double
                            lgr
                            ,
                            htr
                    ;
                    // An ArrayIndexOutOfBoundsException anywhere in this block is swallowed,
                    // leaving this zone's rectangle partly drawn or not drawn, and the loop goes
                    // on with the next zone.
                    try {
                        try {
                            // If a getter throws IllegalArgumentException, the extent becomes 0,
                            // giving a zero-width or zero-height rectangle rather than skipping
                            // the zone.
                            lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                        } catch (IllegalArgumentException ex) {
                            lgr = 0.0;
                        }
                        try {
                            htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
                        } catch (IllegalArgumentException ex) {
                            htr = 0.0;
                        }
                        g2d.fill(
                                new Rectangle2D.Double(point.getX() * fact,
                                        -htr - point.getY() * fact,
                                        lgr,
                                        htr)
                        );
                        // Only the last zone of the reordered list can be the selected one. It
                        // gets a red bold outline unless paintInfo asks for no selection; every
                        // other zone gets a darkOrange fine outline.
                        if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
                            g2d.setPaint(red);
                            g2d.setStroke(boldStroke);
                            g2d.draw(
                                    new Rectangle2D.Double(point.getX() * fact,
                                            -htr - point.getY() * fact,
                                            lgr,
                                            htr)
                            );
                            g2d.setPaint(orange);
                            g2d.setStroke(fineStroke);
                        } else {
                            g2d.setPaint(darkOrange);
                            g2d.draw(
                                    new Rectangle2D.Double(point.getX() * fact,
                                            -htr - point.getY() * fact,
                                            lgr,
                                            htr)
                            );
                            g2d.setPaint(orange);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                    }
                }

                // Ring shape centred on the plate origin: the inner radius is minX * fact and the
                // ring width is the zone's X extent, so minX 2 and maxX 3 give radii 30 and 45.
                // The zone's Y values are not used.
                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                    double
                            lgr
                    ;
                    try {
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    } catch (IllegalArgumentException ex) {
                        lgr = 0.0;
                    }
                    Area
                            area
                    ;
                    // The annulus is the larger disc minus the smaller one, built as Area objects
                    // so the fill leaves the inner disc empty.
                    area = new Area(new Ellipse2D.Double(-point.getX() * fact - lgr,
                            -point.getX() * fact - lgr,
                            point.getX() * fact * 2 + 2 * lgr,
                            point.getX() * fact * 2 + 2 * lgr));
                    area.subtract(new Area(new Ellipse2D.Double(-point.getX() * fact,
                            -point.getX() * fact,
                            point.getX() * fact * 2,
                            point.getX() * fact * 2)));
                    g2d.fill(area);
                    // The two outlined circles are the same inner and outer boundaries as the
                    // filled annulus.
                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);

                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact,
                                -point.getX() * fact,
                                point.getX() * fact * 2,
                                point.getX() * fact * 2));
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr,
                                -point.getX() * fact - lgr,
                                (point.getX() * fact + lgr) * 2,
                                (point.getX() * fact + lgr) * 2));

                        g2d.setPaint(orange);
                        g2d.setStroke(fineStroke);
                    } else {
                        g2d.setPaint(darkOrange);

                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact,
                                -point.getX() * fact,
                                point.getX() * fact * 2,
                                point.getX() * fact * 2));
                        g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr,
                                -point.getX() * fact - lgr,
                                (point.getX() * fact + lgr) * 2,
                                (point.getX() * fact + lgr) * 2));

                        g2d.setPaint(orange);
                    }
                }

                // Band shape: a vertical strip whose x range comes from the zone, while its
                // vertical extent is fixed in drawing units whatever the zone's Y values are. The
                // strip covers -200.01 to 100.01, and two extra rectangles fade it out to
                // transparent over another 100 units above and below.
                if (plateMode != null && plateMode.isUsableInTasplan()) {
                    double
                            lgr
                    ;
                    try {
                        lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                    } catch (IllegalArgumentException ex) {
                        lgr = 0.0;
                    }

                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -200.01, lgr, 300.02));

                    // The GradientPaint runs from opaque at y -200 to transparent at y -300, so
                    // the colour vanishes away from the strip.
                    g2d.setPaint(new GradientPaint(0, -200, (Color)orange, 0, -300, (Color)transparentOrange));
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300, lgr, 100));
                    g2d.setPaint(new GradientPaint(0, 100, (Color)orange, 0, 200, (Color)transparentOrange));
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, 100, lgr, 100));

                    // The band's two vertical edges are drawn like the fill: a solid middle part
                    // plus two faded extensions, each faded part with its own gradient paint.
                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);

                        g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));

                        g2d.setPaint(new GradientPaint(0, -200, (Color)red, 0, -300, (Color)transparentRed));
                        g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                        g2d.setPaint(new GradientPaint(0, 100, (Color)red, 0, 200, (Color)transparentRed));
                        g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));

                        g2d.setPaint(orange);
                        g2d.setStroke(fineStroke);
                    } else {
                        g2d.setPaint(darkOrange);

                        g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));

                        g2d.setPaint(new GradientPaint(0, -200, (Color)darkOrange, 0, -300, (Color)transparentDarkOrange));
                        g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                        g2d.setPaint(new GradientPaint(0, 100, (Color)darkOrange, 0, 200, (Color)transparentDarkOrange));
                        g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                        g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));

                        g2d.setPaint(orange);
                    }
                }
            }

            // Undoes the rotation first and then the translation, mirroring the order in which
            // they were applied. Swapping that order would leave a residual offset whenever the
            // orientation is non-zero, and later painters using this Graphics2D would inherit it.
            if ((plateMode == null || plateMode.needRotation()) && (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getOrientation() != 0.0) {
                g2d.rotate((paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getOrientation() * Math.PI / 180);
            }
            g2d.translate(plateMode != null && !plateMode.needXTranslation() ? 0.0 : -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX() * fact,
                    plateMode != null && !plateMode.needYTranslation() ? 0.0 : (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getY() * fact
            );
        } else if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView()) {
            // xyRatio divides every vertical model value in the front view, stretching heights
            // relative to widths.
            final double xyRatio = paintInfo.getXYRatio();

            // The plate zones are compiled once per paint and reused for every load zone, both for
            // the outline profile and for the height under each arrow.
            ZoneValue[]
                    compiledValeurZones = AbstractPaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]))
            ;
            // Any exception thrown inside this block, from mesh generation through drawing, is
            // caught at its end and stops front-view painting for the remaining zones.
            try {
                if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
                    // The mesh is generated only to read the plate's total X length, which scales
                    // the arrow count, head size and amplitude.
                    Automatic2DMesh
                            automaticMesh = (Automatic2DMesh)(paintInfo.getCurrentVariant(TasplaqVariant.class)).generateAutomaticMesh()
                    ;
                    double
                            plateWidth = automaticMesh.getTotalXLength()
                    ;
                    // Collects the largest absolute charge over all zones, using CHARGE_ZONE or
                    // the start and end charges depending on the mode flags, so arrow lengths are
                    // relative. Charges 2 and -4 give 4, and a zone with charge 2 then gets arrows
                    // half the maximum length. If every charge is zero the value stays at
                    // Double.MIN_VALUE, a tiny positive number, and those zones draw no arrows.
                    double
                            maximalAmplitude = Double.MIN_VALUE
                    ;
                    for (ZoneValue valeurZone : copy) {
                        if (plateMode != null && plateMode.isUsableInTasdisq() && Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_ZONE)) > maximalAmplitude) {
                            maximalAmplitude = Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_ZONE));
                        }
                        if (plateMode != null && plateMode.isUsableInTasplan()) {
                            if (Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE)) > maximalAmplitude) {
                                maximalAmplitude = Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE));
                            }
                            if (Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE)) > maximalAmplitude) {
                                maximalAmplitude = Math.abs(valeurZone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE));
                            }
                        }
                    }
                    for (int i = 0; i < copy.size(); i++) {
                        ZoneValue valeurZone = copy.get(i);
                        double x1 = valeurZone.getMinX(), x2 = valeurZone.getMaxX();
                        // The outline starts with its bottom edge at plate Z, from x2 back to x1.
                        // The top points added below run left to right, so the polygon closes
                        // without crossing itself. For Tasplan the plate X coordinate is added to
                        // x; for Tasdisq it is not.
                        List2<Point2D> points = new SmartList();
                        if (plateMode != null && plateMode.isUsableInTasdisq()) {
                            points.add(new Point2D.Double(x2 * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio));
                            points.add(new Point2D.Double(x1 * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio));
                        }
                        if (plateMode != null && plateMode.isUsableInTasplan()) {
                            points.add(new Point2D.Double((x2 + (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio));
                            points.add(new Point2D.Double((x1 + (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio));
                        }

                        // Each compiled plate zone is cut against this load zone, and only the
                        // overlaps that exist define the outline's top edge.
                        List2<ZoneValue>
                                intersectingZoneValues = new SmartList()
                        ;
                        for (ZoneValue compiledZoneValue : compiledValeurZones) {
                            ZoneValue
                                    intersection = DefaultZoneValue.getIntersection(compiledZoneValue, valeurZone)
                            ;
                            if (intersection != null)
                                intersectingZoneValues.add(intersection);
                        }
                        // With no overlap, a single zero-thickness piece spans the whole load
                        // zone, so the outline lies flat at plate level.
                        if (intersectingZoneValues.isEmpty()) {
                            ZoneValue
                                    zoneValue = new DefaultZoneValue(x1, x2, 0.0, 1.0)
                            ;
                            zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
                            intersectingZoneValues.add(zoneValue);
                        } else {
                            // Gaps between consecutive overlaps are filled with zero-thickness
                            // pieces, so the top edge drops to plate level there. The loop runs
                            // downwards so an insertion at a + 1 never shifts an index still to be
                            // visited. It assumes the overlaps arrive ordered by x.
                            for (int a = intersectingZoneValues.size() - 2; a >= 0; a--) {
                                if (intersectingZoneValues.get(a + 1).getMinX() > intersectingZoneValues.get(a).getMaxX()) {
                                    ZoneValue
                                            zoneValue = new DefaultZoneValue(intersectingZoneValues.get(a).getMaxX(),
                                                    intersectingZoneValues.get(a + 1).getMinX(),
                                                    0.0, 1)
                                    ;
                                    zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
                                    intersectingZoneValues.add(a + 1, zoneValue);
                                }
                            }
                            // Leading and trailing gaps up to x1 and x2 are padded the same way.
                            // For example, overlaps [0,2] and [3,5] in a zone from -1 to 6 get
                            // [2,3] between them, [-1,0] in front and [5,6] at the end.
                            if (intersectingZoneValues.getFirst().getMinX() > x1) {
                                ZoneValue
                                        zoneValue = new DefaultZoneValue(x1,
                                                intersectingZoneValues.getFirst().getMinX(),
                                                0.0, 1)
                                ;
                                zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
                                intersectingZoneValues.add(0, zoneValue);
                            }
                            if (intersectingZoneValues.getLast().getMaxX() < x2) {
                                ZoneValue
                                        zoneValue = new DefaultZoneValue(
                                        intersectingZoneValues.getLast().getMaxX(), x2, 0.0, 1)
                                ;
                                zoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
                                intersectingZoneValues.add(zoneValue);
                            }
                        }
                        // Each piece adds its left and right top corners at plate Z plus its
                        // EPAISSEUR_ZONE, with 1.0 passed to get as the default, giving a stepped
                        // top edge.
                        for (ZoneValue intersectingZoneValue : intersectingZoneValues) {
                            double
                                    height = intersectingZoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0)
                            ;
                            if (plateMode != null && plateMode.isUsableInTasdisq()) {
                                points.add(new Point2D.Double(intersectingZoneValue.getMinX() * fact, -((paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                                points.add(new Point2D.Double(intersectingZoneValue.getMaxX() * fact, -((paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            }
                            if (plateMode != null && plateMode.isUsableInTasplan()) {
                                points.add(new Point2D.Double((intersectingZoneValue.getMinX() + (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX()) * fact, -((paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                                points.add(new Point2D.Double((intersectingZoneValue.getMaxX() + (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX()) * fact, -((paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            }
                        }

                        // The filled outline is drawn for every zone; only the selected one, last
                        // in the list, also gets a red edge.
                        g2d.setPaint(orange);
                        DoublePolygon
                                doublePolygon = new DoublePolygon(points.toArray(new Point2D[points.size()]))
                        ;
                        g2d.fill(doublePolygon);

                        if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
                            g2d.setPaint(red);
                            g2d.setStroke(new AdaptiveStroke(2, paintInfo));
                            g2d.draw(doublePolygon);
                        }
                        // Arrows are drawn only when the charge that applies to the plate mode is
                        // non-zero; for Tasplan, either the start or the end charge must be
                        // non-zero.
                        if ((plateMode == null || !plateMode.isUsableInTasdisq() || valeurZone.get(ZoneValue.ValueType.CHARGE_ZONE) != 0.0)
                                &&
                                (plateMode == null || !plateMode.isUsableInTasplan() || valeurZone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE) != 0.0 || valeurZone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE) != 0.0)) {
                            // The arrow count grows with the zone's share of the plate width, with
                            // a minimum of 2 so that j / (xs.length - 1) never divides by zero.
                            // Plate width 10 and zone width 5 give 5 * 1.2 / 10 * 7 = 4.2,
                            // truncated to 4 arrows.
                            double[]
                                    xs = new double[(int) Math.max(Math.abs((x2 - x1) * 1.2 / plateWidth * 7.0), 2)]
                            ;
                            // Samples are spread evenly from x1 to x2 inclusive, shifted by the
                            // plate X coordinate for Tasplan, like the outline points.
                            for (int j = 0; j < xs.length; j++) {
                                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                                    xs[j] = (x2 - x1) * j / (xs.length - 1) + x1;
                                }
                                if (plateMode != null && plateMode.isUsableInTasplan()) {
                                    xs[j] = ((x2 - x1) * j) / (xs.length - 1) + x1 + (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX();
                                }
                            }
                            // The first and last samples are pulled inwards by plateWidth / 50,
                            // e.g. 0.2 for a plate 10 wide.
                            xs[0] += 0.1 * plateWidth / 5;
                            xs[xs.length - 1] -= 0.1 * plateWidth / 5;
                            double[]
                                    ys = new double[xs.length];
                            // ys holds arrow lengths in drawing units, with 50 * plateWidth / 5
                            // for the largest charge. Tasdisq gives every sample the same charge.
                            // Tasplan interpolates linearly from the start charge at j = 0 to the
                            // end charge at the last sample, so start 2, end 4, maximum 4 and
                            // three samples give fractions 0.5, 0.75 and 1.
                            for (int j = 0; j < ys.length; j++) {
                                double
                                        temp = (double) j / (xs.length - 1)
                                ;
                                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                                    ys[j] = 50.0 * plateWidth / 5 * valeurZone.get(ZoneValue.ValueType.CHARGE_ZONE) / maximalAmplitude;
                                }
                                if (plateMode != null && plateMode.isUsableInTasplan()) {
                                    ys[j] = 50.0 * plateWidth / 5 * (temp * valeurZone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE) / maximalAmplitude + (1 - temp) * valeurZone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE) / maximalAmplitude);
                                }
                            }
                            int
                                    curveAllure
                            ; // 1 : both ends non-negative, -1 : both ends non-positive, 0 : sign change
                            // The signs at the two ends decide how a zero-length sample is drawn.
                            // If both ends are on one side, it gets a token length on that side;
                            // with a sign change, it becomes a single point on the curve.
                            if (ys[0] >= 0.0 && ys[ys.length - 1] >= 0.0) {
                                curveAllure = 1;
                            } else if (ys[0] <= 0.0 && ys[ys.length - 1] <= 0.0) {
                                curveAllure = -1;
                            } else {
                                curveAllure = 0;
                            }
                            List2<Point2D>
                                    coordinates = new SmartList()
                            ;
                            // The offset shrinks in drawing units as zoomFactor grows, e.g. 7 at
                            // zoom 2.
                            double
                                    graduationsOffset = 14.0 / zoomFactor
                            ;
                            for (int j = 0; j < ys.length; j++) {
                                double
                                        initialHeight = 0.0
                                ;
                                // The arrow base height is the greatest thickness among the
                                // compiled plate zones that contain the sample, with Tasplan
                                // samples shifted back by the plate X first. A
                                // NullPointerException falls back to the load zone's own
                                // thickness, and a height of 0 is replaced by 1 before plate Z is
                                // added.
                                try {
                                    for (ZoneValue valeurZone1 : compiledValeurZones) {
                                        if (valeurZone1.contains(xs[j] - ((plateMode != null && plateMode.isUsableInTasplan()) ? (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getX() : 0.0), 0.0)) {
                                            if (valeurZone1.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > initialHeight) {
                                                initialHeight = valeurZone1.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                                            }
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    initialHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                                }
                                if (initialHeight == 0.0) {
                                    initialHeight = 1.0;
                                }
                                initialHeight += (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ();
                                // A positive arrow stands above the plate. Its path runs from the
                                // tail down to the tip, 1.5 * plateWidth / 5 above the base, out
                                // to each barb 3 * plateWidth / 5 aside and higher, back to the
                                // tip, and up to the tail again, so the head points down at the
                                // plate.
                                if (ys[j] > 0.0 || ys[j] == 0.0 && curveAllure == 1) {
                                    // A zero sample on a non-negative curve gets length plateWidth
                                    // / 5 so its arrow still shows.
                                    if (ys[j] == 0.0)
                                        ys[j] += plateWidth / 5;
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -initialHeight * fact / xyRatio - ys[j] - 1.5 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact + 3.0 * plateWidth / 5,
                                            -initialHeight * fact / xyRatio - 3.0 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact - 3.0 * plateWidth / 5,
                                            -initialHeight * fact / xyRatio - 3.0 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -initialHeight * fact / xyRatio - ys[j] - 1.5 * plateWidth / 5));
                                } else if (ys[j] < 0.0 || ys[j] == 0.0 && curveAllure == -1) {
                                    // Negative arrows start below plate Z, ignoring thickness, and
                                    // are pushed further down by graduationsOffset. Because ys[j]
                                    // is negative, -ys[j] puts the tail lower and the barbs sit
                                    // below the tip, so the head points up at the plate.
                                    if (ys[j] == 0.0)
                                        ys[j] -= plateWidth / 5;
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio - ys[j] + 1.5 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact + 3.0 * plateWidth / 5,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio + 3.0 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact - 3.0 * plateWidth / 5,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio + 3.0 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5 + graduationsOffset));
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            -(paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ() * fact / xyRatio - ys[j] + 1.5 * plateWidth / 5 + graduationsOffset));
                                } else {
                                    // With a sign change, a zero sample adds one point halfway
                                    // between the upper and lower base levels, so the polyline
                                    // bends through it between the arrows on either side.
                                    coordinates.add(new Point2D.Double(xs[j] * fact,
                                            (-initialHeight - (paintInfo.getCurrentVariant(TasplaqVariant.class)).getPlate().getCoordinates().getZ()) * fact / xyRatio / 2.0 + graduationsOffset / 2.0));
                                }
                            }
                            // All arrows form one polyline: each arrow ends at its tail and the
                            // next begins at its tail, so the joining segments trace the load
                            // curve across the tails. The path is drawn twice, first in darkOrange
                            // and then in opaque Color.ORANGE with a different AdaptiveStroke.
                            g2d.setPaint(darkOrange);
                            g2d.setStroke(new AdaptiveStroke(4, 1, 1, paintInfo));
                            for (int j = 1; j < coordinates.size(); j++) {
                                g2d.draw(new Line2D.Double(coordinates.get(j - 1),
                                        coordinates.get(j)));
                            }
                            g2d.setPaint(Color.ORANGE);
                            g2d.setStroke(new AdaptiveStroke(2, 1, 1, paintInfo));
                            for (int j = 1; j < coordinates.size(); j++) {
                                g2d.draw(new Line2D.Double(coordinates.get(j - 1),
                                        coordinates.get(j)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        // A thumbnail is made only in the Tasplaq module, using the same translucent orange and
        // its darker shade as the drawing; other modules get null.
        if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
            Color
                    orange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 70),
                    darkOrange = orange.darker().darker()
            ;
            return new SurfaceThumbnail(darkOrange, orange, null).render(paintInfo);
        } else return null;
    }
}
