/*
 * A rectangular refinement area bounded by x1..x2 and y1..y2 that also carries a ratio. The
 * contains methods test points against the closed bounds. exportToXML writes all five values as
 * attributes, which the nested importer reads back into a fresh instance. Each setter flags the
 * object as modified only on a real change.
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
public class StandardRefinementSurface
	extends AbstractRefinement
	implements RefinementSurface,
	XMLExportable<StandardRefinementSurface, StandardRefinementSurface.StandardRefinementSurfaceImporter>{

	public static class StandardRefinementSurfaceImporter implements XMLImporter<StandardRefinementSurface> {
		//-------------------------------------------------------------------------
		public StandardRefinementSurfaceImporter() {
			super();
		}
		//-------------------------------------------------------------------------
		public StandardRefinementSurface importFromXML(SmartElement element, ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
			
			// The five fields are written directly over the constructor defaults, so an imported
			// surface is not marked modified.
			StandardRefinementSurface refinementSurface = new StandardRefinementSurface();
			refinementSurface.x1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1");//$NON-NLS-1$
			refinementSurface.x2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2");//$NON-NLS-1$
			refinementSurface.y1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1");//$NON-NLS-1$
			refinementSurface.y2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2");//$NON-NLS-1$
			refinementSurface.ratio = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio");//$NON-NLS-1$
			
			return refinementSurface;
		}
	}
	
	//-------------------------------------
	//Attributs
	//-------------------------------------
	private double x1;
	private double x2;
	private double y1;
	private double y2;
	private double ratio;

	//-------------------------------------
	public StandardRefinementSurface() {
		// Defaults are the unit square from (0, 0) to (1, 1) with ratio 2.
		x1 = 0;
		x2 = 1;
		y1 = 0;
		y2 = 1;
		ratio = 2;
	}

	//-------------------------------------
	public double getX1() {
		return x1;
	}

	//-------------------------------------
	public void setX1(double x1) {
		// Only a changed value marks the object modified; with != a NaN always counts as a change.
		if (this.x1 != x1) {
			setAsModified(this);
		}
		this.x1 = x1;
	}

	//-------------------------------------
	public double getX2() {
		return x2;
	}

	//-------------------------------------
	public void setX2(double x2) {
		if (this.x2 != x2) {
			setAsModified(this);
		}
		this.x2 = x2;
	}

	//-------------------------------------
	public double getY1() {
		return y1;
	}

	//-------------------------------------
	public void setY1(double y1) {
		if (this.y1 != y1) {
			setAsModified(this);
		}
		this.y1 = y1;
	}

	//-------------------------------------
	public double getY2() {
		return y2;
	}

	//-------------------------------------
	public void setY2(double y2) {
		if (this.y2 != y2) {
			setAsModified(this);
		}
		this.y2 = y2;
	}

	//-------------------------------------
	public double getRatio() {
		return ratio;
	}

	//-------------------------------------
	public void setRatio(double ratio) {
		if (this.ratio != ratio) {
			setAsModified(this);
		}
		this.ratio = ratio;
	}

	//-------------------------------------
	public boolean containsX(double x) {
		// Both bounds are inclusive. If x1 exceeds x2, no x is inside, since nothing orders the
		// bounds.
		return x >= x1 && x <= x2;
	}

	//-------------------------------------
	public boolean containsY(double y) {
		return y >= y1 && y <= y2;
	}

	//-------------------------------------
	public boolean containsXY(double x, double y) {
		// A point counts only when both axes pass. Example with defaults: (1, 0.5) is inside and
		// (1, 1.2) is not.
		return containsX(x) && containsY(y);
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
		// Attribute names written here must match those the importer reads.
		SmartElement element = exportToXMLImpl(elementName, true);
		element.setAttribute2("x1", x1);//$NON-NLS-1$
		element.setAttribute2("x2", x2);//$NON-NLS-1$
		element.setAttribute2("y1", y1);//$NON-NLS-1$
		element.setAttribute2("y2", y2);//$NON-NLS-1$
		element.setAttribute2("ratio", ratio);//$NON-NLS-1$
		return element;
	}
}
