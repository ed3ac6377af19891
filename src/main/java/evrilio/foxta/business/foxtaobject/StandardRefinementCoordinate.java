/*
 * Holds a single refinement coordinate that can be saved to and read back from XML. The nested
 * importer reads the "coordinate" attribute that exportToXML writes, so the two names must stay in
 * step. The setter flags the object as modified only when the value actually changes.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;

import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

@SuppressWarnings("serial")
public class StandardRefinementCoordinate
	extends AbstractRefinement
	implements RefinementCoordinate,
	XMLExportable<StandardRefinementCoordinate, StandardRefinementCoordinate.StandardRefinementCoordinateImporter>{

	public static class StandardRefinementCoordinateImporter implements XMLImporter<StandardRefinementCoordinate> {
		//-------------------------------------------------------------------------
		public StandardRefinementCoordinateImporter() {
			super();
		}
		
		//-------------------------------------------------------------------------
		public StandardRefinementCoordinate importFromXML(SmartElement element, ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
			
			// The importer starts from a default instance and writes the field directly, so
			// importing never calls setAsModified.
			StandardRefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
			refinementCoordinate.coordinate = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate");//$NON-NLS-1$
			
			return refinementCoordinate;
		}
	}
	//-------------------------------------------------------------------------
	//Attributs
	//-------------------------------------------------------------------------
	private double coordinate;

	//-------------------------------------------------------------------------
	public StandardRefinementCoordinate() {
		coordinate = 0;
	}

	//-------------------------------------------------------------------------
	public double getCoordinate() {
		return coordinate;
	}

	//-------------------------------------------------------------------------
	public void setCoordinate(double coordinate) {
		// With !=, setting NaN always counts as a change; the flag is raised before the new value
		// is stored.
		if(this.coordinate!=coordinate)
		setAsModified(this);
		this.coordinate = coordinate;
	}

	//-------------------------------------------------------------------------
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		
	}

	//-------------------------------------------------------------------------
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	//-------------------------------------------------------------------------
	public SmartElement exportToXML(String elementName) {
		// Shared refinement attributes come from exportToXMLImpl, and the coordinate attribute is
		// added after them.
		SmartElement element = exportToXMLImpl(elementName, true);
		element.setAttribute2("coordinate", coordinate);//$NON-NLS-1$
		return element;
	}
}
