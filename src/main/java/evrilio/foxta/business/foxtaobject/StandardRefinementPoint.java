/*
 * A refinement point at (x, y) with XML export and a nested importer that reads the "x" and "y"
 * attributes back. Each setter flags the object as modified only when its value differs; importing
 * writes fields directly and flags nothing.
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
public class StandardRefinementPoint
	extends AbstractRefinement
	implements RefinementPoint,
	XMLExportable<StandardRefinementPoint, StandardRefinementPoint.StandardRefinementPointImporter>{

	public static class StandardRefinementPointImporter implements XMLImporter<StandardRefinementPoint> {
		//-------------------------------------------------------------------------
		public StandardRefinementPointImporter() {
			super();
		}
		//-------------------------------------------------------------------------
		public StandardRefinementPoint importFromXML(SmartElement element, ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
			
			// Starts from the origin default and overwrites both fields without the setters.
			StandardRefinementPoint refinementPoint = new StandardRefinementPoint();
			refinementPoint.x = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x");//$NON-NLS-1$
			refinementPoint.y = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y");//$NON-NLS-1$
			
			return refinementPoint;
		}
	}
	//-------------------------------------
	//Attributs
	//-------------------------------------
	private double x;
	private double y;

	//-------------------------------------
	public StandardRefinementPoint() {
		x = 0;
		y = 0;
	}

	//-------------------------------------
	public double getX() {
		return x;
	}

	//-------------------------------------
	public void setX(double x) {
		// With !=, NaN always counts as a change; the flag is raised before the value is stored.
		if(this.x!=x)
			setAsModified(this);
		this.x = x;
	}

	//-------------------------------------
	public double getY() {
		return y;
	}

	//-------------------------------------
	public void setY(double y) {
		if(this.y!=y)
			setAsModified(this);
		this.y = y;
	}

	//-------------------------------------
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		
	}

	//-------------------------------------
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	//-------------------------------------
	public SmartElement exportToXML(String elementName) {
		// Shared refinement attributes come from exportToXMLImpl, then x and y are added under the
		// names the importer expects.
		SmartElement element = exportToXMLImpl(elementName, true);
		element.setAttribute2("x", x);//$NON-NLS-1$
		element.setAttribute2("y", y);//$NON-NLS-1$
		return element;
	}
}
