/*
 * Draws the geometries of a set of entities as filled and outlined polygons. Each geometry is cast
 * to Discretizable and discretized with info from the current variant, which must be an
 * EntityContainer. The polygon is built from the first node of each edge, filled with fillPaint,
 * then stroked in strokeColor with a solid or a dashed line. The thumbnail uses the same colours,
 * plus the same dashed stroke when dashed is set.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Path2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

@SuppressWarnings("OverlyCoupledClass")
public class SurfaceEntityRenderer extends AbstractFoxtaObject {

    /**
     * The iterable is walked again on every paint, so its current contents are drawn each time.
     */
    private final Iterable<Entity> entities;
    private final Color strokeColor;
    private final Paint fillPaint;
    private final boolean dashed;

    public SurfaceEntityRenderer(String name,
                                 Iterable<Entity> entities,
                                 Color strokeColor,
                                 Paint fillPaint,
                                 boolean dashed) {
        super(name);
        this.entities = entities;
        this.strokeColor = strokeColor;
        this.fillPaint = fillPaint;
        this.dashed = dashed;
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {

        // Scale for both axes. y is negated so that larger values draw higher.
        double fact = 15;

        entities.forEach(entity -> {
            for (Geometry geometry : entity.getGeometries()) {

                // Both casts throw ClassCastException when a geometry is not Discretizable or the
                // current variant is not an EntityContainer.
                Discretizable discretizable = (Discretizable) geometry;
                Discretized discretized = discretizable.discretize(((EntityContainer) paintInfo.getCurrentVariant()).getDiscretizationInfoFor(discretizable));


                // The stroke is reset for each geometry because the dashed branch below replaces
                // it.
                g2d.setStroke(new AdaptiveStroke(paintInfo));

                Path2D path = new Path2D.Double();

                // Only node1 of each edge is used, so the outline follows the boundary only when
                // the edges are ordered head to tail. closePath joins the last node back to the
                // first.
                for (int i = 0; i < discretized.getEdgeCount(); i++) {
                    int node1Index = discretized.getNode1Index(i);
                    if (i == 0) {
                        path.moveTo(discretized.getX(node1Index) * fact, -discretized.getY(node1Index) * fact);
                    } else {
                        path.lineTo(discretized.getX(node1Index) * fact, -discretized.getY(node1Index) * fact);
                    }
                }
                path.closePath();

                g2d.setPaint(fillPaint);
                g2d.fill(path);

                // Dashes of 0.5 on and 0.5 off.
                if (dashed) {
                    g2d.setStroke(new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                                                     1f,
                                                     new float[] {0.5f, 0.5f},
                                                     0,
                                                     paintInfo));
                }

                // setColor replaces fillPaint as the current paint before the outline is drawn.
                g2d.setColor(strokeColor);
                g2d.draw(path);
            }
        });
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {

        // The dashed thumbnail repeats the stroke used by paint. Otherwise null is passed as the
        // stroke.
        if (dashed) {
            return new SurfaceThumbnail(strokeColor,
                                        fillPaint,
                                        new AdaptiveStroke(1f,
                                                           BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                                                           1f,
                                                           new float[] {0.5f, 0.5f},
                                                           0f,
                                                           paintInfo)).render(paintInfo);
        }

        return new SurfaceThumbnail(strokeColor,
                                    fillPaint,
                                    null).render(paintInfo);
    }
}
