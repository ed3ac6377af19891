/*
 * Holds the design forces and moments of one load, a coefficient and an optional Combination, and
 * writes them to and reads them from XML attributes. Each setter calls setAsModified only when the
 * new value differs, then stores it. The importer follows the same attribute names as the export,
 * with extra paths for elements that carry qvqh or delta attributes.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * A class holding data about a given load for Fondsup V2.
 */
public class Load extends AbstractModifiable implements XMLExportable<Load, Load.LoadImporter> {

	private double vd;
	private double hbd;
	private double hld;
	private double mbd;
	private double mld;
	private double coefP0;
	/**
	 * The combination may be null. Export then leaves out the attribute, and import leaves it
	 * null.
	 */
	private Combination combination;

	public Load(double vd, double hbd, double hld, double mbd, double mld, double coefP0, Combination combination) {
		super();
		this.vd = vd;
		this.hbd = hbd;
		this.hld = hld;
		this.mbd = mbd;
		this.mld = mld;
		this.coefP0 = coefP0;
		this.combination = combination;
	}

	public double getMbd() {
		return mbd;
	}

	public double getMld() {
		return mld;
	}

	public double getVd() {
		return vd;
	}

	public double getHld() {
		return hld;
	}

	public double getHbd() {
		return hbd;
	}

	public Combination getCombination() {
		return combination;
	}


	public void setMbd(double mbd) {
		// The test uses != on doubles, so setting NaN over NaN still marks the load as modified,
		// while setting -0.0 over 0.0 does not.
		if (this.mbd != mbd)
			setAsModified(this);
		this.mbd = mbd;
	}

	public void setMld(double mld) {
		if (this.mld != mld)
			setAsModified(this);
		this.mld = mld;
	}

	public void setVd(double vd) {
		if (this.vd != vd)
			setAsModified(this);
		this.vd = vd;
	}

	public void setHld(double hld) {
		if (this.hld != hld)
			setAsModified(this);
		this.hld = hld;
	}

	public void setHbd(double hbd) {
		if (this.hbd != hbd)
			setAsModified(this);
		this.hbd = hbd;
	}

	public void setCombination(Combination combination) {
		// Enum constants are compared by reference. Changing to or from null also marks the load
		// as modified.
		if (this.combination != combination)
			setAsModified(this);
		this.combination = combination;
	}

	public SmartElement exportToXML(String tag) {
		SmartElement smartElement = new DefaultSmartElement(tag);
		// Attribute names map vd to q, hbd to qv, hld to qh, mbd to mb and mld to ml. The importer
		// reads them back in the same order.
		smartElement.setAttribute2("q", vd);
		smartElement.setAttribute2("qv", hbd);
		smartElement.setAttribute2("qh", hld);
		smartElement.setAttribute2("mb", mbd);
		smartElement.setAttribute2("ml", mld);
		smartElement.setAttribute2("coefP0", coefP0);
		if (combination != null)
			smartElement.setAttribute2("combination", combination);
		return smartElement;
	}

	public double getCoefP0() {
		return coefP0;
	}

	public void setCoefP0(double coefP0) {
		if (this.coefP0 != coefP0)
			setAsModified(this);
		this.coefP0 = coefP0;
	}

	public static class LoadImporter implements XMLImporter<Load> {

		/**
		 * @param element the element where to import the data from. If an importer for a root object, then this object
		 * represents the actual root element, which <b>must exist</b> in the import file.
		 * @return the instance being created by importing this element.
		 */
		public Load importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
			double q = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "q");
			double qv = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qv");
			double qh = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qh");
			double mb = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mb");
			double ml = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ml");
			// coefP0 defaults to 1 when the attribute is missing, and the other five values are
			// read without a default.
			double coefP0 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coefP0", 1.D);

			if (element.attributeExists2("qvqh")) {
				// With qvqh present, q is replaced by the resultant of qv and qh. For example, qv
				// 3 and qh 4 give q 5.
				q = Math.sqrt(qh * qh + qv * qv);
			}

			Combination combination = null;
			if (element.attributeExists2("combination")) {
				combination = element.getAttributeValue2(Combination.class, "combination");
			}


			if (element.attributeExists2("delta")) {

				// With delta present, the values shift: qv becomes vd, qh becomes hbd and hld is
				// 0. Any q computed from qvqh is then ignored.
				return new Load(qv, qh, 0., mb, ml, coefP0, combination);

			} else {

				// Without delta, the mapping mirrors exportToXML.
				return new Load(q, qv, qh, mb, ml, coefP0, combination);
			}

		}

	}

}
