/*
 * Draws the geometries of a set of entities as polylines in one colour, solid or dashed. Each
 * geometry is discretized using settings from the current Tasplaq variant. Node coordinates are
 * scaled by 15 with y negated. The thumbnail is a line sample shown only in the Tasplaq module.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Path2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.thumbnail.LineicThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class PathEntityRenderer extends AbstractFoxtaObject {
    /**
     * Walked again on every paint; every geometry of every entity must be Discretizable.
     */
    private final Iterable<Entity> entities;
    private final Color strokeColor;
    private final boolean dashed;

    public PathEntityRenderer(String name, Iterable<Entity> entities, Color strokeColor, boolean dashed) {
        super(name);
        this.entities = entities;
        this.strokeColor = strokeColor;
        this.dashed = dashed;
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        final double fact = 15.0;

        entities.forEach(entity -> {
            for (Geometry geometry : entity.getGeometries()) {
                // A geometry that is not Discretizable makes this cast throw ClassCastException
                // during painting.
                Discretizable discretizable = (Discretizable) geometry;
                Discretized discretized = discretizable.discretize(
                        paintInfo.getCurrentVariant(TasplaqVariant.class).getDiscretizationInfoFor(discretizable));

                // A solid 3-unit stroke, replaced below when dashed.
                g2d.setStroke(new AdaptiveStroke(3.0f, paintInfo));

                Path2D path = new Path2D.Double();
                // Edges are chained in order: the path starts at the first edge's first node, then
                // each edge adds a line to its second node. A gap between edges is therefore drawn
                // as a joining segment, and zero edges give an empty path.
                for (int i = 0; i < discretized.getEdgeCount(); i++) {
                    int node1Index = discretized.getNode1Index(i);
                    int node2Index = discretized.getNode2Index(i);

                    if (i == 0) {
                        path.moveTo(discretized.getX(node1Index) * fact, -discretized.getY(node1Index) * fact);
                    }
                    path.lineTo(discretized.getX(node2Index) * fact, -discretized.getY(node2Index) * fact);
                }

                if (dashed) {
                    // Alternating 0.5 on and 0.5 off from phase 0, with butt caps so the dashes
                    // end flush.
                    g2d.setStroke(new AdaptiveStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
                            new float[] { 0.5f, 0.5f }, 0, paintInfo));
                }

                g2d.setColor(strokeColor);
                g2d.draw(path);
            }
        });
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        // A new provider is built on each call.
        return new SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        // Other modules get no thumbnail.
        if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
            if (dashed) {
                // The dashed sample uses a 1-unit stroke with the same dash pattern as painting.
                return new LineicThumbnail(strokeColor,
                        new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
                                new float[] { 0.5f, 0.5f }, 0, paintInfo)).render(paintInfo);
            } else {
                // Passes a null stroke, leaving the stroke choice to LineicThumbnail.
                return new LineicThumbnail(strokeColor, null).render(paintInfo);
            }
        }

        return null;
    }
}
