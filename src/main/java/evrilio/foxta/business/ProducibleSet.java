package evrilio.foxta.business;

import java.util.Date;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * A set of produced data, identified by a serial number.
 */
public interface ProducibleSet extends XMLExportablePrototype {
	
	/**
	 * The data bank from which this set was produced.
	 */
	WizardDataBank getDataBank();
	
	/** @return the serial number of this set. */
	long getSerial();
	
	/** @return the instant at which this instance was created. */
	Date getCreationDate();
}
