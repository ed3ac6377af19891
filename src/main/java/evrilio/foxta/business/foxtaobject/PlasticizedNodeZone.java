/*
 * Paints the plasticized zones held by the superclass as translucent pink shapes on a 2D view, and
 * builds a thumbnail icon for them. paint works on a copy of the zone list in which the selected
 * zone is moved to the end. That zone is painted last and outlined in red. In top view each zone
 * becomes a rectangle, a ring around the origin or a vertical band, depending on the plate mode.
 * These are drawn after moving and rotating g2d to the plate, and the move is undone afterwards.
 * In front view each zone is cut by the plate zones, and the pieces give a polygon whose lower
 * edge follows the thickness under the zone.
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
 * Zones passed to the superclass are the ones painted; plaqueZones is read only by the front-view
 * branch of paint.
 */
public class PlasticizedNodeZone extends AbstractPaintZone
{



   /**
    * Plate zones, compiled and intersected with each painted zone in front view to find the
    * thickness beneath it.
    */
   private final List2<ZoneValue> plaqueZones;



   public PlasticizedNodeZone(List2<ZoneValue> dataZones, List2<ZoneValue> plaqueZones)
   {
      // The display name comes from a resource key; dataZones becomes the superclass list (_zones)
      // that paint reads.
      super(Resource.getLabel("noeuds_plastifies"), dataZones);
      this.plaqueZones = plaqueZones;
   }


