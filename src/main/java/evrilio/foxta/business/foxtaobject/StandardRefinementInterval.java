/*
 * A refinement over the closed range coordinate1..coordinate2 that also carries a ratio.
 * exportToXML writes the three values as attributes, and the nested importer reads the same names
 * back into a fresh instance. Each setter flags the object as modified only when its value
 * changes, while importing writes fields directly and flags nothing.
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
public class StandardRefinementInterval
	extends AbstractRefinement
	implements RefinementInterval,
	XMLExportable<StandardRefinementInterval, StandardRefinementInterval.StandardRefinementIntervalImporter>{


	public static class StandardRefinementIntervalImporter implements XMLImporter<StandardRefinementInterval> {
		//-------------------------------------------------------------------------
		public StandardRefinementIntervalImporter() {
			super();
		}
		//-------------------------------------------------------------------------
		public StandardRefinementInterval importFromXML(SmartElement element, ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
			
			// The defaults set by the constructor are overwritten here without the setters, so a
			// freshly imported interval is not marked modified.
			StandardRefinementInterval refinementInterval = new StandardRefinementInterval();
			refinementInterval.coordinate1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate1");//$NON-NLS-1$
			refinementInterval.coordinate2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate2");//$NON-NLS-1$
			refinementInterval.ratio = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio");//$NON-NLS-1$
			
			return refinementInterval;
		}
	}
	//-------------------------------------------------------------------------
	//Attributs
	//-------------------------------------------------------------------------
	private double coordinate1;
	private double coordinate2;
	private double ratio;

	//-------------------------------------------------------------------------
	public StandardRefinementInterval() {
		// Defaults for a new interval: range 0 to 1 with ratio 2. An import also starts from these
		// values.
		coordinate1 = 0;
		coordinate2 = 1;
		ratio = 2;
	}

	//-------------------------------------------------------------------------
	public double getCoordinate1() {
		return coordinate1;
	}

	//-------------------------------------------------------------------------
	public void setCoordinate1(double coordinate1) {
		// Only a real change marks the object modified; with != a NaN value always counts as a
		// change.
		if (this.coordinate1 != coordinate1) {
			setAsModified(this);
		}
		this.coordinate1 = coordinate1;
	}

	//-------------------------------------------------------------------------
	public double getCoordinate2() {
		return coordinate2;
	}

	//-------------------------------------------------------------------------
	public void setCoordinate2(double coordinate2) {
		if(this.coordinate2!=coordinate2)
			setAsModified(this);
		this.coordinate2 = coordinate2;
	}

	//-------------------------------------------------------------------------
	public double getRatio() {
		return ratio;
	}

	//-------------------------------------------------------------------------
	public void setRatio(double ratio) {
		if (this.ratio != ratio) {
			setAsModified(this);
		}
		this.ratio = ratio;
	}

	//-------------------------------------------------------------------------
	public boolean containsCoordinate(double coordinate) {
		// Both ends are inclusive. With the defaults, 0 and 1 are inside and 1.5 is not. Nothing
		// orders the ends, so if coordinate1 exceeds coordinate2 no value is inside.
		return (coordinate >= coordinate1 && coordinate <= coordinate2);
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
		// These attribute names must match the ones the importer reads.
		SmartElement element = exportToXMLImpl(elementName, true);
		element.setAttribute2("coordinate1", coordinate1);//$NON-NLS-1$
		element.setAttribute2("coordinate2", coordinate2);//$NON-NLS-1$
		element.setAttribute2("ratio", ratio);//$NON-NLS-1$
		return element;
	}
}
