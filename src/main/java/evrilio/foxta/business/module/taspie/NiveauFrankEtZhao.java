/*
 * Holds one level's Frank and Zhao parameters: module, frottement, an integer type and alpha. It
 * writes them to XML as four attributes, and the nested importer rebuilds an instance from those
 * attributes. Each setter marks the object as modified through AbstractModifiable only when the
 * new value differs, then stores it.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class NiveauFrankEtZhao extends AbstractModifiable implements XMLExportable<NiveauFrankEtZhao, NiveauFrankEtZhao.NiveauFrankEtZhaoImporter> {
	
	private double module;
	private double frottement;
	private int type;
	private double alpha;
	
	/**
	 * Package-private, so instances come from the importer or from other code in this package.
	 */
	NiveauFrankEtZhao(double module, double frottement, int type, double alpha) {
		this.module = module;
		this.frottement = frottement;
		this.type = type;
		this.alpha = alpha;
	}
	
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("frottement", Double.valueOf(frottement));
		element.setAttribute2("module", Double.valueOf(module));
		element.setAttribute2("type", Integer.valueOf(type));
		element.setAttribute2("alpha", Double.valueOf(alpha));
		return element;
	}
	
	public double getFrottement() {
		return frottement;
	}
	
	public double getModule() {
		return module;
	}
	
	public int getType() {
		return type;
	}
	
	public double getAlpha() {
		return alpha;
	}
	
	public void setFrottement(double frottement) {
		// The check uses != on doubles, so writing the same value leaves the modified state alone.
		// Because NaN != NaN, writing NaN always counts as a change.
		if (this.frottement != frottement) this.setAsModified(this);
		this.frottement = frottement;
	}
	
	public void setModule(double module) {
		if (this.module != module) this.setAsModified(this);
		this.module = module;
	}
	
	public void setType(int type) {
		if (this.type != type) this.setAsModified(this);
		this.type = type;
	}
	
	public void setAlpha(double alpha) {
		if (this.alpha != alpha) this.setAsModified(this);
		this.alpha = alpha;
	}
	
	public static class NiveauFrankEtZhaoImporter implements XMLImporter<NiveauFrankEtZhao> {
		
		/**
		 * Arguments follow the constructor order (module, frottement, type, alpha), not the order
		 * exportToXML writes them. Only alpha has a default of 0, so an element without an alpha
		 * attribute still loads, while the other three are read with no default.
		 */
		public NiveauFrankEtZhao importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			return new NiveauFrankEtZhao(
			element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "module"),
			element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frottement"),
			element.getAttributeValue2(XMLExportablePrototype.INTEGER, "type"),
			element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", Double.valueOf(0))
			);
		}
		
	}
	
}
