package evrilio.foxta.metier;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * An XML-exportable entity tagged with the serial of the producible set it belongs to.
 */
public interface ProducibleEntity extends XMLExportablePrototype {

    /**
     * @return the producible set serial
     */
    long getProducibleSetSerial();

    /**
     * @param producibleSetSerial the Serial for producible set to be associated
     */
    void setProducibleSetSerial(long producibleSetSerial);

}
