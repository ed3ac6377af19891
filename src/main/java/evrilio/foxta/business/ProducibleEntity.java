/*
 * Declares an XML-exportable entity that stores the serial of the producible set it is tied to.
 */
package evrilio.foxta.business;

import evrilio.common.xml.XMLExportablePrototype;

public interface ProducibleEntity extends XMLExportablePrototype {
	
	long getProducibleSetSerial();
	
	void setProducibleSetSerial(long producibleSetSerial);
}
