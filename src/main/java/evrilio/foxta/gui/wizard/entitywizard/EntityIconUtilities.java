/*
 * Draws 50 by 50 icons that preview an entity's geometry and role. The shape comes from the
 * geometry type, or from the role's family when no geometry is given. The colours and stroke come
 * from the role. Three families exist: surfaces, which are filled and then outlined; paths, which
 * are only stroked; and single points, drawn as a small circle at the centre. An InGroupRole is
 * first replaced by the role it wraps, and stiffness roles get a dashed outline where the matching
 * load role gets a solid one.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import evrilio.common.Hatching;
import evrilio.common.SecureArea;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Polyline;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.entity.role.Unsticking;

/**
 * Only static methods, so callers never create an instance.
 */
public class EntityIconUtilities {

    /**
     * Only the first geometry of the entity shapes the icon; any later geometries are ignored.
     */
    public static Icon getIcon(Entity entity) {
        return getIcon(entity.getGeometries().get(0), entity.getRole());
    }

    /**
     * The geometry may be null, in which case the role's family picks the shape. If neither the
     * geometry nor the role matches a family, the icon stays fully transparent.
     */
    public static Icon getIcon(Geometry geometry, Role role) {
        // Group members are drawn with the role they wrap
        if (role instanceof InGroupRole) {
            // Only one level of wrapping is removed, so the colour choices below see the wrapped
            // role.
            role = ((InGroupRole) role).getRole();
        }
        // The ARGB image starts fully transparent, so pixels that are not painted stay see-through
        // around the shape.
        BufferedImage icon = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = icon.createGraphics();
        g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Surfaces are tested before paths and points, so a geometry that also counts as a Path or
        // a Punctual is drawn as a surface.
        if ((geometry == null && role instanceof SurfaceRole) || geometry instanceof Surface) {

            SecureArea area = new SecureArea();
            // The first instanceof that matches wins, so a geometry implementing several of these
            // types gets the earliest shape in this chain.
            if (geometry instanceof Rectangle) {
                area.add(new SecureArea(new Rectangle2D.Double(5, 15, 40, 20)));
            } else if (geometry instanceof Square) {
                area.add(new SecureArea(new Rectangle2D.Double((double) 10, 10, 30, 30)));
            } else if (geometry instanceof Circle) {
                area.add(new SecureArea(new Ellipse2D.Double((double) 10, 10, 30, 30)));
            } else if (geometry instanceof Ellipse) {
                area.add(new SecureArea(new Ellipse2D.Double((double) 5, 15, 40, 20)));
            } else if (geometry instanceof Ring) {
                area.add(new SecureArea(new Ellipse2D.Double((double) 10, 10, 30, 30)));
                // The smaller circle is cut out of the larger one, leaving a ring with a hole 15
                // pixels across.
                area.subtract(new SecureArea(new Ellipse2D.Double((double) 18, 18, 15, 15)));
            } else if (geometry instanceof Triangle) {
                Path2D path = new Path2D.Double();
                path.moveTo((double) 20, 10);
                path.lineTo((double) 10, 40);
                path.lineTo((double) 40, 40);
                area.add(new SecureArea(path));
            } else if (geometry instanceof Quadrilateral) {
                Path2D path = new Path2D.Double();
                path.moveTo((double) 20, 10);
                path.lineTo((double) 10, 40);
                path.lineTo((double) 30, 40);
                path.lineTo((double) 40, 20);
                area.add(new SecureArea(path));
            } else if (geometry != null && !(geometry instanceof Polygon)) {
                // The compound preview joins three separate pieces, a rectangle, a triangle and an
                // ellipse, into one area.
                if (geometry instanceof CompoundSurface) {
                    Path2D path = new Path2D.Double();
                    path.moveTo((double) 10, (double) 10);
                    path.lineTo((double) 10, 30);
                    path.lineTo((double) 20, (double) 30);
                    path.lineTo((double) 20, (double) 10);
                    area.add(new SecureArea(path));
                    path = new Path2D.Double();
                    path.moveTo((double) 20, (double) 40);
                    path.lineTo((double) 40, 30);
                    path.lineTo((double) 25, (double) 30);
                    area.add(new SecureArea(path));
                    area.add(new SecureArea(new Ellipse2D.Double((double) 25, 10, 15, 10)));
                }
            } else {
                // Generic polygon, also used when no geometry is given
                Path2D path = new Path2D.Double();
                path.moveTo((double) 20, 10);
                path.lineTo((double) 10, 20);
                path.lineTo((double) 10, 40);
                path.lineTo((double) 30, 40);
                path.lineTo((double) 25, 25);
                path.lineTo((double) 40, 20);
                area.add(new SecureArea(path));
            }

            Paint fillPaint;
            Color boundsColor;
            Stroke boundsStroke;
            // A null role means an unassigned geometry and gets the neutral grey style.
            if (role == null) {
                fillPaint = Color.LIGHT_GRAY;
                boundsColor = Color.GRAY;
                boundsStroke = new BasicStroke();
            } else if (role instanceof Material) {
                fillPaint = new Color(0, 255, 0, 70);
                boundsColor = Color.GREEN;
                boundsStroke = new BasicStroke();
            } else if (role instanceof DistributedLoad || role instanceof DistributedStiffness) {
                fillPaint = new Color(255, 200, 0, 70);
                boundsColor = Color.ORANGE;
                if (role instanceof DistributedLoad) {
                    boundsStroke = new BasicStroke();
                } else {
                    boundsStroke =
                            new BasicStroke(
                                    1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{3f, 3f}, 0f);
                }
            } else if (role instanceof ExternalLoad) {
                fillPaint = new Color(255, 0, 0, 70);
                boundsColor = Color.RED;
                boundsStroke = new BasicStroke();
            } else if (role instanceof Nothing) {
                // The Nothing role gets a grey-on-white Hatching pattern the size of the icon
                // instead of a translucent colour.
                fillPaint =
                        new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false);
                boundsColor = Color.DARK_GRAY;
                boundsStroke = new BasicStroke();
            } else if (role instanceof Unsticking) {
                fillPaint = new Color(0, 255, 255, 70);
                boundsColor = Color.CYAN;
                boundsStroke = new BasicStroke();
            } else if (role instanceof Plasticization) {
                fillPaint = new Color(255, 175, 175, 70);
                boundsColor = Color.PINK;
                boundsStroke = new BasicStroke();
            } else if (role instanceof Refinement) {
                fillPaint = new Color(255, 255, 255, 80);
                boundsColor = Color.LIGHT_GRAY;
                boundsStroke = new BasicStroke();
            } else {
                // A role with no listed style gets alpha 0 for both fill and outline, so the shape
                // is laid out but nothing shows.
                fillPaint = new Color(255, 255, 255, 0);
                boundsColor = new Color(255, 255, 255, 0);
                boundsStroke = new BasicStroke();
            }
            // The fill is painted before the outline so that the border stays on top of it.
            g2d.setPaint(fillPaint);
            g2d.fill(area);
            g2d.setColor(boundsColor);
            g2d.setStroke(boundsStroke);
            g2d.draw(area);
        } else if ((geometry == null && role instanceof PathRole) || geometry instanceof Path) {
            Path2D path = new Path2D.Double();
            if (geometry instanceof Line) {
                path.moveTo((double) 10, (double) 35);
                path.lineTo((double) 40, (double) 15);
            } else if (geometry != null && !(geometry instanceof Spline)) {
                if (geometry instanceof Polyline) {
                    path.moveTo((double) 10, (double) 35);
                    path.lineTo((double) 40, (double) 15);
                    path.lineTo((double) 40, (double) 35);
                    path.lineTo((double) 10, (double) 15);
                }
            } else {
                // A Spline or a null geometry gets a cubic curve from (10,35) to (40,15), whose
                // crossed control points (40,40) and (10,10) bend it into an S.
                path.moveTo((double) 10, (double) 35);
                path.curveTo((double) 40, (double) 40, (double) 10, (double) 10, (double) 40, (double) 15);
            }

            Color pathColor;
            Stroke pathStroke;
            // Unassigned paths are grey; LineicLoad gets a solid blue line and LineicStiffness a
            // dashed blue one.
            if (role == null) {
                pathColor = Color.GRAY;
                pathStroke = new BasicStroke();
            } else if (role instanceof LineicLoad || role instanceof LineicStiffness) {
                pathColor = Color.BLUE;
                if (role instanceof LineicLoad) {
                    pathStroke = new BasicStroke();
                } else {
                    pathStroke =
                            new BasicStroke(
                                    1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{3f, 3f}, 0f);
                }
            } else if (role instanceof ImposedEdge) {
                pathColor = Color.BLACK;
                pathStroke = new BasicStroke();
            } else {
                // Any other role gets a fully transparent stroke, which leaves the icon blank.
                pathColor = new Color(255, 255, 255, 0);
                pathStroke = new BasicStroke();
            }
            g2d.setColor(pathColor);
            g2d.setStroke(pathStroke);
            g2d.draw(path);
        } else if (((geometry == null && role instanceof PunctualRole)
                || geometry instanceof Punctual)
                && (geometry == null || geometry instanceof Point)) {

            // A single point at the centre, (25,25), is the only position drawn.
            Point2D[] points = {new Point2D.Double(25, 25)};

            for (Point2D point : points) {
                // The circle is 6 pixels wide and centred on the point: 25 - 3 = 22 gives the
                // top-left corner, so it spans 22 to 28 on both axes.
                Ellipse2D circle = new Ellipse2D.Double(point.getX() - 3, point.getY() - 3, 6, 6);
                if (role == null) {
                    g2d.setColor(Color.LIGHT_GRAY);
                    g2d.fill(circle);
                    g2d.setColor(Color.GRAY);
                    g2d.setStroke(new BasicStroke());
                    g2d.draw(circle);
                } else if (role instanceof LocalizedLoad || role instanceof LocalizedStiffness) {
                    g2d.setColor(new Color(255, 0, 0, 70));
                    g2d.fill(circle);
                    g2d.setColor(Color.RED);
                    // A LocalizedLoad is outlined solid and a LocalizedStiffness dashed, both in
                    // red over the same translucent red fill.
                    if (role instanceof LocalizedLoad) {
                        g2d.setStroke(new BasicStroke());
                    } else {
                        g2d.setStroke(
                                new BasicStroke(
                                        1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{3f, 3f}, 0f));
                    }
                    g2d.draw(circle);
                } else if (role instanceof SoilFreeDisplacement) {
                    g2d.setColor(new Color(0, 0, 255, 70));
                    g2d.fill(circle);
                    g2d.setColor(Color.BLUE);
                    g2d.setStroke(new BasicStroke());
                    g2d.draw(circle);
                } else if (role instanceof ImposedNode) {
                    g2d.setColor(Color.BLACK);
                    g2d.fill(circle);
                    g2d.setStroke(new BasicStroke());
                    g2d.draw(circle);
                }
            }
        }

        // The Graphics2D is released once drawing ends, and the finished image is wrapped in an
        // ImageIcon.
        g2d.dispose();
        return new ImageIcon(icon);
    }
}
