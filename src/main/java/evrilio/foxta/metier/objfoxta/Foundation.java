/*
 * Models a foundation placed on a Terrain, with a shape type, its dimensions and a base elevation
 * offset. Each setter calls setAsModified only when the new value differs from the stored one.
 * paint reads the terrain's layer elevations to place and scale a filled gray outline. exportToXML
 * and FoundationImporter write and read the same attribute names. The importer also rewrites the
 * terrain's reference elevation when an older file has no baseCotation attribute.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import evrilio.common.CodedEnum;
import evrilio.common.DoublePolygon;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Cette classe permet de créer un objet de type "fondation".
 * Elle hérite des les spécificités d'un FoxtaObject exceptées la longueur et
 * la largeur.
 */
public class Foundation extends FoxtaObject implements
		XMLExportable<Foundation, Foundation.FoundationImporter>
{
	/**
	 * Set to RECTANGULAR by the constructor; canHaveMl on the enum depends on this value.
	 */
	private FoundationType foundationType;

	private double length;

	private double width;

	private double squareLength;

	private double diameter;

	private double baseCotation;

	/**
	 * Given at construction and used by paint and by the import path for older files, so it must
	 * not be null when either runs.
	 */
	private final Terrain _terrain;

	private static final String FOUNDATION = Resource.getLabel("fondation");

	public Foundation(Terrain terrain)
	{
		super(FOUNDATION);
		_terrain = terrain;
		foundationType = FoundationType.RECTANGULAR;
	}

	public double getSquareLength()
	{
		return squareLength;
	}

	public void setSquareLength(double squareLength)
	{
		// Values are compared with !=, so setting the same value leaves the object unmodified,
		// while a NaN argument always counts as a change.
		if (this.squareLength != squareLength)
		{
			setAsModified();
		}
		this.squareLength = squareLength;
	}

	public double getDiameter()
	{
		return diameter;
	}

	public void setDiameter(double diameter)
	{
		if (this.diameter != diameter)
		{
			setAsModified();
		}
		this.diameter = diameter;
	}

	public FoundationType getFoundationType()
	{
		return foundationType;
	}

	public void setFoundationType(FoundationType foundationType)
	{
		if (this.foundationType != foundationType)
		{
			setAsModified();
		}
		this.foundationType = foundationType;
	}

	public double getLength()
	{
		return length;
	}

	public void setLength(double length)
	{
		if (this.length != length)
		{
			setAsModified();
		}
		this.length = length;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		if (this.width != width)
		{
			setAsModified();
		}
		this.width = width;
	}

	// Décalage entre la cote de référence du terrain et l'altitude de la base
	public double getBaseCotation()
	{
		return baseCotation;
	}
	public void setBaseCotation(double baseCotation) {
		if (this.baseCotation != baseCotation) {
			setAsModified();
		}
		this.baseCotation = baseCotation;
	}

	/*
	 * @todo
	 * - baseCotation est deocrélée de la cote terrain par le haut
	 * - Dessiner les vrais différents types de fondations...
	 */
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules)
	{
		// Hidden foundations draw nothing, not even their outline.
		if (!isVisible())
		{
			return; // **** EARLY EXIT
		}
		
		double cote;
		double fact = 15; //Terrain Scale
		double ecart;
		
		// ecart is the height between the additional layer's final elevation and the elevation of
		// the last soil layer. With no soil layers it stays 0, so every point collapses onto x =
		// 130 and the outline has no area.
		if(_terrain.getSoilLayerCount()==0) ecart = 0;
		else {
			ecart = _terrain.getAdditionalLayerFinalCotation() - _terrain.getCotationAt(_terrain.getSoilLayerCount() - 1);
		}
		// Horizontal centre of the drawing at terrain scale 15. For example, ecart = 3 gives cote
		// = 130 + 3*15/2 = 152.5.
		cote = 130 + ecart*fact/2;
		
		// With ecart = 3 this gives 0.4, so the half-widths become 4 and 12 and the depths become
		// 50*0.4 = 20 and 20/2.5 = 8.
		ecart = ecart/7.5; //Foundation Scale
		
		// Eight points trace an inverted T, with a narrow stem from A to H above a wider footing
		// from C to G whose bottom edge E-F sits at -baseCotation*15. With the numbers above and
		// baseCotation = 1, A is (148.5, -35) and E is (164.5, -15).
		DoublePolygon poly = new DoublePolygon();
		double dd = 50.0; 
		poly.addPoint(new Point2D.Double(   cote-10*ecart    , -baseCotation*fact-(double)dd*ecart));//Point A
		poly.addPoint(new Point2D.Double(   cote+10*ecart    , -baseCotation*fact-(double)dd*ecart));//Point B
		poly.addPoint(new Point2D.Double(   cote+10*ecart    , -baseCotation*fact-(double)dd/2.5*ecart));//Point C
		poly.addPoint(new Point2D.Double(   cote+30*ecart    , -baseCotation*fact-(double)dd/2.5*ecart));//Point D
		poly.addPoint(new Point2D.Double(   cote+30*ecart    , -baseCotation*fact));//Point E
		poly.addPoint(new Point2D.Double(   cote-30*ecart    , -baseCotation*fact));//Point F
		poly.addPoint(new Point2D.Double(   cote-30*ecart    , -baseCotation*fact-(double)dd/2.5*ecart));//Point G
		poly.addPoint(new Point2D.Double(   cote-10*ecart    , -baseCotation*fact-(double)dd/2.5*ecart));//Point H
		
		g2d.setPaint(Color.GRAY);
		g2d.fill(poly);
		// The outline is drawn after the fill so the dark border stays visible on top of the gray
		// area.
		g2d.setStroke(new AdaptiveStroke(2.0f,graphicalRules));
		g2d.setPaint(Color.DARK_GRAY);
		g2d.draw(poly);
	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new FoxtaObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	@Override
	public SmartElement exportToXML(String objectName) {
		// Starts from the base-class element, which carries the name, coordinates, sizes,
		// orientation and visibility, then adds the foundation fields.
		SmartElement result = getXMLForm2(objectName);
		result.addContent2(foundationType, "foundationType");
		result.setAttribute2("diameter", diameter);
		result.setAttribute2("length", length);
		result.setAttribute2("width", width);
		result.setAttribute2("squareLength", squareLength);
		// Décalage entre la cote de la fondation et la cote de référence du terrain
		result.setAttribute2("baseCotation", baseCotation);
		return result;
	}
	
	/**
	 * Each constant returns a fixed code from 0 to 3 and a localized label through toString. XML
	 * stores the constant's name(), not its code or label.
	 */
	public enum FoundationType implements XMLExportable<FoundationType, FoundationType.FoundationTypeImporter>, CodedEnum 
	{
		RECTANGULAR {
			@Override
			public int getCode() {
				return 0;
			}

			@Override
			public String toString() {
				return Resource.getLabel("fondation_rectangulaire");
			}
		}, 
		
		SQUARE {
			@Override
			public int getCode() {
				return 1;
			}

			@Override
			public String toString() {
				return Resource.getLabel("fondation_carree");
			}
		}, 
		
		FLAKED {
			@Override
			public int getCode() {
				return 2;
			}

			@Override
			public String toString() {
				return Resource.getLabel("fondation_filante");
			}
		}, 
		
		CIRCULAR {
			@Override
			public int getCode() {
				return 3;
			}

			@Override
			public String toString() {
				return Resource.getLabel("fondation_circulaire");
			}
		};
		
		@Override
		public abstract String toString();
		
		/**
		 * Only the rectangular and square types return true; the strip (FLAKED) and circular types
		 * return false.
		 */
		public boolean canHaveMl() {
			return (this == RECTANGULAR || this == SQUARE);
		}
		

		@Override
		public SmartElement exportToXML(String objectName) {
		SmartElement result = new DefaultSmartElement(objectName);
		result.setAttribute2("value", name());
		return result;
		}

			public static class FoundationTypeImporter implements XMLImporter<FoundationType> {

			@Override
			public FoundationType importFromXML(SmartElement xml, ReferenceContainer referencesPackager)
			throws ReferenceNotFoundException, Exception {
			// valueOf throws IllegalArgumentException if the stored name matches no constant.
			return FoundationType.valueOf((String) xml.getAttributeValue2("value"));
			}
		}
	}

	public static class FoundationImporter implements
			XMLImporter<Foundation>
	{

		@Override
		public Foundation importFromXML(SmartElement xml,
				ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception
		{
			// The terrain must already be registered under the key "terrain" before a foundation
			// is read.
			Foundation result = new Foundation((Terrain) referencesPackager.getReference("terrain", Terrain.class));
			result.foundationType = XMLUtils.importFromXML(
					FoundationType.class,
					xml.getChild2("foundationType"), referencesPackager);
			result.diameter = (Double) xml.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "diameter");
			result.length = (Double) xml.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "length");
			result.width = (Double) xml.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "width");
			result.squareLength = (Double) xml.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "squareLength");
			
			/*
			 * baseCotation
			 * Compatibilité avec les anciens fichiers
			 */
			if (xml.attributeExists2("baseCotation")) {
				result.baseCotation = (Double) xml.getAttributeValue2(
						XMLExportablePrototype.DOUBLE, "baseCotation");
			}
			else { //Cas anciens fichiers
				// Older files have no stored offset. The terrain's current reference elevation is
				// copied into baseCotation first, and only then is it replaced by the additional
				// layer's final elevation. Swapping the two lines would store the new value
				// instead of the old one.
				result.baseCotation = result._terrain.getReferenceCotation();
				result._terrain.setReferenceCotation(result._terrain.getAdditionalLayerFinalCotation());
			}
			return result;
		}

	}

}
