/*
 * Holds the three values of a head load (vertical force, shear force and moment at the pile head)
 * and saves them to XML and reads them back. Each setter marks the object as modified through
 * AbstractModifiable, but only when the new value differs from the stored one. exportToXML writes
 * a type attribute and the three values as attributes. The nested importer builds a new instance
 * and fills its fields directly from those attributes.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * A typical head load.
 */
public class StandardHeadLoad extends AbstractModifiable implements HeadLoad,
		XMLExportable<StandardHeadLoad, StandardHeadLoad.StandardHeadLoadImporter> {

	/** Vertical force. */
	private double verticalForce;
	/** Shear force. */
	private double shearForce;
	/** Moment at head of the piles. */
	private double moment = 0.0;

	/** Default constructor. */
	public StandardHeadLoad() {
		shearForce = 0.0;
		verticalForce = 0.0;
	}

	/** {@inheritDoc} */
	@Override
	public double getVerticalForce() {
		return verticalForce;
	}

	/** {@inheritDoc} */
	@Override
	public void setVerticalForce(double value) {
		if (value != verticalForce) {
			// The object is flagged only on a real change, so setting the same value again leaves
			// its modified state as it was; the assignment below runs either way.
			setAsModified(this);
		}
		verticalForce = value;
	}

	/** {@inheritDoc} */
	@Override
	public double getShearForce() {
		return shearForce;
	}

	/** {@inheritDoc} */
	@Override
	public void setShearForce(double value) {
		if (value != shearForce) {
			setAsModified(this);
		}
		shearForce = value;
	}

	/** {@inheritDoc} */
	@Override
	public double getMoment() {
		return moment;
	}

	/** {@inheritDoc} */
	@Override
	public void setMoment(double value) {
		if (value != moment) {
			setAsModified(this);
		}
		moment = value;
	}

	/** {@inheritDoc} */
	@Override
	public SmartElement exportToXML(String name) {
		SmartElement result = new DefaultSmartElement(name);
		// Stores the simple class name, "StandardHeadLoad"; the importer below does not read this
		// attribute.
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("verticalForce", Double.valueOf(verticalForce));
		result.setAttribute2("shearForce", Double.valueOf(shearForce));
		result.setAttribute2("moment", Double.valueOf(moment));
		return result;
	}

	/**
	 * Imports a standard head load from a XML element.
	 */
	public static class StandardHeadLoadImporter implements XMLImporter<StandardHeadLoad> {

		/**
		 * The attribute value comes back boxed and is unboxed when assigned to the double fields.
		 */
		@SuppressWarnings("boxing")
		@Override
		public StandardHeadLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardHeadLoad result = new StandardHeadLoad();
			// Fields are set directly rather than through the setters, so loading from XML never
			// calls setAsModified.
			result.verticalForce = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalForce");
			result.shearForce = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "shearForce");
			result.moment = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "moment");
			return result;
		}
	}
}
