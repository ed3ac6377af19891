/*
 * Paints each zone as a small yellow-orange disc with a red outline at its minimum x and y corner.
 * It draws only when the object is visible and the view is a 2D top view. Zone coordinates are
 * scaled by 15 with y negated, inside a frame moved to the current plate's coordinates and rotated
 * by its orientation. That translation and rotation are undone before returning.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class NodeZone extends AbstractPaintZone {
    /**
     * Zones go to the superclass under a label looked up in Resource.
     */
    public NodeZone(List2<ZoneValue> zones) {
        super(Resource.getLabel("zones_maillage"), zones);
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        // Model-to-drawing scale, applied alike to the plate offset and to the zone points so they
        // line up.
        final double fact = 15.0;
        Color midYellow = Tools.getMidColor(Color.YELLOW, Color.ORANGE);
        g2d.setStroke(new AdaptiveStroke(paintInfo));

        // Any other view type draws nothing.
        if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) {
            // The y offset is negated because Java2D's y axis grows downward.
            g2d.translate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact,
                    -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);
            if (paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                // Orientation is converted from degrees to radians, for example 90 becomes PI / 2,
                // and applied with a flipped sign like the y axis.
                g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI
                        / 180.0);
            }
            for (int i = 0; i < _zones.size(); ++i) {
                // The radius shrinks as zoom grows, so a zoom factor of 2 gives 1.5 and the marker
                // keeps a steady on-screen size.
                double radius = 3 / paintInfo.getZoomFactor();
                // Each zone gives exactly one marker, at its minimum corner.
                Point2D[] points = new Point2D[] { new Point2D.Double(_zones.get(i).getMinX(), _zones.get(i).getMinY()) };
                for (int j = 0; j < points.length; ++j) {
                    // centered
                    Ellipse2D ellipse = new Ellipse2D.Double(points[j].getX() * fact - radius,
                            -points[j].getY() * fact - radius, 2 * radius, 2 * radius);
                    // Fill first, then draw the outline, so the red edge stays visible on top.
                    g2d.setPaint(midYellow);
                    g2d.fill(ellipse);
                    g2d.setPaint(Color.RED);
                    g2d.draw(ellipse);
                }
            }
            // Undo in reverse order, rotation before translation, so the graphics transform
            // returns to its state before this block.
            if (paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI
                        / 180.0);
            }
            g2d.translate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact,
                    paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);
        }
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        // No thumbnail is provided for this object.
        return null;
    }
}
