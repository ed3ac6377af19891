package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/** Classe de valeur de deformation du sol */
public class SoilDeformingValue extends AbstractModifiable implements
		XMLExportable<SoilDeformingValue, SoilDeformingValue.SoilDeformingValueImporter> {
	/** Cotes */
	private double cotation;

	/** Valeurs de deformations du sol gx */
	private double gx;

	/** Valeurs de deformations du sol gy */
	private double gy;

	/** Valeurs de deformations du sol gz */
	private double gz;

	/**  Constructeur de la valeur de deformation du sol */
	public SoilDeformingValue() {
		// All four values start at 0.0, and construction does not mark the object as modified.
		gz = 0.0;
		gy = gx = cotation = 0.0;
	}

	/** @return la cotation */
	public double getCotation() {
		return cotation;
	}

	/**
	 * Donne une nouvelle valeur a la cotation
	 * 
	 * @param cotation
	 *            la nouvelle cotation
	 */
	public void setCotation(double cotation) {
		// The object is marked modified only when the value changes. With !=, a NaN always counts
		// as a change, while -0.0 over 0.0 does not.
		if (this.cotation != cotation)
			setAsModified(this);
		this.cotation = cotation;
	}

	/** @return la valeur de deformation du sol gx */
	public double getGx() {
		return gx;
	}

	/**
	 * Donne une nouvelle valeur a la valeur de deformation du sol gx
	 * 
	 * @param gx
	 *            la nouvelle valeur de deformation du sol gx
	 */
	public void setGx(double gx) {
		if (this.gx != gx)
			setAsModified(this);
		this.gx = gx;
	}

	/** @return la valeur de deformation du sol gy */
	public double getGy() {
		return gy;
	}

	/**
	 * Donne une nouvelle valeur a la valeur de deformation du sol gy
	 * 
	 * @param gy
	 *            la nouvelle valeur de deformation du sol gy
	 */
	public void setGy(double gy) {
		if (this.gy != gy)
			setAsModified(this);
		this.gy = gy;
	}

	/** @return la valeur de deformation du sol gz */
	public double getGz() {
		return gz;
	}

	/**
	 * Donne une nouvelle valeur a la valeur de deformation du sol gz
	 * 
	 * @param gz
	 *            la nouvelle valeur deformation du sol gz
	 */
	public void setGz(double gz) {
		if (this.gz != gz)
			setAsModified(this);
		this.gz = gz;
	}

	/**
	 * Each value is written as a boxed Double attribute of a new element named by the caller; the
	 * attribute names must stay equal to those the importer reads.
	 */
	public SmartElement exportToXML(String name) {
		SmartElement smartElement = new DefaultSmartElement(name);

		smartElement.setAttribute2("cotation", Double.valueOf(cotation));
		smartElement.setAttribute2("gx", Double.valueOf(gx));
		smartElement.setAttribute2("gy", Double.valueOf(gy));
		smartElement.setAttribute2("gz", Double.valueOf(gz));

		return smartElement;
	}

	@SuppressWarnings("serial")
	public static class SoilDeformingValueImporter implements XMLImporter<SoilDeformingValue> {
		public SoilDeformingValue importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			SoilDeformingValue soilDeformingValue = new SoilDeformingValue();

			// Fields are set directly rather than through the setters, so a freshly imported value
			// is not marked as modified.
			soilDeformingValue.cotation = smartElement.getAttributeValue2(DOUBLE, "cotation");
			soilDeformingValue.gx = smartElement.getAttributeValue2(DOUBLE, "gx");
			soilDeformingValue.gy = smartElement.getAttributeValue2(DOUBLE, "gy");
			soilDeformingValue.gz = smartElement.getAttributeValue2(DOUBLE, "gz");

			return soilDeformingValue;
		}
	}
}
