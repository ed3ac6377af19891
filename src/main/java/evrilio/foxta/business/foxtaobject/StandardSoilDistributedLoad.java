/*
 * Models a rectangular soil surface load with a signed magnitude (charge) and a serial number,
 * draws it on a Graphics2D, and saves it to XML and restores it. paint first requires the load to
 * be visible and the view to be 2D, then branches on the current module (Tasplaq or Tasseldo) and
 * on the view type; in the Tasplaq top view it also branches on the plate mode. Both setters flag
 * the object as modified only when the new value differs. exportToXML adds charge and serial as
 * attributes on the base element, and the nested importer reads them back while still accepting
 * older layouts that store charge and orientation as child elements.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.GradientManager;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * The class names itself and its nested importer as the two type parameters of XMLExportable, so
 * the importer below is the one paired with exportToXML.
 */
public class StandardSoilDistributedLoad extends AbstractLoad implements SoilDistributedLoad, XMLExportable<StandardSoilDistributedLoad, StandardSoilDistributedLoad.StandardSoilDistributedLoadImporter> {
  /**
   * Base colour for every drawing: it is darkened twice for outlines, given alpha 128 for mirrored
   * copies, and given alpha 0 at the faded end of gradients.
   */
  private static final Color COULEUR_CHARGE = Color.RED.darker();
  /**
   * Signed load value: zero draws only outlines in top views, and the sign picks the gradient
   * manager and the arrow direction in the Tasseldo front views.
   */
  private double charge;

  /**
   * Written to and read from XML; it is 0 when the attribute is absent on import.
   */
  private long producibleSetSerial;

  /**
   * Maps a ratio |charge| / |maximal amplitude| to a colour between white and the load red; the
   * blue manager below is used for negative charges.
   */
  private static final GradientManager POSITIVE_GRADIENT_MANAGER = new GradientManager(Color.WHITE, COULEUR_CHARGE);
  private static final GradientManager NEGATIVE_GRADIENT_MANAGER = new GradientManager(Color.WHITE, Color.BLUE);

  /**
   * Geometry (position, length, width, angle in degrees) goes to AbstractLoad; producibleSetSerial
   * keeps its default of 0.
   */
  public StandardSoilDistributedLoad(String nom, Point3D coord, double longueur, double largeur, double angle, double charge) {
    super(nom, coord, longueur, largeur, angle);
    this.charge = charge;
  }

  public double getCharge() {
    return charge;
  }

  public void setCharge(double charge) {
    // Comparing before assigning means that setting the same value raises no modification. Because
    // -0.0 == 0.0 in Java, switching between them raises none, while NaN never equals itself and
    // raises one every time.
    if (this.charge != charge) {
      setAsModified(this);
    }
    this.charge = charge;
  }

