/*
 * Paints the plate's characteristic zones with translucent green fills and dark green outlines,
 * and supplies the matching legend thumbnail. In the 2D top view the graphics transform is shifted
 * to the plate origin and rotated by its orientation, each zone is drawn in plate coordinates
 * scaled by 15, and the transform is then undone in reverse order. The plate's PlateMode picks the
 * shape: a rectangle for the Tasplaq modes or outside the Tasplaq module, a ring for Tasdisq, and
 * a vertical strip with faded ends for Tasplan. In the 2D front view only zones with a nonzero
 * thickness are drawn, as rectangles under the plate depth.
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

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * This class represents the characteristic zones of the plate ({@link FoxtaObject}) and paints them.
 */
public class PlateZone
		extends AbstractPaintZone {

	/**
	 * Constructs a new PlateZone.
	 * 
	 * @param zones the characteristic zones
	 */
	public PlateZone(List2<ZoneValue> zones) {
		super(Resource.getLabel("zones_caracteristiques"), zones);
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {

		// Si la visibilité de l'obj est nulle on ne trace rien.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}

		// On trace les zones de caract comme des cadres.
		List2<ZoneValue> copy = _zones.cloneList();

		// Si une zone est sélectionnée, on la trace en dernier.
		if (getSelectedIndex() > -1) {
			// Moving the selected zone to the end paints it after every other zone, so it lies on
			// top; the loops below rely on this when they treat the last index as the selection.
			copy.add(copy.remove(getSelectedIndex()));
		}

		// Pen style
		Stroke fineStroke = new AdaptiveStroke(paintInfo);
		Stroke boldStroke = new AdaptiveStroke(3F, paintInfo);

		// Intermediate color
		Paint green = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70); // 70 : transparency parameter
		// Alpha 0 gives the fully transparent end colour for the Tasplan gradients, so the strip
		// fades out rather than stopping abruptly.
		Paint transparentGreen = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 0); // 0 : transparency parameter
		Paint darkGreen = ((Color) green).darker().darker();
		Paint transparentDarkGreen = new Color(((Color) darkGreen).getRed(),
				((Color) darkGreen).getGreen(),
				((Color) darkGreen).getBlue(),
				0); // 0 : transparency parameter
		Paint red = Color.RED;
		Paint transparentRed = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0); // 0 : transparency parameter

		// Le taux de grossissement
		final double fact = 15D;

		// Stays null outside the Tasplaq module; a null mode means the top view draws plain
		// rectangles and the front view draws nothing.
		Plate.PlateMode plateMode = null;
		if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
			plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
		}

		g2d.setStroke(fineStroke);
		g2d.setPaint(green);

		// Étude de la vue (2D)
		if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) {

			// Translation de la mise à l'origine du Tasplaq 3D.
			g2d.translate(
					plateMode != null && !plateMode.needXTranslation() ? 0 : paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate()
							.getCoordinates().getX() * fact,
					plateMode != null && !plateMode.needYTranslation() ? 0 :
							-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);

			// Rotation de l'orientation du Tasplaq 3D.
			if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
				// Orientation is in degrees and is negated here; the matching positive rotation
				// after the loop restores the transform.
				g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180d);
			}

			// Pour chaque zone.
			for (int i = 0; i < copy.size(); i++) {

				// Recup des coordonnées
				Point2D point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());

				// Rectangle with its x range scaled by fact and y flipped, e.g. minX=1, maxX=3,
				// minY=2, maxY=4 gives x=15, width 30, height 30, and y=-30-30=-60, so it spans
				// -60 to -30 on screen.
				if (plateMode == null || plateMode.isUsableInTasplaq()) {
					// Cadre rectangulaire.
					try {
						// If reading a bound throws IllegalArgumentException, the width or height
						// falls back to 0 and a degenerate rectangle is drawn instead of skipping
						// the zone.
						double lgr = 0;
						try {
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
						} catch (IllegalArgumentException e) {
						}
						double htr;
						try {
							htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
						} catch (IllegalArgumentException e) {
							htr = 0;
						}
						g2d.fill(new Rectangle2D.Double(point.getX() * fact, -htr - (point.getY()) * fact, lgr, htr));
						// Only the last element can be the selection, and only when the paint info
						// allows showing selection; it gets a bold red outline before green and
						// the fine stroke are restored for the next zone.
						if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
							g2d.setPaint(red);
							g2d.setStroke(boldStroke);
							g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - (point.getY()) * fact, lgr, htr));
							g2d.setPaint(green);
							g2d.setStroke(fineStroke);
						} else {
							g2d.setPaint(darkGreen);
							g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - (point.getY()) * fact, lgr, htr));
							g2d.setPaint(green);
						}
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

				// Ring centred on the origin whose inner radius is minX and whose width is
				// maxX-minX, e.g. minX=2, maxX=3 gives an inner radius of 30 and an outer radius
				// of 45.
				if (plateMode != null && plateMode.isUsableInTasdisq()) {
					// Cadre circulaire.
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
					} catch (IllegalArgumentException e) {
						lgr = 0;
					}
					// Subtracting the inner disc from the outer one leaves only the annulus to
					// fill, so the centre is not tinted.
					Area area = new Area(new Ellipse2D.Double(-(point.getX()) * fact - lgr, -(point.getX()) * fact - lgr,
							(point.getX()) * fact * 2 + (2 * lgr),
							(point.getX()) * fact * 2 + (2 * lgr)));
					area.subtract(new Area(new Ellipse2D.Double(-(point.getX()) * fact, -(point.getX()) * fact, (point.getX()) * fact * 2,
							(point.getX()) * fact * 2)));
					g2d.fill(area);
					if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
						g2d.setPaint(red);
						g2d.setStroke(boldStroke);
						// Both the inner and the outer circle are outlined so the ring edges stay
						// visible.
						g2d.draw(new Ellipse2D.Double(-(point.getX()) * fact, -(point.getX()) * fact, 2 * (point.getX()) * fact,
								2 * (point.getX()) * fact));
						g2d.draw(new Ellipse2D.Double(-(point.getX()) * fact - lgr, -(point.getX()) * fact - lgr, 2 * ((point.getX()) * fact + lgr),
								2 * ((point.getX()) * fact + lgr)));
						g2d.setPaint(green);
						g2d.setStroke(fineStroke);
					} else {
						g2d.setPaint(darkGreen);
						g2d.draw(new Ellipse2D.Double(-(point.getX()) * fact, -(point.getX()) * fact, 2 * (point.getX()) * fact,
								2 * (point.getX()) * fact));
						g2d.draw(new Ellipse2D.Double(-(point.getX()) * fact - lgr, -(point.getX()) * fact - lgr, 2 * ((point.getX()) * fact + lgr),
								2 * ((point.getX()) * fact + lgr)));
						g2d.setPaint(green);
					}
				}

				// Strip starting at minX*fact, of width (maxX-minX)*fact, drawn with a fixed
				// vertical extent because these zones depend on x alone.
				if (plateMode != null && plateMode.isUsableInTasplan()) {
					// Bande verticale avec dégradés aux extrémités.
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
					} catch (IllegalArgumentException e) {
						lgr = 0;
					}
					// The solid part spans y from -200.01 to 100.01, a little past the points
					// where the two gradient blocks start, so they overlap with no gap.
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, -200.01, lgr, 300.02));
					// Gradients run from green at the strip ends to transparent 100 units further
					// out, above -200 and below 100.
					g2d.setPaint(new GradientPaint(0, -200, (Color) green, 0, -300, (Color) transparentGreen));
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300, lgr, 100));
					g2d.setPaint(new GradientPaint(0, 100, (Color) green, 0, 200, (Color) transparentGreen));
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, 100, lgr, 100));
					if (getSelectedIndex() > -1 && i == copy.size() - 1 && !paintInfo.isNoSelection()) {
						g2d.setPaint(red);
						g2d.setStroke(boldStroke);
						// Edge lines follow the same scheme as the fill: solid inside, then
						// gradients towards transparency at each end.
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0, -200, (Color) red, 0, -300, (Color) transparentRed));
						g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
						g2d.setPaint(new GradientPaint(0, 100, (Color) red, 0, 200, (Color) transparentRed));
						g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
						g2d.setPaint(green);
						g2d.setStroke(fineStroke);
					} else {

						g2d.setPaint(darkGreen);
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0, -200, (Color) darkGreen, 0, -300, (Color) transparentDarkGreen));
						g2d.draw(new Line2D.Double(point.getX() * fact, -200, point.getX() * fact, -300));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200, point.getX() * fact + lgr, -300));
						g2d.setPaint(new GradientPaint(0, 100, (Color) darkGreen, 0, 200, (Color) transparentDarkGreen));
						g2d.draw(new Line2D.Double(point.getX() * fact, 100, point.getX() * fact, 200));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100, point.getX() * fact + lgr, 200));
						g2d.setPaint(green);
					}
				}

			}

			// Rotation d'orientation du Tasplaq 3D.
			if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
				// Undoes the rotation and then the translation in the reverse order of their
				// application, so later painters receive the transform unchanged.
				g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180d);
			}

			// Translation inverse
			g2d.translate(
					plateMode != null && !plateMode.needXTranslation() ? 0 : -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate()
							.getCoordinates().getX()
							* fact,
					plateMode != null && !plateMode.needYTranslation() ? 0 :
							paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact);

		}

		// Étude de la vue (2D)
		else if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView()) {

			// Hors du module Tasplaq, on ne fait pas de dessin.
			if (plateMode == null) {
				// Without a Tasplaq plate mode there is no plate depth or offset to place zones
				// against.
				return;
			}
			// Ratio Hz/Vt dans cette vue.
			final double rHV = paintInfo.getXYRatio();

			// Tableau contenant les valeurs des zones
			for (ZoneValue valeurZone : getCompiledZoneValuesFor2D(_zones.toArray(new ZoneValue[_zones.size()]))) {

				// Recup de l'épaiseur.
				double dz = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 0D);
				// The thickness defaults to 0 when the zone has none, and such zones are skipped.
				if (dz != 0D) {
					try {
						Point2D p1, p2;

						// Tasdisq zones keep their own x because the disc is centred on the
						// origin; other modes are shifted by the plate's x coordinate.
						if (plateMode.isUsableInTasdisq()) {
							p1 = new Point2D.Double(fact * valeurZone.getMinX(),
									fact * (-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() - dz));
							p2 = new Point2D.Double(fact * valeurZone.getMaxX(),
									fact * (-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() - dz));
						} else {
							// The top edge is at depth Z plus thickness, negated for screen y,
							// e.g. Z=1, dz=0.5, fact=15 gives y=-22.5 and a height of 7.5, which
							// are then divided by the view's horizontal/vertical ratio.
							p1 = new Point2D.Double(fact * (valeurZone.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate()
									.getCoordinates().getX()),
									fact * (-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() - dz));
							p2 = new Point2D.Double(fact * (valeurZone.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate()
									.getCoordinates().getX()),
									fact * (-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() - dz));

						}
						// Le cadre de la zone
						Rectangle2D rect = new Rectangle2D.Double(p1.getX(), p1.getY() / rHV, p2.getX() - p1.getX(), fact * (dz) / rHV);

						// On trace la zone
						g2d.setPaint(green);
						g2d.fill(rect);

						// Enfin, on trace le pourtour
						g2d.setPaint(darkGreen);
						g2d.draw(rect);

					} catch (IndexOutOfBoundsException e) {
					}
				}
			}
		}

	}

	/**
	 * Returns null outside the Tasplaq module, so no legend icon appears there.
	 */
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		// Icône, seulement dans le module Tasplaq
		if (paintInfo.getCurrentModule() != Tasplaq.getModule()) {
			return null;
		}

		// Intermediate color
		Color green = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70); // 70 : transparency parameter
		// Same alpha-70 green and doubly darkened outline as paint uses, so the icon matches the
		// drawn zones.
		Color darkGreen = green.darker().darker();

		SurfaceThumbnail thumbnail = new SurfaceThumbnail(darkGreen, green, null);
		return thumbnail.render(paintInfo);



	}

}
