/*
 * Holds the point-by-point tip values, a displacement and a stress, and stores them as two XML
 * attributes. The nested importer passes those attributes back to the constructor in parameter
 * order. Setters mark the object as modified only when the value actually changes.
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

public class NiveauPointParPointPointe extends AbstractModifiable implements XMLExportable<NiveauPointParPointPointe, NiveauPointParPointPointe.NiveauPointParPointPointeImporter> {
	
	private double deplacementPointe;
	private double contraintePointe;
	
	/**
	 * Package-private. The first argument is the displacement and the second the stress.
	 */
	NiveauPointParPointPointe(double deplacement, double contrainte) {
		this.deplacementPointe = deplacement;
		this.contraintePointe = contrainte;
	}
	
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		// The attributes are written stress first, but the importer reads them by name, so their
		// order in the element does not matter.
		element.setAttribute2("contraintePointe", Double.valueOf(contraintePointe));
		element.setAttribute2("deplacementPointe", Double.valueOf(deplacementPointe));
		return element;
	}
	
	public double getContraintePointe() {
		return contraintePointe;
	}
	
	public void setContraintePointe(double contraintePointe) {
		// The check uses !=, so an identical value does not mark the object, while NaN always
		// does.
		if (this.contraintePointe != contraintePointe) this.setAsModified(this);
		this.contraintePointe = contraintePointe;
	}
	
	public double getDeplacementPointe() {
		return deplacementPointe;
	}
	
	public void setDeplacementPointe(double deplacementPointe) {
		if (this.deplacementPointe != deplacementPointe) this.setAsModified(this);
		this.deplacementPointe = deplacementPointe;
	}
	
	public static class NiveauPointParPointPointeImporter implements XMLImporter<NiveauPointParPointPointe> {
		
		public NiveauPointParPointPointe importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Both attributes are read without a default value.
			return new NiveauPointParPointPointe(
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementPointe"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointe"));
		}
		
	}
	
}
