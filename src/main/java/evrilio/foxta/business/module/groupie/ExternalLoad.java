/*
 * Holds one external load as six components, Tx, Ty, Tz and Mx, My, Mz, all starting at zero. Each
 * setter marks the object modified through AbstractModifiable only when the new value differs from
 * the stored one, so writing the same value again flags nothing. exportToXML writes each component
 * as an attribute under its own name, and the nested importer reads the same six names back,
 * assigning the fields directly so that a freshly imported load is not flagged as modified.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class ExternalLoad extends AbstractModifiable implements XMLExportable<ExternalLoad, ExternalLoad.ExternalLoadImporter> {

    /**
     * Field names are also the XML attribute names used by exportToXML and the importer, so
     * renaming one side alone breaks the round-trip.
     */
    private double Tx, My, Ty, Mx, Tz, Mz;

    public ExternalLoad() {
        Mz = Tz = Ty = Tx = Mx = My = 0;
    }

    public double getMx() {
		return Mx;
	}

	public void setMx(double Mx) {
        // The check uses !=, so an unchanged value is silently stored again; a NaN compares
        // unequal to itself, so setting NaN flags a change on every call.
        if (this.Mx != Mx) setAsModified(this);
		this.Mx = Mx;
	}

	public double getMy() {
		return My;
	}

	public void setMy(double My) {
        if (this.My != My) setAsModified(this);
		this.My = My;
	}

	public double getMz() {
		return Mz;
	}

	public void setMz(double Mz) {
        if (this.Mz != Mz) setAsModified(this);
		this.Mz = Mz;
	}

	public double getTx() {
		return Tx;
	}

	public void setTx(double Tx) {
        if (this.Tx != Tx) setAsModified(this);
		this.Tx = Tx;
	}

	public double getTy() {
		return Ty;
	}

	public void setTy(double Ty) {
        if (this.Ty != Ty) setAsModified(this);
		this.Ty = Ty;
	}

	public double getTz() {
		return Tz;
	}

	public void setTz(double Tz) {
        if (this.Tz != Tz) setAsModified(this);
		this.Tz = Tz;
	}

	@Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("Tx", Tx);
        element.setAttribute2("Ty", Ty);
        element.setAttribute2("Tz", Tz);
        element.setAttribute2("Mx", Mx);
        element.setAttribute2("My", My);
        element.setAttribute2("Mz", Mz);

        return element;
    }

    public static class ExternalLoadImporter implements XMLImporter<ExternalLoad> {

        @Override
        public ExternalLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            ExternalLoad result = new ExternalLoad();
            // The cast unboxes the value read with the DOUBLE prototype; each attribute name must
            // match the one written in exportToXML.
            result.Tx = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tx");
            result.Ty = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Ty");
            result.Tz = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tz");
            result.Mx = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mx");
            result.My = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "My");
            result.Mz = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mz");

            return result;
        }
    }
}
