/*
 * Stores one double coordinate for a refinement and carries it through XML. The setter marks the
 * object modified only when the value changes. exportToXML writes the value as the "coordinate"
 * attribute, and the nested importer reads it back into a new instance. Nothing is painted and no
 * legend image is provided.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.Graphics2D;
import java.awt.Image;

import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;

/**
 * Classe de coordonnée ciblée dans un Refinement
 */
public class RefinementCoordinate extends Refinement implements XMLExportable<RefinementCoordinate, RefinementCoordinate.RefinementCoordinateImporter> {
	
	/**
	 * Starts at 0 and is changed only through setCoordinate or the importer.
	 */
	private double coordinate;
	
	/**
	 * Constructeur de la classe.
	 */
	public RefinementCoordinate() {
		
		coordinate = 0;
	}
	
	/**
	 * Accesseur à la coordonnée ciblée
	 */
	public double getCoordinate() {
		
		return coordinate;
	}
	
	/**
	 * Mutateur de la coordonnée ciblée
	 */
	public void setCoordinate( double coordinate ) {
		
		// The comparison uses !=, so 0.0 and -0.0 count as equal, while NaN always counts as a
		// change.
		if( this.coordinate != coordinate )
			setAsModified();
		this.coordinate = coordinate;
	}
	
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {}
	
	@Override
	public LabelModel getLabelModelForShowList() {
		return new FoxtaObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}
	
	/**
	 * The attribute name must match the one read in importFromXML.
	 */
	public SmartElement exportToXML( String elementName ) {
		
		SmartElement result = getXMLForm2( elementName );
		result.setAttribute2( "coordinate", coordinate );
		return result;
	}
    
    /**
	 * Importeur de RefinementCoordinate
	 */
	public static class RefinementCoordinateImporter implements XMLImporter<RefinementCoordinate> {
		
		@Override
		public RefinementCoordinate importFromXML( SmartElement source, ReferenceContainer referencePackager ) throws ReferenceNotFoundException, Exception {
			
			RefinementCoordinate result = new RefinementCoordinate();
			// The field is set directly, bypassing setCoordinate, so importing does not call
			// setAsModified.
			result.coordinate = source.getAttributeValue2(XMLExportablePrototype.DOUBLE,"coordinate");
			return result;
		}
	}
}
