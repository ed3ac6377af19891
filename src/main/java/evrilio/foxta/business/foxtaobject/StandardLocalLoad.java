/*
 * Models a point load at an elevation (coteBase) on a pile, holding a lateral force, a bending
 * moment and translation and rotation spring stiffnesses. Each setter marks the object as modified
 * only when the stored value changes. In 2D views, paint draws a horizontal arrow for the lateral
 * force and an arc arrow for the moment in the pile's rotated frame. The horizontal arrow is
 * scaled against the largest amplitude of the current Piecoef variant's point-load group and
 * shifted by the hole radius of the neighbouring soil layers. exportToXML writes the five numbers
 * as attributes, and the importer reads them back together with the name and a pile reference
 * called "pieu".
 */
package evrilio.foxta.business.foxtaobject;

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
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLocalLoad extends AbstractLoad implements LocalLoad,
		XMLExportable<StandardLocalLoad, StandardLocalLoad.StandardLocalLoadImporter>
{
	/**
	 * Elevation of the load; paint converts it to a vertical pixel position relative to the pile's
	 * terrain reference elevation.
	 */
	private double coteBase;
	private double effortLateralPonctuel = 0;
	private double momentFlechissantPonctuel = 0;
	private double raideurRappelPonctuelleTranslation = 0;
	private double raideurRappelPonctuelleRotation = 0;
	/**
	 * The pile supplies the terrain reference elevation and the inclination used for drawing; the
	 * two-argument constructor uses DEFAULT_PILE, while the importer resolves it from the
	 * reference container.
	 */
	private final Pile pile;

	public StandardLocalLoad(String name, double coteBase)
	{ this(name, coteBase, DEFAULT_PILE); }

	public StandardLocalLoad(String name, double coteBase, Pile pile)
	{
		super(name);
		this.coteBase = coteBase;
		this.pile = pile;
	}

	@Override
	public double getCoteBase()
	{ return coteBase; }

	@Override
	public void setCoteBase(double coteBase)
	{
		// An equal value leaves the modified flag untouched; because doubles are compared with !=,
		// setting NaN always counts as a change. The other setters follow the same rule.
		if(this.coteBase != coteBase) { setAsModified(this); }
		this.coteBase = coteBase;
	}

	@Override
	public double getEffortLateralPonctuel()
	{ return effortLateralPonctuel; }

	@Override
	public void setEffortLateralPonctuel(double effortLateralPonctuel)
	{
		if(this.effortLateralPonctuel != effortLateralPonctuel)
		{ setAsModified(this); }
		this.effortLateralPonctuel = effortLateralPonctuel;
	}

	@Override
	public double getMomentFlechissantPonctuel()
	{ return momentFlechissantPonctuel; }

	@Override
	public void setMomentFlechissantPonctuel(double momentFlechissantPonctuel)
	{
		if(this.momentFlechissantPonctuel != momentFlechissantPonctuel)
		{ setAsModified(this); }
		this.momentFlechissantPonctuel = momentFlechissantPonctuel;
	}

	@Override
	public double getRaideurRappelPonctuelleRotation()
	{ return raideurRappelPonctuelleRotation; }

	@Override
	public void setRaideurRappelPonctuelleRotation(double raideurRappelPonctuelleRotation)
	{
		if(this.raideurRappelPonctuelleRotation != raideurRappelPonctuelleRotation)
		{ setAsModified(this); }
		this.raideurRappelPonctuelleRotation = raideurRappelPonctuelleRotation;
	}

	@Override
	public double getRaideurRappelPonctuelleTranslation()
	{ return raideurRappelPonctuelleTranslation; }

	@Override
	public void setRaideurRappelPonctuelleTranslation(double raideurRappelPonctuelleTranslation)
	{
		if(this.raideurRappelPonctuelleTranslation != raideurRappelPonctuelleTranslation)
		{ setAsModified(this); }
		this.raideurRappelPonctuelleTranslation = raideurRappelPonctuelleTranslation;
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference o3dReference, PaintInfo paintInfo)
	{
		if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
		{ return; }

		if(paintInfo.getViewType().is2D())
		{
			// Converts the elevation to pixels at 15 per unit, stretching the depth below the
			// reference by 1/cos(inclination) so the point lies along the inclined pile; e.g.
			// reference 0, coteBase -2 and inclination 0 give y = 30, while an inclination of 60
			// degrees gives y = 60.
			double yCoteBase = -(coteBase - pile.getTerrain().getReferenceCotation()) * 15.0 /
				Math.cos(pile.getInclinaison() / 180 * Math.PI) - pile.getTerrain().getReferenceCotation() * 15.0;

			List2<Point2D> coordinates = new SmartList<Point2D>();
			// Arrow lengths are scaled against this value, which comes from the current Piecoef
			// variant's point-load group.
			double maximalAmplitude = Piecoef.getModule().getCurrentVariant().getChargesPonctuellesGroupe().getMaximalAmplitudeToPaint();
			// Rotation pivot at x = 130 on the reference elevation.
			Point2D pileTop = new Point2D.Double(130, -pile.getTerrain().getReferenceCotation() * 15.0);

			final double MAX_HORIZONTAL_SIZE = 72; // width of the arrow for the largest load

			// The position of this load in the group selects which soil layers lie on either side
			// of it.
			int index = Piecoef.getModule().getCurrentVariant().getChargesPonctuellesGroupe().getIndexOf(this);
			double amount1 = 0;
			double amount2 = 0;
			try
			{
				// Half the hole diameter of the layer above, in pixels; it is 0 for the first
				// load, and any exception during the lookup also leaves it at 0.
				amount1 = index == 0? 0: Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerAt(index - 1).getHoleDiameter() / 2.0 * 15.0;
			}
			catch(Exception e)
			{}
			try
			{
				// Half the hole diameter of the layer at this index; it is 0 for the last load in
				// the group, and any exception leaves it at 0.
				amount2 = index == Piecoef.getModule().getCurrentVariant().getChargesPonctuellesGroupe().getLoadCount() - 1? 0: Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerAt(index).getHoleDiameter() / 2.0 * 15.0;
			}
			catch(Exception e)
			{}
			// The arrow tip is moved left of x = 128 by the larger radius; e.g. diameters 0.4 and
			// 0.6 give amount = 0.6 / 2 * 15 = 4.5 pixels.
			double amount = Math.max(amount1, amount2);

			// Rotates the frame by minus the inclination about the pile top; the matching rotate
			// at the end undoes it, and the two must stay paired or later painting on this
			// Graphics2D keeps the rotation.
			g2d.rotate(-pile.getInclinaison() / 180 * Math.PI, pileTop.getX(), pileTop.getY());
			// The lateral arrow is left out only when all of these hold: the Piecoef module is
			// current, its variant forces translation or has multiple head loads, and this load
			// sits exactly at the terrain reference elevation.
			if(
					paintInfo.getCurrentModule() != Piecoef.getModule() ||
					!(Piecoef.getModule().getCurrentVariant().isTranslationForced() ||
					Piecoef.getModule().getCurrentVariant().isMultipleHeadLoads()) ||
					coteBase != Piecoef.getModule().getCurrentVariant().getTerrain().getReferenceCotation()
					)
			{
				// The non-zero check guards the division, and a zero force draws nothing; e.g.
				// force 50 with maximum 100 and amount 0 gives a tail at x = 92 and a tip at 128,
				// with barbs back to x = 120 and 1.5 pixels above and below.
				if(maximalAmplitude != 0 && getEffortLateralPonctuel() > 0)
				{
					// horizontal arrow pointing right
					coordinates.add(new Point2D.Double(128 - amount - getEffortLateralPonctuel() / maximalAmplitude * MAX_HORIZONTAL_SIZE, yCoteBase));
					coordinates.add(new Point2D.Double(128 - amount, yCoteBase));
					coordinates.add(new Point2D.Double(120 - amount, yCoteBase - 1.5));
					coordinates.add(new Point2D.Double(128 - amount, yCoteBase));
					coordinates.add(new Point2D.Double(120 - amount, yCoteBase + 1.5));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					// Each polyline is drawn twice, a 2-pixel black pass under a 1-pixel red pass,
					// which gives a red arrow with a black edge.
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
				}

				else if(maximalAmplitude != 0 && getEffortLateralPonctuel() < 0)
				{
					// horizontal arrow pointing left
					coordinates.add(new Point2D.Double(128 - amount, yCoteBase));
					// For a negative force the tip is at the left end, a distance of |force| /
					// maximum * 72 from x = 128 - amount, and the barbs open 8 pixels to the
					// right.
					coordinates.add(new Point2D.Double(128 - amount + getEffortLateralPonctuel() / maximalAmplitude * MAX_HORIZONTAL_SIZE, yCoteBase));
					coordinates.add(new Point2D.Double(136 - amount + getEffortLateralPonctuel() / maximalAmplitude * MAX_HORIZONTAL_SIZE, yCoteBase - 1.5));
					coordinates.add(new Point2D.Double(128 - amount + getEffortLateralPonctuel() / maximalAmplitude * MAX_HORIZONTAL_SIZE, yCoteBase));
					coordinates.add(new Point2D.Double(136 - amount + getEffortLateralPonctuel() / maximalAmplitude * MAX_HORIZONTAL_SIZE, yCoteBase + 1.5));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
				}
			}
			// Same exclusion rule as for the lateral arrow, but keyed on forced rotation.
			if(
					paintInfo.getCurrentModule() != Piecoef.getModule() ||
					!(Piecoef.getModule().getCurrentVariant().isRotationForced() ||
					Piecoef.getModule().getCurrentVariant().isMultipleHeadLoads()) ||
					coteBase != Piecoef.getModule().getCurrentVariant().getTerrain().getReferenceCotation()
					)
			{
				if(getMomentFlechissantPonctuel() > 0)
				{
					// arc arrow for a positive moment
					coordinates = new SmartList<Point2D>();
					// Halving alpha puts the points on a circle of radius 7 centred 2 pixels below
					// the load, running from angle 7π/8 down to about π/8 in steps of π/32.
					for(double alpha = 2.0 * Math.PI * 7.0 / 8.0; alpha >= Math.PI * 1.0 / 4.0; alpha -= Math.PI * 1.0 / 16)
					{ coordinates.add(new Point2D.Double(130 + Math.cos(alpha / 2) * 7.0, yCoteBase - Math.sin(alpha / 2) * 7.0 + 2)); }
					// Arrowhead at the π/8 end of the arc: one barb 3 pixels to the left and one 3
					// pixels up from the end point.
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 1.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 1.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(127 + Math.cos(Math.PI * 1.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 1.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 1.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 1.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 1.0 / 8) * 7.0, yCoteBase + -3.0 - Math.sin(Math.PI * 1.0 / 8) * 7.0 + 2));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
				}

				else if(getMomentFlechissantPonctuel() < 0)
				{
					// arc arrow for a negative moment
					coordinates = new SmartList<Point2D>();
					// Same arc traced the other way, from about π/8 to 7π/8.
					for(double alpha = Math.PI * 1.0 / 4.0; alpha <= 2.0 * Math.PI * 7.0 / 8.0; alpha += Math.PI * 1.0 / 16)
					{ coordinates.add(new Point2D.Double(130 + Math.cos(alpha / 2) * 7.0, yCoteBase - Math.sin(alpha / 2) * 7.0 + 2)); }
					// Arrowhead at the 7π/8 end: one barb 3 pixels to the right and one 3 pixels
					// up.
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 7.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 7.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(133 + Math.cos(Math.PI * 7.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 7.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 7.0 / 8) * 7.0, yCoteBase - Math.sin(Math.PI * 7.0 / 8) * 7.0 + 2));
					coordinates.add(new Point2D.Double(130 + Math.cos(Math.PI * 7.0 / 8) * 7.0, yCoteBase + -3.0 - Math.sin(Math.PI * 7.0 / 8) * 7.0 + 2));
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for(int i = 1; i < coordinates.size(); i++)
					{ g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i))); }
				}
			}
			g2d.rotate(pile.getInclinaison() / 180 * Math.PI, pileTop.getX(), pileTop.getY());
		}
	}

	/**
	 * Only the lateral force is reported as this load's amplitude; the moment is not included.
	 */
	@Override
	public double getAmplitudeToPaint()
	{ return getEffortLateralPonctuel(); }

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{ return new SimpleNameProvider(); }

	/**
	 * A single point load has no thumbnail.
	 */
	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{ return null; }

	@Override
	public SmartElement exportToXML(String elementName)
	{
		// The attribute names written here must match the ones the importer reads back.
		SmartElement loadElement = exportToXMLImpl(elementName, true);
		loadElement.setAttribute2("coteBase", coteBase);
		loadElement.setAttribute2("effortLateralPonctuel", effortLateralPonctuel);
		loadElement.setAttribute2("momentFlechissantPonctuel", momentFlechissantPonctuel);
		loadElement.setAttribute2("raideurRappelPonctuelleRotation", raideurRappelPonctuelleRotation);
		loadElement.setAttribute2("raideurRappelPonctuelleTranslation", raideurRappelPonctuelleTranslation);
		return loadElement;
	}

	public static class StandardLocalLoadImporter
			implements XMLImporter<StandardLocalLoad>
	{
		@Override
		public StandardLocalLoad importFromXML(
				SmartElement fatherElement, ReferenceContainer referenceContainer
				)
			throws ReferenceNotFoundException, Exception
		{
			// The pile is taken from the reference container under "pieu", and coteBase is read as
			// a double.
			StandardLocalLoad chargePonctuelle =
					new StandardLocalLoad(fatherElement.getAttributeValue2("nom"),
					fatherElement.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "coteBase"),
					referenceContainer.getReference("pieu", Pile.class));

			// Fields are assigned directly rather than through the setters, so an imported load is
			// not marked as modified.
			chargePonctuelle.effortLateralPonctuel =
					fatherElement.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "effortLateralPonctuel");

			chargePonctuelle.momentFlechissantPonctuel =
					fatherElement.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "momentFlechissantPonctuel");

			chargePonctuelle.raideurRappelPonctuelleRotation =
					fatherElement.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "raideurRappelPonctuelleRotation");

			chargePonctuelle.raideurRappelPonctuelleTranslation =
					fatherElement.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "raideurRappelPonctuelleTranslation");

			return chargePonctuelle;
		}
	}
}
