/*
 * Pairs a WizardDataBank with a random nonzero serial and a creation timestamp, and identity rests
 * only on that serial. exportToXML writes the data bank as the child "wizardDataBank" and the
 * serial and creation time as attributes. The nested importer reads those same names back and
 * calls the private constructor, so a restored set keeps its stored serial and date instead of
 * drawing new ones.
 */
package evrilio.foxta.metier;

import java.util.Date;
import java.util.Random;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;

public class ProducibleSet
	implements XMLExportable<ProducibleSet, ProducibleSet.ProducibleSetImporter> {
	protected final WizardDataBank dataBank;
	protected final long serial;
	protected final Date creationDate;

	public ProducibleSet(WizardDataBank dataBank) {
		this.dataBank = dataBank;
		// Each call draws a fresh serial, so two sets built from the same data bank are never
		// equal to each other.
		this.serial = generateSerial();
		this.creationDate = new Date();
	}

	private ProducibleSet(WizardDataBank dataBank, long serial, Date creationDate) {
		this.dataBank = dataBank;
		this.serial = serial;
		this.creationDate = creationDate;
	}

	public WizardDataBank getDataBank() { return dataBank; }
	public long getSerial() { return serial; }
	public Date getCreationDate() { return creationDate; }

	public SmartElement exportToXML(String name) {
		SmartElement smartElement = new DefaultSmartElement(name);
		smartElement.addContent2(dataBank, "wizardDataBank");
		smartElement.setAttribute2("serial", serial);
		// Saved as epoch milliseconds; the importer rebuilds the Date with new Date(long).
		smartElement.setAttribute2("creationDate", creationDate.getTime());
		return smartElement;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProducibleSet)) return false;
		return (serial == ((ProducibleSet) obj).serial);
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of the serial, so equal serials always give equal hashes,
		// matching equals.
		return (int) serial;
	}

	//// privates ////
	private static final Random RANDOM = new Random();

	private static long generateSerial() {
		// Zero is never handed out as a serial
		long serial;
		do {
			serial = RANDOM.nextLong();
		} while (serial == 0L);
		return serial;
	}


	//// importer class ////
	public static class ProducibleSetImporter implements XMLImporter<ProducibleSet> {
		@Override
		public ProducibleSet importFromXML(SmartElement smartElement,
		                                   ReferenceContainer referencesPackager)
			throws ReferenceNotFoundException, Exception {
			WizardDataBank dataBank = (WizardDataBank) XMLUtils.importFromXML(WizardDataBank.class,
					smartElement.getChild2("wizardDataBank"), referencesPackager);
			return new ProducibleSet(dataBank,
					(Long) smartElement.getAttributeValue2(XMLExportablePrototype.LONG, "serial"),
					new Date((Long) smartElement.getAttributeValue2(XMLExportablePrototype.LONG, "creationDate")));
		}
	}
}