   public void paint(Graphics2D g2d, O3DReference projectionPlan, PaintInfo paintInfo)
   {
      // A hidden object draws nothing, and this check runs before g2d's paint, stroke or transform
      // are touched.
      if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
      // Reordering a copy leaves the stored list and the selected index unchanged. Moving the
      // selected zone to the end makes it paint on top, and 'i == copy.size() - 1' later
      // recognises it. For example, with three zones and index 0 selected, the order becomes 1, 2,
      // 0.
      List2<ZoneValue> copy = _zones.cloneList();
      if (getSelectedIndex() > -1)
      {
         copy.add(copy.remove(getSelectedIndex()));
      }
      Stroke fine = new AdaptiveStroke(paintInfo);
      Stroke bold = new AdaptiveStroke(3f, paintInfo);
      // Pink at alpha 70 of 255 keeps overlapping zones and the drawing beneath visible; the
      // alpha-0 colours are end points of the fade-out gradients.
      Paint pink = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), 70);
      Paint transparentPink = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), 0);
      Paint darkPink = ((Color) pink).darker().darker();
      Paint transparentDarkPink = new Color(((Color) pink).getRed(), ((Color) pink).getGreen(), ((Color) pink).getBlue(), 0);
      Paint red = Color.RED;
      Paint transparentRed = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
      // Every model coordinate and extent is multiplied by this scale before drawing.
      double fact = 15;
      Plate.PlateMode pm = null;
      // The plate mode is read only when Tasplaq is the current module, otherwise it stays null.
      // Every test below treats null like a mode that needs both translations and the rotation and
      // draws rectangles.
      if (paintInfo.getCurrentModule() == Tasplaq.getModule()) pm = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
      g2d.setStroke(fine);
      g2d.setPaint(pink);
      if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView())
      {
         // With manual plastification off in Tasplaq, top view shows nothing. Returning before the
         // translate below leaves g2d's transform as it was on entry.
         if (paintInfo.getCurrentModule() == Tasplaq.getModule() && !paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().isDecollementPlastificationManuel())
         {
            return;
         }
         // Moves the origin to the plate position, with X scaled and Y scaled and negated. For
         // example, a plate at (2, 3) shifts the origin by (30, -45). An axis is left alone when
         // the mode says it needs no translation.
         g2d.translate(pm == null || pm.needXTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, pm == null || pm.needYTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
         // The orientation is in degrees. It is converted to radians and applied with a negative
         // sign, and only when it is non-zero.
         if ((pm == null || pm.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
         {
            g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
         }
         for (int i = 0; i < copy.size(); i++)
         {
            // Lower-left corner of the zone in model units; every drawing mode below reads its X.
            Point2D point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());
            if (pm == null || pm.isUsableInTasplaq())
            {
               // An ArrayIndexOutOfBoundsException inside this block skips only this zone's
               // rectangle; the loop goes on to the next zone.
               try
               {
                  double lgr;
                  // If a bound getter throws IllegalArgumentException, the width becomes zero
                  // instead of ending the paint; the height below is handled the same way.
                  try
                  {
                     lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
                  }
                  catch (IllegalArgumentException iae)
                  {
                     lgr = 0;
                  }
                  double htr;
                  try
                  {
                     htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
                  }
                  catch (IllegalArgumentException iae)
                  {
                     htr = 0;
                  }
                  // The top edge is at -(minY*fact + htr), so the rectangle covers the negated Y
                  // range. For example, X 1..3 and Y 2..4 give x 15, width 30, y -60 and height
                  // 30.
                  g2d.fill(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
                  // Only the last copy entry can be the selected zone. It counts only when a
                  // selection exists and the view does not suppress selection. It gets a bold red
                  // outline; other zones get a thin dark pink one.
                  if (this.getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                  {
                     g2d.setPaint(red);
                     g2d.setStroke(bold);
                     g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
                     // Restores the pink fill and the fine stroke so the next zone starts from the
                     // same state.
                     g2d.setPaint(pink);
                     g2d.setStroke(fine);
                  }
                  else
                  {
                     g2d.setPaint(darkPink);
                     g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
                     g2d.setPaint(pink);
                  }
               }
               catch (ArrayIndexOutOfBoundsException e)
               {
               }
            }
            // In this mode the zone is a ring centred on the origin, using only its X bounds. The
            // inner radius is minX*fact and the outer radius adds the scaled X extent. For
            // example, minX 2 and maxX 3 give radii 30 and 45.
            if (pm != null && pm.isUsableInTasdisq())
            {
               double lgr;
               try
               {
                  lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
               }
               catch (IllegalArgumentException iae)
               {
                  lgr = 0;
               }
               Area cercle = new Area(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, point.getX() * fact * 2 + 2 * lgr, point.getX() * fact * 2 + 2 * lgr));
               // Subtracting the inner disc leaves only the ring, so the centre stays untinted.
               cercle.subtract(new Area(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, point.getX() * fact * 2, point.getX() * fact * 2)));
               g2d.fill(cercle);
               // The selected ring has both circles outlined in bold red; other rings have them in
               // dark pink.
               if (this.getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
               {
                  g2d.setPaint(red);
                  g2d.setStroke(bold);
                  g2d.draw(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, 2 * point.getX() * fact, 2 * point.getX() * fact));
                  g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, 2 * (point.getX() * fact + lgr), 2 * (point.getX() * fact + lgr)));
                  g2d.setPaint(pink);
                  g2d.setStroke(fine);
               }
               else
               {
                  g2d.setPaint(darkPink);
                  g2d.draw(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, 2 * point.getX() * fact, 2 * point.getX() * fact));
                  g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, 2 * (point.getX() * fact + lgr), 2 * (point.getX() * fact + lgr)));
                  g2d.setPaint(pink);
               }
            }
            // In band mode the zone is a vertical strip starting at minX*fact with the scaled X
            // extent. It is solid between the fixed y values -200.01 and 100.01 and fades to
            // transparent over 100 units above and below.
            if (pm != null && pm.isUsableInTasplan())
            {
               double lgr;
               try
               {
                  lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
               }
               catch (IllegalArgumentException iae)
               {
                  lgr = 0;
               }
               g2d.fill(new Rectangle2D.Double(point.getX() * fact, -200.01, lgr, 300.02));
               // The gradients run vertically, so each fade depends only on y. The solid part
               // overlaps the start lines of the fades by 0.01.
               g2d.setPaint(new GradientPaint(0, -200, (Color) pink, 0, -300, (Color) transparentPink));
               g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300, lgr, 100));
               g2d.setPaint(new GradientPaint(0, 100, (Color) pink, 0, 200, (Color) transparentPink));
               g2d.fill(new Rectangle2D.Double(point.getX() * fact, 100, lgr, 100));
               // Only the strip's two vertical edges are outlined, each with faded extensions
               // matching the fill.
               if (this.getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
               {
                  g2d.setPaint(red);
                  g2d.setStroke(bold);
                  g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
                  g2d.setPaint(new GradientPaint(0, -200, (Color) red, 0, -300, (Color) transparentRed));
                  g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                  g2d.setPaint(new GradientPaint(0, 100, (Color) red, 0, 200, (Color) transparentRed));
                  g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
                  g2d.setPaint(pink);
                  g2d.setStroke(fine);
               }
               else
               {
                  g2d.setPaint(darkPink);
                  g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
                  g2d.setPaint(new GradientPaint(0, -200, (Color) darkPink, 0, -300, (Color) transparentDarkPink));
                  g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
                  g2d.setPaint(new GradientPaint(0, 100, (Color) darkPink, 0, 200, (Color) transparentDarkPink));
                  g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
                  g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
                  g2d.setPaint(pink);
               }
            }
         }
         // Undoes the rotation and then the translation, the reverse order of applying them, so
         // g2d leaves with its entry transform. This works only because the same conditions and
         // plate values are read again here.
         if ((pm == null || pm.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
         {
            g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
         }
         g2d.translate(pm == null || pm.needXTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, pm == null || pm.needYTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
      }
      else if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView())
      {
         // Z positions are divided by this ratio, so vertical distances are scaled apart from
         // horizontal ones.
         double xyRatio = paintInfo.getXYRatio();
         // Plate zones are compiled once and reused for every painted zone.
         ZoneValue[] platePZones = AbstractPaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
         try
         {
            // Front view draws only in the Tasplaq module; in any other module nothing is drawn.
            if (paintInfo.getCurrentModule() == Tasplaq.getModule())
            {
               for (int i = 0; i < copy.size(); i++)
               {
                  ZoneValue noeudPZone = copy.get(i);
                  double x1 = noeudPZone.getMinX();
                  double x2 = noeudPZone.getMaxX();
                  // The polygon starts with the top edge at the plate's Z, from x2 back to x1. The
                  // bottom edge is added left to right at Z plus thickness, so the vertices go
                  // once round the shape. In band mode every X is offset by the plate's X
                  // coordinate.
                  List2<Point2D> hull = new SmartList();
                  if (pm != null && pm.isUsableInTasdisq())
                  {
                     hull.add(new Point2D.Double(x2 * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                     hull.add(new Point2D.Double(x1 * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                  }
                  if (pm != null && pm.isUsableInTasplan())
                  {
                     hull.add(new Point2D.Double((x2 + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                     hull.add(new Point2D.Double((x1 + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * fact / xyRatio));
                  }
                  // Parts of the zone covered by plate zones, each carrying that span's thickness.
                  List2<ZoneValue> coupes = new SmartList();
                  for (ZoneValue platePZone : platePZones)
                  {
                     ZoneValue coupe = DefaultZoneValue.getIntersection(platePZone, noeudPZone);
                     if (coupe != null)
                     {
                        coupes.add(coupe);
                     }
                  }
                  // With no overlap, one zero-thickness piece spans x1..x2, so the bottom edge
                  // lies on the top edge.
                  if (coupes.isEmpty())
                  {
                     ZoneValue noeudPZone1 = new DefaultZoneValue(x1, x2, 0, 1);
                     noeudPZone1.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0);
                     coupes.add(noeudPZone1);
                  }
                  else
                  {
                     // Fills the gaps between neighbouring pieces with zero-thickness pieces. The
                     // loop walks backwards so an insertion at j + 1 does not shift entries still
                     // to be checked. For example, zone 0..10 with pieces 2..4 and 6..8 gets 4..6
                     // inserted here, then 0..2 prepended and 8..10 appended below.
                     for (int j = coupes.size() - 2; j >= 0; j--)
                     {
                        if (coupes.get(j + 1).getMinX() > coupes.get(j).getMaxX())
                        {
                           ZoneValue noeudPZone1 = new DefaultZoneValue(coupes.get(j).getMaxX(), coupes.get(j + 1).getMinX(), 0, 1);
                           noeudPZone1.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0);
                           coupes.add(j + 1, noeudPZone1);
                        }
                     }
                     if (coupes.getFirst().getMinX() > x1)
                     {
                        ZoneValue noeudPZone1 = new DefaultZoneValue(x1, coupes.getFirst().getMinX(), 0, 1);
                        noeudPZone1.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0);
                        coupes.add(0, noeudPZone1);
                     }
                     if (coupes.getLast().getMaxX() < x2)
                     {
                        ZoneValue noeudPZone1 = new DefaultZoneValue(coupes.getLast().getMaxX(), x2, 0, 1);
                        noeudPZone1.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0);
                        coupes.add(noeudPZone1);
                     }
                  }
                  for (ZoneValue valeurZone : coupes)
                  {
                     // Thickness of this piece. Filler pieces hold 0, so across gaps the bottom
                     // edge comes back to the plate's Z.
                     double epaisseur = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);

                     if (pm != null && pm.isUsableInTasdisq())
                     {
                        hull.add(new Point2D.Double(valeurZone.getMinX() * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * fact / xyRatio));
                        hull.add(new Point2D.Double(valeurZone.getMaxX() * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * fact / xyRatio));
                     }
                     if (pm != null && pm.isUsableInTasplan())
                     {
                        hull.add(new Point2D.Double((valeurZone.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * fact / xyRatio));
                        hull.add(new Point2D.Double((valeurZone.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * fact, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * fact / xyRatio));
                     }
                  }
                  g2d.setPaint(pink);
                  // Filled in translucent pink. Only the selected zone gets a red outline of width
                  // 2; other zones get no outline in this view.
                  DoublePolygon poly = new DoublePolygon(hull.toArray(new Point2D[hull.size()]));
                  g2d.fill(poly);
                  if (this.getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection())
                  {
                     g2d.setPaint(red);
                     g2d.setStroke(new AdaptiveStroke(2f, paintInfo));
                     g2d.draw(poly);
                  }
               }
            }
         }
         catch (Exception e)
         {
            // Any exception while building or drawing stops front-view painting for the remaining
            // zones; what was already drawn stays.
            return;
         }
      }
   }


   /**
    * Gives an icon only when Tasplaq is the current module and null otherwise. The icon is a small
    * pink square drawn by an anonymous Thumbnail subclass and rendered with paintInfo.
    */
   public Image getThumbnail(PaintInfo paintInfo)
   {
      if (paintInfo.getCurrentModule() == Tasplaq.getModule())
      {
         return new Thumbnail()
         {
            protected void drawThumbnail(Graphics2D g, PaintInfo paintInfo)
            {
               g.setColor(Color.PINK);
               g.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(20.242, 20.242), new Point2D.Double(20.242, 11.758), new Point2D.Double(11.758, 11.758), new Point2D.Double(11.758, 20.242)}));

            }
         }.render(paintInfo);
      }
      return null;
   }


}
