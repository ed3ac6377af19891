/*
 * Models a point load on a tiltable support: its elevation, lateral force, bending moment and two
 * restoring stiffnesses, and draws the force and moment as arrows in the 2D view. Every setter
 * calls setAsModified only when the stored value actually changes. paint reads the current variant
 * of Piecoef.MODULE for the amplitude scale, this load's index and the soil-layer hole diameters,
 * rotates the graphics by the tilt, draws, then rotates back. exportToXML writes the five values
 * as attributes, and ChargePonctuelleImporter reads them back, taking the tiltable object from the
 * reference container under the key "pieu".
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.metier.Tiltable;
import evrilio.foxta.metier.module.Piecoef;

/**
 * charge ponctuelle
 */
public class ChargePonctuelle extends Charge implements
		XMLExportable<ChargePonctuelle, ChargePonctuelle.ChargePonctuelleImporter> {
	/**
	 * la coord du pt ou appliquee la charge
	 * 
	 * @gmt.defaultValue 0
	 */
	private double coteBase;
	/**
	 * effort lateral ponctuel
	 * 
	 * @gmt.defaultValue 0
	 */
	private double effortLateralPonctuel = 0;
	/**
	 * moment flechissant ponctuel
	 * 
	 * @gmt.defaultValue 0
	 */
	private double momentFlechissantPonctuel = 0;
	/**
	 * raideur moyenne de rappel ponctuelle en translation
	 * 
	 * @gmt.defaultValue 0
	 */
	private double raideurRappelPonctuelleTranslation = 0;

	/**
	 * raideur moyenne de rappel ponctuelle en rotation
	 * 
	 * @gmt.defaultValue 0
	 * @gmt.technicalField
	 */
	private double raideurRappelPonctuelleRotation = 0;

	/**
	 * objet inclinable portant la charge
	 * 
	 * @gmt.technicalField
	 */
	private final Tiltable tiltable;

	/**
	 * cree une charge ponctuelle
	 * 
	 * @param nom
	 *            name
	 * @param coteBase
	 *            cote de base
	 */
	public ChargePonctuelle(String nom, double coteBase) {
		// Delegates to the three-argument constructor with DEFAULT_TILTABLE as the carrying
		// object.
		this(nom, coteBase, DEFAULT_TILTABLE);
	}

	/**
	 * ChargePonctuelle
	 * 
	 * @param nom
	 *            name
	 * @param coteBase
	 *            cote de base
	 * @param tiltable
	 *            tiltableObject
	 */
	public ChargePonctuelle(String nom, double coteBase, final Tiltable tiltable) {
		super(nom);
		// Only the elevation and the tiltable are set here, without setAsModified; force, moment
		// and both stiffnesses keep their field initializers of 0.
		this.coteBase = coteBase;
		this.tiltable = tiltable;
	}

	/**
	 * peint la charge ponctuelle
	 * 
	 * @param g2d
	 *            Graphics2D
	 * @param object3DContainer
	 *            Pile3DContainer
	 * @param graphicalRules
	 *            GraphicalRules
	 */
	@Override
	public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
		// Hidden loads draw nothing, and the 2D check below means no graphics type other than
		// TWO_DIMENSIONAL_GRAPHICS draws anything either.
		if (!this.isVisible())
			return;
		// la charge n'est dessinee qu'en mode 2D
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
			// en 2 dim, on truande l'axe des cotes incline...
			double adaptedCoteBase = (-(coteBase - tiltable.getReferenceCotation()) * 15 / Math.cos(tiltable
					.getTilt()
					/ 180 * Math.PI)
					- tiltable.getReferenceCotation() * 15);
			// adaptedCoteBase, computed just above, stretches the distance from the reference
			// elevation by 1/cos(tilt), so the load lands where it belongs once the drawing is
			// rotated by the tilt; with reference 0, coteBase 2 and a 60 degree tilt it gives
			// -(2*15)/0.5 = -60. The minus sign puts higher elevations at smaller y, further up
			// the screen.
			List2<Point2D> coordinates = new SmartList<Point2D>();
			// Scales the length of every lateral arrow; when it is 0, no lateral arrow is drawn,
			// which keeps the division below from being reached.
			double maximalAmplitude = Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe()
					.getMaximalAmplitudeToPaint();
			// Pivot for the tilt rotation applied before drawing and undone at the end.
			Point2D rotationPoint = tiltable.getTiltPoint();
			// This load's position in the group chooses which soil layers' hole diameters push the
			// arrow to the left.
			int loadIndex = Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getIndexOf(this);
			// trous jusqu'a la charge (pour la decallage horizontal des charges suite
			// aux elargissements)
			double radius1, radius2;
			// radius1 is half the hole diameter of the layer at loadIndex - 1, times 15; the first
			// load has none and gets 0, and any exception thrown while looking the layer up also
			// yields 0 so painting continues.
			try {
				radius1 = loadIndex == 0 ? 0 : Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(
						loadIndex - 1).getHoleDiameter() / 2 * 15;
			} catch (Exception e) {
				radius1 = 0;
			}
			// radius2 uses the layer at loadIndex itself, except for the last load of the group,
			// which gets 0; exceptions again fall back to 0.
			try {
				radius2 = loadIndex == Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe()
						.getLoadsCount()
						- 1 ? 0 : Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(loadIndex)
						.getHoleDiameter()
						/ 2 * 15;
			} catch (Exception e) {
				radius2 = 0;
			}
			// The larger half-diameter wins: with radius1 = 7.5 and radius2 = 15, the arrow tip
			// moves from x = 128 to x = 113.
			double radius = Math.max(radius1, radius2);
			// Rotates by minus the tilt, converted from degrees to radians, about the tilt point;
			// everything drawn afterwards is in this rotated frame until the matching rotate at
			// the end of this block.
			g2d.rotate(-tiltable.getTilt() / 180 * Math.PI, rotationPoint.getX(), rotationPoint.getY());
			// dessine la force lateral de la charge ponctuelle
			// effort trace que si (charge normal OU autre), alors (pas de translation ET
			// pas multile),
			// ET (c'est la charge du bas)
			if (((graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE, Piecoef.MODULE) != Piecoef.MODULE)
					|| ((!Piecoef.MODULE.getCurrentVariant().isTranslationForced() && !(Piecoef.MODULE
							.getCurrentVariant().isMultipleHeadLoads()))) || (coteBase != Piecoef.MODULE
					.getCurrentVariant().getTerrain().getReferenceCotation()))) {
				// The enclosing condition draws the force when another module is active, or when
				// translation is not forced and there are not multiple head loads, or when this
				// load is not at the terrain's reference elevation.
				if (maximalAmplitude != 0
						&& getEffortLateralPonctuel() > 0) {
					// Positive force: the arrow runs rightward to x = 128 - radius with length
					// force / maximalAmplitude * 72, so force 50 with amplitude 100 puts the tail
					// at 92 - radius. The last three points draw the head as two strokes back to x
					// = 120 - radius, 1.5 above and below.
					coordinates.add(new Point2D.Double(128 - radius - getEffortLateralPonctuel()
							/ maximalAmplitude * 72, adaptedCoteBase));
					coordinates.add(new Point2D.Double(128 - radius, adaptedCoteBase));
					coordinates.add(new Point2D.Double(120 - radius, adaptedCoteBase - 1.5));
					coordinates.add(new Point2D.Double(128 - radius, adaptedCoteBase));
					coordinates.add(new Point2D.Double(120 - radius, adaptedCoteBase + 1.5));
					// Each arrow is drawn twice, a width-2 black stroke and then a width-1 red
					// stroke over it, giving a red line with a black edge; the red pass must come
					// second to stay on top.
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
				} else if (maximalAmplitude != 0
						&& getEffortLateralPonctuel() < 0) {
					// Negative force: the tail stays at 128 - radius and the tip lies |force| /
					// maximalAmplitude * 72 to its left, with the head strokes opening 8 units to
					// the right of the tip; force -50 with amplitude 100 puts the tip at 92 -
					// radius.
					coordinates.add(new Point2D.Double(128 - radius, adaptedCoteBase));
					coordinates.add(new Point2D.Double(128 - radius + getEffortLateralPonctuel() / maximalAmplitude
							* 72, adaptedCoteBase));
					coordinates.add(new Point2D.Double(136 - radius + getEffortLateralPonctuel() / maximalAmplitude
							* 72, adaptedCoteBase - 1.5));
					coordinates.add(new Point2D.Double(128 - radius + getEffortLateralPonctuel() / maximalAmplitude
							* 72, adaptedCoteBase));
					coordinates.add(new Point2D.Double(136 - radius + getEffortLateralPonctuel() / maximalAmplitude
							* 72, adaptedCoteBase + 1.5));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
				}
			}
			// dessine le moment de la charge ponctuelle (point central de la force
			// lateral)
			// moment trace que si (charge normal OU autre, alors (pas de rotation ET pas
			// multile
			// ET (c'est la charge du bas)
			if (((graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE, Piecoef.MODULE) != Piecoef.MODULE)
					|| ((!Piecoef.MODULE.getCurrentVariant().isRotationForced() && !(Piecoef.MODULE
							.getCurrentVariant().isMultipleHeadLoads()))) || (coteBase != Piecoef.MODULE
					.getCurrentVariant().getTerrain().getReferenceCotation()))) {
				// The moment condition mirrors the force one but tests forced rotation instead of
				// forced translation. A fresh list is needed here because coordinates may still
				// hold the force arrow's points.
				if (getMomentFlechissantPonctuel() > 0) {
					coordinates = new SmartList<Point2D>();
					// angle falls from 7π/4 toward π/4 in π/16 steps and only angle/2 is used, so
					// the points follow an arc of radius 7 centred at (130, adaptedCoteBase + 2),
					// from half-angle 7π/8 on the left, over the top, to π/8 on the right.
					for (double angle = 2 * Math.PI - Math.PI / 4; angle >= Math.PI / 4; angle -= Math.PI / 16) {
						coordinates.add(new Point2D.Double(130 + Math.cos(angle / 2) * 7, adaptedCoteBase - Math.sin(
								angle / 2) * 7 + 2));
					}
					// These four points add the head at the arc's right end, half-angle π/8: one
					// stroke 3 units left and one 3 units up, each returning to the end point.
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI / 8) * 7, adaptedCoteBase - Math.sin(
							Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(127 + Math.cos(Math.PI / 8) * 7, adaptedCoteBase - Math.sin(
							Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI / 8) * 7, adaptedCoteBase - Math.sin(
							Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI / 8) * 7, -3 + adaptedCoteBase - Math
							.sin(Math.PI / 8) * 7 + 2));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
				} else if (getMomentFlechissantPonctuel() < 0) {
					coordinates = new SmartList<Point2D>();
					// A negative moment traces the same arc in the opposite direction, from
					// half-angle π/8 to 7π/8, so its head sits at the left end.
					for (double angle = Math.PI / 4; angle <= 2 * Math.PI - Math.PI / 4; angle += Math.PI / 16) {
						coordinates.add(new Point2D.Double(130 + Math.cos(angle / 2) * 7, adaptedCoteBase - Math.sin(
								angle / 2) * 7 + 2));
					}
					// Head at half-angle 7π/8: one stroke 3 units right and one 3 units up, each
					// returning to the end point.
					coordinates.add(new Point2D.Double(130 + Math.cos(7 * Math.PI / 8) * 7, adaptedCoteBase
							- Math.sin(7 * Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(133 + Math.cos(7 * Math.PI / 8) * 7, adaptedCoteBase
							- Math.sin(7 * Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(7 * Math.PI / 8) * 7, adaptedCoteBase
							- Math.sin(7 * Math.PI / 8) * 7 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(7 * Math.PI / 8) * 7, -3 + adaptedCoteBase
							- Math.sin(7 * Math.PI / 8) * 7 + 2));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < coordinates.size(); i++) {
						g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
					}
				}
			}
			// Rotates back by the same angle about the same point, so the caller's transform is as
			// it was before this load was painted.
			g2d.rotate(tiltable.getTilt() / 180 * Math.PI, rotationPoint.getX(), rotationPoint.getY());
		}
	}

	/**
	 * @return la coord du pt ou appliquee la charge
	 */
	public double getCoteBase() {
		return coteBase;
	}

	/**
	 * @param coteBase
	 *            la coord du pt ou appliquee la charge
	 */
	public void setCoteBase(double coteBase) {
		// Only a real change calls setAsModified; writing the same value again leaves the modified
		// state alone. Every setter below follows the same pattern.
		if (this.coteBase != coteBase) {
			this.setAsModified();
		}
		this.coteBase = coteBase;
	}

	/**
	 * @return effort lateral ponctuel
	 */
	public double getEffortLateralPonctuel() {
		return effortLateralPonctuel;
	}

	/**
	 * @param effortLateralPonctuel
	 *            effort lateral ponctuel
	 */
	public void setEffortLateralPonctuel(double effortLateralPonctuel) {
		if (this.effortLateralPonctuel != effortLateralPonctuel) {
			this.setAsModified();
		}
		this.effortLateralPonctuel = effortLateralPonctuel;
	}

	/**
	 * @return moment flechissant ponctuel
	 */
	public double getMomentFlechissantPonctuel() {
		return momentFlechissantPonctuel;
	}

	/**
	 * @param momentFlechissantPonctuel
	 *            moment flechissant ponctuel
	 */
	public void setMomentFlechissantPonctuel(double momentFlechissantPonctuel) {
		if (this.momentFlechissantPonctuel != momentFlechissantPonctuel) {
			this.setAsModified();
		}
		this.momentFlechissantPonctuel = momentFlechissantPonctuel;
	}

	/**
	 * @return raideur moyenne de rappel ponctuelle en rotation
	 */
	public double getRaideurRappelPonctuelleRotation() {
		return raideurRappelPonctuelleRotation;
	}

	/**
	 * @param raideurRappelPonctuelleRotation
	 *            raideur moyenne de rappel ponctuelle en rotation
	 */
	public void setRaideurRappelPonctuelleRotation(double raideurRappelPonctuelleRotation) {
		if (this.raideurRappelPonctuelleRotation != raideurRappelPonctuelleRotation) {
			this.setAsModified();
		}
		this.raideurRappelPonctuelleRotation = raideurRappelPonctuelleRotation;
	}

	/**
	 * @return raideur moyenne de rappel ponctuelle en translation
	 */
	public double getRaideurRappelPonctuelleTranslation() {
		return raideurRappelPonctuelleTranslation;
	}

	/**
	 * @param raideurRappelPonctuelleTranslation
	 *            raideur moyenne de rappel ponctuelle en translation
	 */
	public void setRaideurRappelPonctuelleTranslation(double raideurRappelPonctuelleTranslation) {
		if (this.raideurRappelPonctuelleTranslation != raideurRappelPonctuelleTranslation) {
			this.setAsModified();
		}
		this.raideurRappelPonctuelleTranslation = raideurRappelPonctuelleTranslation;
	}

	/**
	 * class name
	 */
	@Override
	public String getClassString() {
		return getClass().getName();
	}

	@Override
	public double getAmplitudeToPaint() {
		// Only the lateral force is reported as the amplitude to paint; the bending moment plays
		// no part in it.
		return getEffortLateralPonctuel();
	}

	/**
	 * @return labelModel
	 */
	@Override
	public LabelModel getLabelModelForShowList() {
		// A new bridge object is created on each call.
		return new FoxtaObjectLabelModelBridge();
	}

	/**
	 * getKeyPicture
	 */
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	/**
	 * genere une chaine xml
	 * 
	 * @return une chaine xml
	 */
	public SmartElement exportToXML(final String name) {
		// getXMLForm2 supplies the base element; the class name and the five load values are added
		// as attributes under the same names the importer reads back.
		final SmartElement smartElement = this.getXMLForm2(name);

		smartElement.setAttribute2("class", this.getClassString());
		smartElement.setAttribute2("coteBase", this.coteBase);
		smartElement.setAttribute2("effortLateralPonctuel", this.effortLateralPonctuel);
		smartElement.setAttribute2("momentFlechissantPonctuel", this.momentFlechissantPonctuel);
		smartElement.setAttribute2("raideurRappelPonctuelleRotation", this.raideurRappelPonctuelleRotation);
		smartElement.setAttribute2("raideurRappelPonctuelleTranslation", this.raideurRappelPonctuelleTranslation);

		return smartElement;
	}

	/**
	 * importe une charge ponctuelle depuis le xml
	 */
	public static class ChargePonctuelleImporter implements XMLImporter<ChargePonctuelle> {
		/**
		 * importFromXML
		 */
		@Override
		public ChargePonctuelle importFromXML(final SmartElement smartElement,
				final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			// The tiltable is not read from this element; it is looked up in the reference
			// container under the key "pieu" with type Pile.
			final ChargePonctuelle chargePonctuelle = new ChargePonctuelle(smartElement.getAttributeValue2("nom"),
					smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coteBase"), referencesPackager
							.getReference("pieu", Pile.class));

			// The fields are assigned directly rather than through the setters, so setAsModified
			// is not called while a load is being imported.
			chargePonctuelle.effortLateralPonctuel = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE,
					"effortLateralPonctuel");
			chargePonctuelle.momentFlechissantPonctuel = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE,
					"momentFlechissantPonctuel");
			chargePonctuelle.raideurRappelPonctuelleRotation = smartElement.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "raideurRappelPonctuelleRotation");
			chargePonctuelle.raideurRappelPonctuelleTranslation = smartElement.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "raideurRappelPonctuelleTranslation");

			return chargePonctuelle;
		}
	}
}
