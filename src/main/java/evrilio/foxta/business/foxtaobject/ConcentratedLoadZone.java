/*
 * Draws concentrated point loads on 2D plate views and supplies the matching icon and display
 * name. paint reads the zones given to the parent, moves the selected one to the end so it is
 * drawn on top, and then branches on the view type. Both branches shift and rotate g2d by the
 * current plate's position and orientation, draw every zone, and then undo that transform in
 * reverse order. In the top view the plate mode picks dots, origin-centred circles or vertical
 * lines; in the front view each point sits at plate height and gets an arrow scaled to the largest
 * load. getThumbnail and getName also depend on the plate mode.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * <p>
 * Title: charge lineique (charge concentr&eacute;e)
 * </p>
 * <p>
 * Description: l'objet retenu est un ensemble de zones pouvant prendre diverses
 * valeurs
 * </p>
 */
public class ConcentratedLoadZone
        extends AbstractPaintZone
{

    /** Liste des zones contenant les dalles */
    private final List2<ZoneValue> plaqueZones;

    /**
     * Constructeur.
     *
     * @param zones       les zones du maillage
     * @param actualZones les zones contenant les dalles
     */
    public ConcentratedLoadZone(List2<ZoneValue> zones, List2<ZoneValue> actualZones) {
        // The parent receives the mesh zones that get drawn; the plate zones are kept apart and
        // are read only in the front view, to find the thickness under each load point.
        super(Resource.getLabel("zones_chargement_noeuds"), zones);
        plaqueZones = actualZones;
    }

    /**
     * M&eacute;thode peignant l'objet.
     *
     * @param g2d       le contexte graphique
     * @param reference la r&eacute;f&eacute;rence
     * @param pi        les param&egrave;tres de "zoom"
     */
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo pi) {
        // Si l'objet n'est pas visible, on sort
        if (!pi.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            // Returning here leaves the graphics context exactly as it was received.
            return;
        }

        // Marker sizes below are pixel values divided by the zoom factor, so they shrink in
        // drawing units as the zoom grows.
        double zoomFactor = pi.getZoomFactor();

        // On recupere les zones
        List2<ZoneValue> zones = _zones.cloneList();
        // Si cette zone est selectionnee, on la replace a la fin pour
        // qu'elle soit au premier plan
        if (getSelectedIndex() > -1) {
            // The list is a clone, so reordering it leaves _zones untouched. With 4 zones and
            // index 1 selected, the order becomes 0, 2, 3, 1, so later checks of "i ==
            // zones.size() - 1" pick out the selected zone.
            zones.add(zones.remove(getSelectedIndex()));
        }

        // Couleurs transparentes pour la methode en 2D
        Paint color = Color.RED;
        // Same red with alpha 0, used as the far end of gradients so line extensions fade out.
        Paint transparentRed = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
        // An inner disc filled with the background colour turns the larger red disc into a ring
        // around the selected point.
        Paint selection = GraphicalPanel.BACKGROUND_COLOR;

        // The normal stroke is the default; the 3-wide stroke is swapped in only while the
        // selected zone's circle or line is drawn.
        Stroke stroke = new AdaptiveStroke(pi);
        Stroke boldStroke = new AdaptiveStroke(3.0f, pi);

        // Scales model coordinates to drawing units, for example x = 2.0 becomes 30.0.
        double fact = 15.0; // Facteur de grossissement (taille par rapport
        // a la zone de dessin)


        g2d.setPaint(color);
        // Red and the normal stroke are the defaults that every branch restores after any
        // temporary change.
        g2d.setStroke(stroke);
        // Si on est en 2D et en vue de dessus
        if (pi.getViewType().is2D() && pi.getViewType().isTopView()) {
            // Dessin des points de chargement en 2D
            Plate.PlateMode plateMode = null;
            // A plate mode exists only in the Tasplaq module; when it is null every translation
            // and rotation is applied and only the plain-dot branch runs.
            if (pi.getCurrentModule() == Tasplaq.getModule()) {
                plateMode =
                        pi.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
            }
            g2d.setStroke(new AdaptiveStroke(pi));
            // Y is negated because screen y grows downward; points below are placed at -fact * y
            // for the same reason.
            g2d.translate((plateMode == null || plateMode.needXTranslation()) ? pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? -pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
            if ((plateMode == null || plateMode.needRotation())
                    && pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                // Orientation is in degrees, so 90 becomes a rotation of -π/2. It is reversed at
                // the end of this branch, after the drawing.
                g2d.rotate(-pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }
            for (int i = 0; i < zones.size(); i++) {
                // For the selected point, a red disc of radius 6, a background disc of 4.5 and a
                // red dot of 3 leave a red ring 1.5 wide, all divided by the zoom factor.
                double rayon = 3.0 / pi.getZoomFactor();
                double rayonGros = 6.0 / pi.getZoomFactor();
                double rayonPetit = 4.5 / pi.getZoomFactor();

                if (plateMode == null || plateMode.isUsableInTasplaq()) {
                    // Each zone is drawn at its minimum corner.
                    Point2D[] iDrawnPoints =
                            {new Point2D.Double(zones.get(i).getMinX(), zones.get(i).getMinY())};

                    for (int k = 0; k < iDrawnPoints.length; k++) {
                        // True only for the last element, which after the reordering is the
                        // selected zone, and only while selection display is enabled.
                        if (getSelectedIndex() > -1
                                && i == zones.size() - 1
                                && !pi.isNoSelection()) {
                            g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonGros, -fact * iDrawnPoints[k].getY() - rayonGros,
                                    2 * rayonGros, 2 * rayonGros));
                            g2d.setPaint(selection);
                            g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonPetit, -fact * iDrawnPoints[k].getY() - rayonPetit,
                                    2 * rayonPetit, 2 * rayonPetit));
                            g2d.setPaint(color);
                        }
                        // Every zone gets this dot; for the selected one it lands in the centre of
                        // the ring.
                        g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayon, -fact * iDrawnPoints[k].getY() - rayon,
                                2 * rayon, 2 * rayon));
                    }
                }

                // In this mode points sit on y = 0 and a circle centred on the origin passes
                // through each one. For x = 2 the circle's bounding box is (-30, -30, 60, 60).
                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                    Point2D[] iDrawnPoints =
                            {new Point2D.Double(zones.get(i).getMinX(), zones.get(i).getMinY())};
                    // Liste des abscisses deja traitees
                    List2<Double> alreadyDrawnAbscisses = new SmartList();


                    for (int k = 0; k < iDrawnPoints.length; k++) {
                        if (!alreadyDrawnAbscisses.contains(iDrawnPoints[k].getX())) {
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {

                                g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonGros, -rayonGros, 2 * rayonGros, 2 * rayonGros));
                                g2d.setPaint(selection);
                                g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonPetit, -rayonPetit, 2 * rayonPetit, 2 * rayonPetit));
                                g2d.setPaint(color);
                            }
                            g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayon, -rayon, 2 * rayon, 2 * rayon));
                            // Dessin de la ligne
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {
                                // The bold stroke applies only to the selected zone's circle, and
                                // the normal stroke is restored right after the draw.
                                g2d.setStroke(boldStroke);
                            }
                            g2d.draw(new Ellipse2D.Double(-iDrawnPoints[k].getX() * fact, -iDrawnPoints[k].getX() * fact, 2 * iDrawnPoints[k].getX() * fact, 2 * iDrawnPoints[k].getX() * fact));
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {
                                g2d.setStroke(stroke);
                            }

                            alreadyDrawnAbscisses.add(iDrawnPoints[k].getX());
                        }
                    }
                }

                // In this mode each point gets a vertical line from y = -200.01 to 100.01, plus
                // two extensions to -300 and 200 that fade out.
                if (plateMode != null && plateMode.isUsableInTasplan()) {
                    Point2D[] iDrawnPoints =
                            {new Point2D.Double(zones.get(i).getMinX(), zones.get(i).getMinY())};
                    // Liste des abscisses deja traitees
                    List2<Double> alreadyDrawnAbscisses = new SmartList();

                    for (int k = 0; k < iDrawnPoints.length; k++) {
                        if (!alreadyDrawnAbscisses.contains(iDrawnPoints[k].getX())) {
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {

                                g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonGros, -rayonGros, 2 * rayonGros, 2 * rayonGros));
                                g2d.setPaint(selection);
                                g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayonPetit, -rayonPetit, 2 * rayonPetit, 2 * rayonPetit));
                                g2d.setPaint(color);
                            }
                            g2d.fill(new Ellipse2D.Double(fact * iDrawnPoints[k].getX() - rayon, -rayon, 2 * rayon, 2 * rayon));
                            // Dessin de la ligne
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {
                                g2d.setStroke(boldStroke);
                            }
                            g2d.draw(new Line2D.Double(iDrawnPoints[k].getX() * fact, -200.01, iDrawnPoints[k].getX() * fact, 100.01));
                            // The gradient is defined in user space, so it is opaque red at y =
                            // -200 and fully transparent at y = -300, matching the segment drawn
                            // next.
                            g2d.setPaint(new GradientPaint(0.0f, -200.0f, (Color) color, 0.0f, -300.0f, (Color) transparentRed));
                            g2d.draw(new Line2D.Double(iDrawnPoints[k].getX() * fact, -200, iDrawnPoints[k].getX() * fact, -300));
                            g2d.setPaint(new GradientPaint(0.0f, 100.0f, (Color) color, 0.0f, 200.0f, (Color) transparentRed));
                            g2d.draw(new Line2D.Double(iDrawnPoints[k].getX() * fact, 100, iDrawnPoints[k].getX() * fact, 200));
                            // The solid colour must be restored, or later dots would be painted
                            // with the last gradient.
                            g2d.setPaint(color);
                            if (getSelectedIndex() > -1
                                    && i == zones.size() - 1
                                    && !pi.isNoSelection()) {
                                g2d.setStroke(stroke);
                            }

                            alreadyDrawnAbscisses.add(iDrawnPoints[k].getX());
                        }
                    }
                }
            }
            // Rotation is undone before translation, the reverse of the setup, which returns g2d
            // to the transform paint received.
            if ((plateMode == null || plateMode.needRotation())
                    && pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                g2d.rotate(pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }
            g2d.translate((plateMode == null || plateMode.needXTranslation()) ? -pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
        } else if (pi.getViewType().is2D()
                && pi.getViewType().isFrontView()) {
            // Dessin des points de chargement en 2D, vue de face

            Automatic2DMesh automaticMesh = (Automatic2DMesh) pi.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh();

            // The mesh's total X length sets the arrow size, so arrows grow with the plate.
            double plateWidth = automaticMesh.getTotalXLength();
            // Vertical positions are divided by this ratio, separately from the horizontal scale.
            double xyRatio = pi.getXYRatio();

            // As in the top view, the mode is read only in the Tasplaq module.
            Plate.PlateMode plateMode = null;
            if (pi.getCurrentModule() == Tasplaq.getModule()) {
                plateMode =
                        pi.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
            }

            // Same plate transform as in the top view, undone at the end of this branch.
            g2d.translate((plateMode == null || plateMode.needXTranslation()) ? pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? -pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
            if ((plateMode == null || plateMode.needRotation())
                    && pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                g2d.rotate(-pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }

            // Recherche de la plus haute charge
            double valeurMaximale = Double.MIN_VALUE;
            // The largest absolute nodal load over all zones sets the scale. Zones with a zero
            // load are skipped later, so the ratio is only taken for non-zero loads.
            for (ZoneValue valeurZone : _zones) {
                if (Math.abs(valeurZone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD)) > valeurMaximale) {
                    valeurMaximale = Math.abs(valeurZone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD));
                }
            }

            // Recherche des zones d'epaisseur pour les zones
            ZoneValue[] compiledValeurZones =
                    AbstractPaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

            // Downward-pointing arrows are shifted 14 pixels (zoom-adjusted) further down, clear
            // of the point markers.
            double graduationsOffset = 14.0 / zoomFactor; // arbitraire

            for (int i = 0; i < zones.size(); i++) {
                // Recherche de l'epaisseur courante
                ZoneValue valeurZone = zones.get(i);
                // The thickness is the largest value among the compiled plate zones that contain
                // (minX, 0), and stays 0 when none contain it.
                double epaisseurCourante = 0;
                for (ZoneValue valeurZone1 : compiledValeurZones) {
                    if (valeurZone1.contains(valeurZone.getMinX(), 0) && valeurZone1.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1) > epaisseurCourante) {
                        epaisseurCourante = valeurZone1.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);
                    }
                }


                // Markers sit at mid-thickness: with z = 1, thickness 0.4 and ratio 1, y = -15 *
                // 1.2 = -18. The selected zone gets the same three discs as in the top view.
                if (getSelectedIndex() > -1
                        && i == zones.size() - 1
                        && !pi.isNoSelection()) {
                    g2d.setColor(Color.RED);
                    g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 6.0 / pi.getZoomFactor(),
                            -fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante / 2) / xyRatio
                                    - 6.0 / pi.getZoomFactor(),
                    12.0 / pi.getZoomFactor(), 12.0 / pi.getZoomFactor()));
                    g2d.setColor(Color.WHITE);
                    g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 4.5 / pi.getZoomFactor(),
                            -fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante / 2) / xyRatio
                                    - 4.5 / pi.getZoomFactor(),
                    9.0 / pi.getZoomFactor(), 9.0 / pi.getZoomFactor()));
                    g2d.setColor(Color.RED);
                    g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 3.0 / pi.getZoomFactor(),
                            -fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante / 2) / xyRatio
                                    - 3.0 / pi.getZoomFactor(),
                    6.0 / pi.getZoomFactor(), 6.0 / pi.getZoomFactor()));
                } else {
                    g2d.setColor(Color.RED);
                    g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 3.0 / pi.getZoomFactor(),
                            -fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante / 2) / xyRatio
                                    - 3.0 / pi.getZoomFactor(),
                    6.0 / pi.getZoomFactor(), 6.0 / pi.getZoomFactor()));
                }

                // A zero load gets only its dot, with no arrow.
                if (valeurZone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) != 0) {
                    // The load is scaled to 10 × plate width at the maximum. With load -5, maximum
                    // 10 and width 20, the result is -5 / 10 * 50 * 20 / 5 = -100, and its sign
                    // picks the branch.
                    double valeur =
                            valeurZone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) / valeurMaximale * 50 * plateWidth / 5;
                    List2<Point2D> coordinates = new SmartList();
                    try {
                        // For a positive load the polyline runs from the top of the shaft down to
                        // the tip, then to one barb, back to the tip, and to the other. The tip
                        // sits 2w/5 above the plate's top surface (z plus the full thickness), and
                        // the barbs rise w and spread 0.3w. With w = 20, the tip is 8 above the
                        // surface and the barbs are 20 up and 6 to each side.
                        if (valeur > 0) {
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (-2 * plateWidth / 5) - fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante) / xyRatio - valeur));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (-2 * plateWidth / 5) - fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante) / xyRatio));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() - 1.5 * plateWidth / 5,
                                    (-2 * plateWidth / 5) - fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante) / xyRatio - 5 * plateWidth / 5));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (-2 * plateWidth / 5) - fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante) / xyRatio));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() + 1.5 * plateWidth / 5,
                                    (-2 * plateWidth / 5) - fact * (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseurCourante) / xyRatio - 5 * plateWidth / 5));
                        } else {
                            // For a negative load valeur is negative, so the shaft reaches below
                            // the tip and the barbs point down by w. The arrow therefore points
                            // upward, with its tip 2w/5 below the plate height z (thickness not
                            // added), pushed lower by graduationsOffset.
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (2 * plateWidth / 5) - fact * pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio - valeur
                                            + graduationsOffset));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (2 * plateWidth / 5) - fact * pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio
                                            + graduationsOffset));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() - 1.5 * plateWidth / 5,
                                    (2 * plateWidth / 5) - fact * pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio + 5 * plateWidth / 5
                                            + graduationsOffset));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(),
                                    (2 * plateWidth / 5) - fact * pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio
                                            + graduationsOffset));
                            coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() + 1.5 * plateWidth / 5,
                                    (2 * plateWidth / 5) - fact * pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio + 5 * plateWidth / 5
                                            + graduationsOffset));
                        }
                    } catch (IndexOutOfBoundsException exc) {
                    }

                    // Dessin de la fleche
                    g2d.setPaint(Color.BLACK);
                    // The arrow is drawn twice, first black and 4 wide, then red and 2 wide on
                    // top, giving an outlined arrow.
                    g2d.setStroke(new AdaptiveStroke(4.0f, 1, 1, pi));
                    for (int i1 = 1; i1 < coordinates.size(); i1++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i1 - 1),
                                coordinates.get(i1)));
                    }

                    g2d.setPaint(color);
                    g2d.setStroke(new AdaptiveStroke(2.0f, 1, 1, pi));
                    for (int i1 = 1; i1 < coordinates.size(); i1++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i1 - 1),
                                coordinates.get(i1)));
                    }
                }
            }
            // The plate transform is undone in reverse order, as in the top-view branch.
            if ((plateMode == null || plateMode.needRotation())
                    && pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
                g2d.rotate(pi.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            }
            g2d.translate((plateMode == null || plateMode.needXTranslation()) ? -pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? pi.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
        }
    }

    /**
     * M&eacute;thode retournant une icone de l'objet.
     *
     * @param pi les param&egrave;tres de "zoom"
     * @return l'icone
     */
    public Image getThumbnail(PaintInfo pi) {
        // No icon is produced outside the Tasplaq module.
        if (pi.getCurrentModule() != Tasplaq.getModule()) {
            return null;
        }

        // The anonymous subclass supplies the drawing, and render(pi) produces the returned Image.
        return new Thumbnail() {
            protected void drawThumbnail(Graphics2D g2d, PaintInfo pi) {
                // The plate mode and view type pick the icon: a red dot for 3D, a downward arrow
                // for the front view, and a red dot otherwise.
                if (pi.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    // Dessin des points de chargement en 3D
                    g2d.setColor(Color.RED);
                    g2d.fill(new Ellipse2D.Double(13.0, 13.0, 6.0, 6.0));
                } else if (pi.getViewType().isFrontView()) {
                    // Dessin des points de chargement en 2D, vue de face
                    Point2D iCoordinates[] = new Point2D[5];
                    // The shaft runs from (16, 7) to the tip at (16, 25), and the barbs go back up
                    // to (14, 19) and (18, 19); the tip is listed twice so that one polyline draws
                    // both barbs.
                    iCoordinates[0] = new Point2D.Double(16, 7);
                    iCoordinates[1] = new Point2D.Double(16, 25);
                    iCoordinates[2] = new Point2D.Double(14, 19);
                    iCoordinates[3] = new Point2D.Double(16, 25);
                    iCoordinates[4] = new Point2D.Double(18, 19);
                    // Dessin de la fleche
                    g2d.setColor(Color.BLACK);
                    // In BasicStroke, cap 1 is CAP_ROUND and join 1 is JOIN_ROUND; the black
                    // 2-wide pass outlines the red 1-wide pass drawn over it.
                    g2d.setStroke(new BasicStroke(2.0f, 1, 1));

                    for (int i = 1; i < iCoordinates.length; i++) {
                        g2d.draw(new Line2D.Double(iCoordinates[i - 1], iCoordinates[i]));
                    }
                    g2d.setColor(Color.RED);
                    g2d.setStroke(new BasicStroke(1, 1, 1));
                    for (int i = 1; i < iCoordinates.length; i++) {
                        g2d.draw(new Line2D.Double(iCoordinates[i - 1], iCoordinates[i]));
                    }

                } else {
                    // Dessin des points de chargement en 2D, vue de dessus
                    g2d.setColor(Color.RED);
                    g2d.fill(new Ellipse2D.Double(13.0, 13.0, 6.0, 6.0));
                }
            }
        }.render(pi);
    }

    /**
     * Getter pour le nom de l'objet.
     *
     * @return le nom
     */
    public String getName() {
        // The name comes from the Tasplaq module's current plate mode rather than from any
        // PaintInfo. Only 3D mode keeps the parent's name.
        if (Tasplaq.getModule().getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
            return super.getName();
        } else {
            return Resource.getLabel("charges_lineiques_tasplaq2d");
        }
    }

}