  /**
   * Nothing is drawn unless the load is visible, the view is 2D and the module is Tasplaq or
   * Tasseldo. Each branch restores the stroke it changed, and in the Tasplaq top view every
   * transform is undone, so later objects are painted from the same state.
   */
  public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
    if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
      return;
    }
    // A load counts as selected only if it is the selected load and selection display is not
    // switched off; selected loads are drawn in green with the 2.4 stroke.
    final boolean selected = ((paintInfo.getSelectedLoad() == this) && (!paintInfo.isNoSelection()));
     if (paintInfo.getViewType().is2D()) {
      if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
        if (!paintInfo.getCurrentVariant(TasplaqVariant.class).isExternalLoadsEnabled()) {
          // Les charges extérieures ne seront pas prises en compte dans le calcul. On ne les affiche pas dans la 2D.
          return;
        }
        if (paintInfo.getViewType().isTopView()) {
          // A null plate mode passes the first test, so the disc and band branches below are
          // reached only with a non-null mode that is not usable in Tasplaq.
          Plate.PlateMode plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();

          // Scale from model units to drawing units: a coordinate of 2 is drawn at 30.
          final double fact = 15;

          AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, paintInfo);
          AdaptiveStroke boldStroke = new AdaptiveStroke(2.4f, paintInfo);
          if ((plateMode == null) || plateMode.isUsableInTasplaq()) {
            g2d.setStroke(normalStroke);

            // Moves the origin to the load anchor, with y negated so that positive model y points
            // up on screen, and then rotates by the orientation in degrees. Steps 105-107 undo
            // this in reverse order; skipping them would shift the mirrored copies and everything
            // painted after this load.
            g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
            if (_orientation != 0)
              g2d.rotate(-this._orientation * Math.PI / 180);

            // A zero length or width falls back to 200 or 100 drawing units so the load stays
            // visible; a length of 4 gives 4 × 15 = 60.
            double lgr = _longueur == 0 ? 200 : _longueur * fact;
            double htr = _largeur == 0 ? 100 : _largeur * fact;
            if (charge != 0) {
              g2d.setColor(COULEUR_CHARGE);
              // The rectangle runs from the anchor along local +x and upward (toward negative
              // screen y), covering the load's length by its width.
              g2d.fill(new Rectangle2D.Double(0, -htr, lgr, htr));
            }
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            g2d.draw(new Rectangle2D.Double(0, -htr, lgr, htr));
            g2d.setStroke(normalStroke);

            // Rend aux longeurs leur valeur initiale
            lgr = lgr / fact;
            htr = htr / fact;

            if (_orientation != 0)
              g2d.rotate(this._orientation * Math.PI / 180);
            g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);

            // By y symmetry
            if ((plateMode != null) && plateMode.hasAtLeastYSymmetry()) {
              // scale(-1, 1) mirrors across the vertical axis before the same translate and
              // rotate, so this copy appears at (-x, y). The second scale(-1, 1) at the end
              // cancels the first.
              g2d.scale(-1, 1);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0)
                g2d.rotate(-this._orientation * Math.PI / 180);

              lgr = _longueur == 0 ? 200 : _longueur * fact;
              htr = _largeur == 0 ? 100 : _largeur * fact;
              if (charge != 0) {
                // The mirrored copy is filled at half opacity (alpha 128) and outlined in the
                // plain load colour rather than the darkened one, which keeps it apart from the
                // real load.
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                        128));
                g2d.fill(new Rectangle2D.Double(0, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0, -htr, lgr, htr));
              g2d.setStroke(normalStroke);

              if (_orientation != 0)
                g2d.rotate(this._orientation * Math.PI / 180);
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              g2d.scale(-1, 1);
            }
            // By x symmetry
            if ((plateMode != null) && plateMode.hasAtLeastXSymmetry()) {
              // Same sequence as above, mirrored across the horizontal axis, so the copy lands at
              // (x, -y); scale(1, -1) is applied again afterwards to cancel it.
              g2d.scale(1, -1);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0)
                g2d.rotate(-this._orientation * Math.PI / 180);

              lgr = _longueur == 0 ? 200 : _longueur * fact;
              htr = _largeur == 0 ? 100 : _largeur * fact;
              if (charge != 0) {
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                        128));
                g2d.fill(new Rectangle2D.Double(0, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0, -htr, lgr, htr));
              g2d.setStroke(normalStroke);

              if (_orientation != 0)
                g2d.rotate(this._orientation * Math.PI / 180);
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              g2d.scale(1, -1);
            }
            // By both xy symmetries
            if (plateMode == Plate.PlateMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
              g2d.scale(-1, -1);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0)
                g2d.rotate(-this._orientation * Math.PI / 180);

              lgr = _longueur == 0 ? 200 : _longueur * fact;
              htr = _largeur == 0 ? 100 : _largeur * fact;
              if (charge != 0) {
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                        128));
                g2d.fill(new Rectangle2D.Double(0, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0, -htr, lgr, htr));
              g2d.setStroke(normalStroke);

              if (_orientation != 0)
                g2d.rotate(this._orientation * Math.PI / 180);
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              g2d.scale(-1, -1);
            }
          } else if ((plateMode == null) || plateMode.isUsableInTasdisq()) {
            g2d.setStroke(normalStroke);

            double lgr = _longueur == 0 ? 200 : _longueur * fact;
            g2d.setColor(COULEUR_CHARGE);
            double x = _coord.getX() < 0 ? -_coord.getX() * fact - lgr : _coord.getX() * fact;
            // Subtracting the inner disc from the outer disc leaves the ring; drawing the Area
            // outlines both circles.
            Area area = new Area(new Ellipse2D.Double(-x - lgr, -x - lgr, 2 * (x + lgr), 2 * (x + lgr)));
            Area area2 = new Area(new Ellipse2D.Double(-x, -x, 2 * x, 2 * x));
            area.subtract(area2);
            if (charge != 0) {
              g2d.fill(area);
            }
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            g2d.draw(area);
            g2d.setStroke(normalStroke);
          } else if ((plateMode == null) || plateMode.isUsableInTasplan()) {
            g2d.setStroke(normalStroke);

            double lgr = _longueur == 0 ? 200 : _longueur * fact;
            g2d.setColor(COULEUR_CHARGE);
            double x = _coord.getX() * fact;
            // Dessine la partie intérieure
            if (charge != 0) {
              g2d.setColor(COULEUR_CHARGE);
              // The fill and edges use only the x position and length; the y coordinate and width
              // are not used in this mode.
              g2d.fill(new Rectangle2D.Double(x, -200.01, lgr, 2 * 150.01));
            }
            // Dessine les bords
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            // bord extérieur en haut
            g2d.draw(new Line2D.Double(x, -200.01, x, 100.01));
            // bord extérieur en bas
            g2d.draw(new Line2D.Double(x + lgr, -200.01, x + lgr, 100.01));
            g2d.setStroke(normalStroke);
            // Dessine les dégradés
            if (charge != 0) {
              // The gradient runs vertically, since both ends have x = 0. It goes from opaque at y
              // = -200 to fully transparent (alpha 0) at -300, matching the 100-high rectangle
              // drawn next.
              g2d.setPaint(new GradientPaint(0, -200, COULEUR_CHARGE, 0, -300, new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 0)));
              g2d.fill(new Rectangle2D.Double(x, -300, lgr, 100));
            }
            // The edge lines are drawn with the same kind of vertical fade, starting from green
            // when selected and from the dark red otherwise.
            g2d.setPaint(new GradientPaint(0, -200, selected ? Color.GREEN : COULEUR_CHARGE.darker().darker(), 0, -300, new Color((selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getRed(), (selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getGreen(), (selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getBlue(), 0)));
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            // bord extérieur en haut
            g2d.draw(new Line2D.Double(x, -200, x, -300));
            // bord extérieur en bas
            g2d.draw(new Line2D.Double(x + lgr, -200, x + lgr, -300));
            g2d.setStroke(normalStroke);
            if (charge != 0) {
              // Mirror of the upper fade: opaque at y = 100, transparent at 200.
              g2d.setPaint(new GradientPaint(0, 100, COULEUR_CHARGE, 0, 200, new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 0)));
              g2d.fill(new Rectangle2D.Double(x, 100, lgr, 100));
            }
            g2d.setPaint(new GradientPaint(0, 100, selected ? Color.GREEN : COULEUR_CHARGE.darker().darker(), 0, 200, new Color((selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getRed(), (selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getGreen(), (selected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getBlue(), 0)));
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            // bord extérieur en haut
            g2d.draw(new Line2D.Double(x, 100, x, 200));
            // bord extérieur en bas
            g2d.draw(new Line2D.Double(x + lgr, 100, x + lgr, 200));
            g2d.setStroke(normalStroke);
          }
        } else if (paintInfo.getViewType().isFrontView() && paintInfo.getViewType().isReal()) {
          // These two view types lay the load out along X using its length; every other real front
          // view uses Y and the width.
          if ((paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW)
                  || (paintInfo.getViewType() == ViewType.GLOBAL_FRONT_REAL_VIEW)) {
            // The vertical position, -z × 15, is divided by this ratio in both the load line and
            // the arrows so they sit at the same height.
            final double xyRatio = paintInfo.getXYRatio();
            g2d.setStroke(new AdaptiveStroke(2.4f, paintInfo));
            double fact = 15;
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
            g2d.draw(new Line2D.Double(fact * _coord.getX(), -fact * _coord.getZ() / xyRatio, fact *
                    (_coord.getX() + _longueur), -fact * _coord.getZ() / xyRatio));
            try {
              // Arrow count is |length × 1.2| truncated, with at least 2, so the division by
              // xs.length - 1 below is never by zero; a length of 10 gives 12 arrows and a length
              // of 1 gives 2. The arrows are spaced evenly from coord x to coord x + length.
              double[] xs = new double[(int) Math.max(Math.abs(_longueur * 1.2), 2)];
              for (int i = 0; i < xs.length; i++) {
                xs[i] = _longueur * i / (xs.length - 1) + _coord.getX();
              }
              // The first and last arrows are moved 0.1 model units inward so they do not sit
              // exactly on the ends of the line.
              xs[0] += 0.1;
              xs[xs.length - 1] -= 0.1;
              double width;
              List2<Point2D> coordinates = new SmartList();
              double maximalAmplitude = paintInfo.getCurrentVariant(TasplaqVariant.class).getExternalLoadsGroup().getMaximalAmplitudeToPaint();
              for (int i = 0; i < xs.length; i++) {
                // Shaft length grows with charge relative to the group's largest amplitude: at the
                // maximum it is 4 + 50 = 54, and at half it is 29.
                width = 4 + 50 * charge / maximalAmplitude;
                // Each arrow adds seven points: the shaft top, the tip 1.5 above the load line,
                // the right barb (3 across, 3 up), back to the tip, the left barb, the tip, and
                // the shaft top again. Since the last point of one arrow and the first of the next
                // are both shaft tops, the segment loop also draws a line joining them.
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact + 3, -_coord.getZ() * fact / xyRatio - 3 - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact - 3, -_coord.getZ() * fact / xyRatio - 3 - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5));
              }
              // The polyline is drawn twice, first black at width 1.0 and then coloured at width
              // 0.5 on top, so the coloured arrows get a dark outline.
              g2d.setColor(Color.BLACK);
              g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
              for (int i = 1; i < coordinates.size(); i++) {
                g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
              for (int i = 1; i < coordinates.size(); i++) {
                g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
              }
            } catch (Exception ex) {
            }
          } else {
            final double xyRatio = paintInfo.getXYRatio();
            g2d.setStroke(new AdaptiveStroke(2.4f, paintInfo));
            double fact = 15;
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
            g2d.draw(new Line2D.Double(fact * _coord.getY(), -fact * _coord.getZ() / xyRatio, fact *
                    (_coord.getY() + _largeur), -fact * _coord.getZ() / xyRatio));
            try {
              // Same arrow layout as the X case, spaced across the width from coord y.
              double[] xs = new double[(int) Math.max(Math.abs(_largeur * 1.2), 2)];
              for (int i = 0; i < xs.length; i++) {
                xs[i] = _largeur * i / (xs.length - 1) + _coord.getY();
              }
              xs[0] += 0.1;
              xs[xs.length - 1] -= 0.1;
              double width;
              List2<Point2D> coordinates = new SmartList();
              double maximalAmplitude = paintInfo.getCurrentVariant(TasplaqVariant.class).getExternalLoadsGroup().getMaximalAmplitudeToPaint();
              for (int i = 0; i < xs.length; i++) {
                width = 4 + 50 * charge / maximalAmplitude;
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact + 3, -_coord.getZ() * fact / xyRatio - 3 - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact - 3, -_coord.getZ() * fact / xyRatio - 3 - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5));
              }
              g2d.setColor(Color.BLACK);
              g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
              for (int i = 1; i < coordinates.size(); i++) {
                g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
              for (int i = 1; i < coordinates.size(); i++) {
                g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
              }
            } catch (Exception ex) {
            }
          }
        }
      } else if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {
        // In the Tasseldo top view the load is the polygon through the first four points returned
        // by getCorners, each scaled by 15 with y negated; it is filled only when charge is
        // non-zero.
        if (paintInfo.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
          AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, paintInfo);
          AdaptiveStroke boldStroke = new AdaptiveStroke(2.4f, paintInfo);

          final double fact = 15;
          final Point2D[] corners = getCorners();
          DoublePolygon dp = new DoublePolygon(new Point2D[]{new Point2D.Double(corners[0].getX() * fact, -corners[0].getY() * fact),
            new Point2D.Double(corners[1].getX() * fact, -corners[1].getY() * fact),
            new Point2D.Double(corners[2].getX() * fact, -corners[2].getY() * fact),
            new Point2D.Double(corners[3].getX() * fact, -corners[3].getY() * fact)});
          if (charge != 0) {
            g2d.setColor(COULEUR_CHARGE);
            g2d.fill(dp);
          }
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
          g2d.setStroke(selected ? boldStroke : normalStroke);
          g2d.draw(dp);
          g2d.setStroke(normalStroke);
        } else if (paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
          // In the X-front view the load is the projection of its corners onto Y: a horizontal
          // line at height z from the smallest to the largest corner y.
          final double zoomFactor = paintInfo.getZoomFactor();
          g2d.setStroke(new AdaptiveStroke(2.4f, paintInfo));
          double fact = 15;
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
          Point2D[] corners = getCorners();
          // Integer limits serve as starting bounds; any real corner coordinate replaces them in
          // the loop.
          double minY = Integer.MAX_VALUE;
          double maxY = Integer.MIN_VALUE;
          for (Point2D point: corners) {
            if (point.getY() < minY) {
              minY = point.getY();
            }
            if (point.getY() > maxY) {
              maxY = point.getY();
            }
          }
          g2d.draw(new Line2D.Double(fact * minY, -fact * _coord.getZ(), fact * maxY, -fact * _coord.getZ()));
          try {
            // Arrow count is |span / 2 × zoom| truncated and limited to between 2 and 16. For a
            // span of 10, zoom 1 gives 5 arrows and zoom 4 gives 20, which is capped at 16.
            double[] ys = new double[(int) Math.min(Math.max(Math.abs((maxY - minY) / 2 * zoomFactor), 2), 16)];
            for (int i = 0; i < ys.length; i++) {
              ys[i] = (maxY - minY) * i / (ys.length - 1) + minY;
            }
            // The end arrows move inward by span / 400 / zoom; a span of 10 at zoom 1 gives 0.025.
            double ysLength = Math.abs(ys[ys.length - 1] - ys[0]);
            ys[0] += ysLength / 400 / zoomFactor;
            ys[ys.length - 1] -= ysLength / 400 / zoomFactor;
            double value, height;
            List2<Point2D> coordinates = new SmartList();
            double maximalAmplitude = paintInfo.getCurrentVariant(TasseldoVariant.class).getMaximalLoadAmplitude();
            for (int i = 0; i < ys.length; i++) {
              value = charge;
              // Height is 65 × charge / maximal amplitude, and it and every offset is divided by
              // zoomFactor. A positive charge puts the shaft above the line with its tip 5/zoom
              // above it, pointing down. A negative height puts the shaft below the line with its
              // tip 5/zoom below it, pointing up. A zero charge adds no points, so only the line
              // is drawn.
              height = 65 * value / maximalAmplitude / zoomFactor;
              if (value > 0) {
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact + 8 / zoomFactor, -_coord.getZ() * fact - 5 / zoomFactor - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact - 8 / zoomFactor, -_coord.getZ() * fact - 5 / zoomFactor - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height - 5 / zoomFactor));
              } else if (value < 0) {
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact + 8 / zoomFactor, -_coord.getZ() * fact + 5 / zoomFactor + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact - 8 / zoomFactor, -_coord.getZ() * fact + 5 / zoomFactor + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height + 5 / zoomFactor));
              }
            }
            g2d.setColor(Color.BLACK);
            // optimize is fixed at false, so both outline passes use round caps and joins.
            boolean optimize = false;
            g2d.setStroke(new AdaptiveStroke(4.0f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
            // The colour's intensity follows |charge| / |maximal amplitude|: a charge of -30 with
            // a maximum of 60 takes the 0.5 colour from the blue manager.
            g2d.setColor(selected ? Color.GREEN : 
                    (charge > 0 ? POSITIVE_GRADIENT_MANAGER : NEGATIVE_GRADIENT_MANAGER).getColorForValue(Math.abs(charge) / Math.abs(maximalAmplitude)));
            g2d.setStroke(new AdaptiveStroke(2.0f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
          } catch (Exception ex) {
          }
        } else if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
          // Same as the X-front branch, with the load projected onto X, using the smallest and
          // largest corner x.
          boolean optimize = false;
          final double zoomFactor = paintInfo.getZoomFactor();
          g2d.setStroke(new AdaptiveStroke(2.4f, paintInfo));
          double fact = 15;
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
          Point2D[] corners = getCorners();
          double minX = Integer.MAX_VALUE;
          double maxX = Integer.MIN_VALUE;
          for (Point2D point: corners) {
            if (point.getX() < minX) {
              minX = point.getX();
            }
            if (point.getX() > maxX) {
              maxX = point.getX();
            }
          }
          g2d.draw(new Line2D.Double(fact * minX, -fact * _coord.getZ(), fact * maxX, -fact * _coord.getZ()));
          try {
            // Count rule as above: |span / 2 × zoom| truncated and limited to between 2 and 16.
            double[] xs = new double[(int) Math.min(Math.max(Math.abs((maxX - minX) / 2 * zoomFactor), 2), 16)];
            for (int i = 0; i < xs.length; i++) {
              xs[i] = (maxX - minX) * i / (xs.length - 1) + minX;
            }
            double xsLength = Math.abs(xs[xs.length - 1] - xs[0]);
            xs[0] += xsLength / 400 / zoomFactor;
            xs[xs.length - 1] -= xsLength / 400 / zoomFactor;
            double value, height;
            List2<Point2D> coordinates = new SmartList();
            double maximalAmplitude = paintInfo.getCurrentVariant(TasseldoVariant.class).getMaximalLoadAmplitude();
            for (int i = 0; i < xs.length; i++) {
              value = charge;
              height = 65 * value / maximalAmplitude / zoomFactor;
              if (value > 0) {
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact + 8 / zoomFactor, -_coord.getZ() * fact - 5 / zoomFactor - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact - 8 / zoomFactor, -_coord.getZ() * fact - 5 / zoomFactor - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height - 5 / zoomFactor));
              } else if (value < 0) {
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact + 8 / zoomFactor, -_coord.getZ() * fact + 5 / zoomFactor + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact - 8 / zoomFactor, -_coord.getZ() * fact + 5 / zoomFactor + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5 / zoomFactor));
                coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height + 5 / zoomFactor));
              }
            }
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new AdaptiveStroke(4.0f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
            g2d.setColor(selected ? Color.GREEN : 
                    (charge > 0 ? POSITIVE_GRADIENT_MANAGER : NEGATIVE_GRADIENT_MANAGER).getColorForValue(Math.abs(charge) / Math.abs(maximalAmplitude)));
            g2d.setStroke(new AdaptiveStroke(2.0f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
          } catch (Exception ex) {
          }
        }
      }
    }
  }

  /**
   * The amplitude used for scaling and colouring is the raw charge, sign included.
   */
  public double getAmplitudeToPaint() {
    return getCharge();
  }

  /**
   * The label reads the name through the outer instance each time getText is called, so a renamed
   * load shows its new name.
   */
  public LabelModel getNameProvider(PaintInfo paintInfo) {
    return new AbstractNameProvider(paintInfo) {
      public String getText() {
        return StandardSoilDistributedLoad.this.getName();
      }
    };
  }

  /**
   * The load supplies no thumbnail image.
   */
  public Image getThumbnail(PaintInfo paintInfo) {
    return null;
  }

  public long getProducibleSetSerial() {
    return producibleSetSerial;
  }

  /**
   * Same change test as setCharge: only a different serial marks the object modified.
   */
  public void setProducibleSetSerial(long producibleSetSerial) {
    if (this.producibleSetSerial != producibleSetSerial) {
      setAsModified(this);
    }
    this.producibleSetSerial = producibleSetSerial;
  }

  /**
   * The base attributes come from exportToXMLImpl. Charge and serial are added as attributes,
   * which is the form the importer checks first.
   */
  public SmartElement exportToXML(String elementName) {
    SmartElement element = exportToXMLImpl(elementName ,true);
    element.setAttribute2("charge", charge);
    element.setAttribute2("producibleSetSerial", producibleSetSerial);
    return element;
  }

  public static class StandardSoilDistributedLoadImporter implements XMLImporter<StandardSoilDistributedLoad> {
    /**
     * Reads the charge and the point, chooses the constructor according to where orientation is
     * stored, then sets the serial. It returns null when the point cannot be imported.
     */
    public StandardSoilDistributedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
      double charge;
      // The current layout stores charge as an attribute; otherwise the value is read from the
      // "val" attribute of a "charge" child.
      if (element.attributeExists2("charge")) {
        charge = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge");
      } else {
        // Compatibilité ascendante
        charge = element.getChild2("charge").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
      }
      String type;
      // The optional "type" attribute on coord chooses which Point3D importer to use; without it,
      // DefaultPoint3D's simple class name is used.
      if (element.getChild2("coord").attributeExists2("type")) {
        type = element.getChild2("coord").getAttributeValue2("type");
      } else {
        type = DefaultPoint3D.class.getSimpleName();
      }
      Point3D point3D = (Point3D) XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(element.getChild2("coord"), referenceContainer);
      // An unknown point type logs a warning and yields null instead of a load, so callers must
      // handle a null result.
      if (point3D == null) {
        Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
        return null;
      }
      StandardSoilDistributedLoad load;
      // An "orientation" child element marks the older layout, where the angle is that child's
      // "val"; newer files keep orientation as an attribute.
      if (element.childExists2("orientation")) {
        // Compatibilité ascendante
        load = new StandardSoilDistributedLoad(
                element.getAttributeValue2("nom"),
                point3D,
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueur"),
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "largeur"),
                element.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"),
                charge);
      } else {
        load = new StandardSoilDistributedLoad(
                element.getAttributeValue2("nom"),
                point3D,
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueur"),
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "largeur"),
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"),
                charge);
      }
      // The serial defaults to 0 when absent. It is assigned directly to the field instead of
      // through the setter, so importing never marks the load as modified.
      load.producibleSetSerial = element.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", 0l);
      return load;
    }
  }
}
