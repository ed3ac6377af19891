package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.property.DoubleProperty;

/**
 * Eau souterraine : repère ponctuel indiquant une cote de nappe souterraine.
 */
public interface Groundwater extends FoxtaObject, XMLExportablePrototype {

	/**
	 * Une cote de nappe souterraine.
	 * 
	 * @return la propriété de la cote de nappe
	 */
	DoubleProperty cotationProperty();

	/**
	 * Volumic weight of the groundwater, held as a property alongside the cotation.
	 */
	DoubleProperty volumicWeightProperty();
	
}
