/*
 * Pairs a wizard data bank with a random non-zero serial and a creation timestamp, and round-trips
 * all three through XML. Equality and hashing use only the serial, so two sets with different
 * banks or dates but the same serial compare equal. The importer reads the bank's type attribute,
 * falling back to the default bank type when it is absent, gets a matching importer from the
 * provider, and rebuilds the set with the stored serial and date rather than fresh ones.
 */
package evrilio.foxta.business;

import java.util.Date;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.XmlImporterProvider;

public class DefaultProducibleSet implements ProducibleSet, XMLExportable<DefaultProducibleSet, DefaultProducibleSet.DefaultProducibleSetImporter>
{
	protected final WizardDataBank dataBank;
	protected final long serial;
	protected final Date creationDate;
	
	public DefaultProducibleSet(WizardDataBank dataBank)
	{
		super();
		
		this.dataBank = dataBank;
		this.serial = generateSerial();
		this.creationDate = new Date();
	}
	
	/**
	 * Called only by the importer, so a reloaded set keeps its saved serial and date instead of
	 * drawing new ones.
	 */
	private DefaultProducibleSet(final WizardDataBank dataBank, final long serial, final Date creationDate)
	{
		super();
		
		this.dataBank = dataBank;
		this.serial = serial;
		this.creationDate = creationDate;
	}

	@Override
    public WizardDataBank getDataBank() 
	{
	    return dataBank;
    }
	
	@Override
    public long getSerial() 
	{
		return serial;
    }

	@Override
    public Date getCreationDate() 
	{
    	return creationDate;
    }
	
	/* 
	 * IMPLEMENT XMLEXPORTABLE 
	 */

	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);

		element.setAttribute2("type", getClass().getSimpleName());

		element.addContent2(dataBank, "wizardDataBank");
		element.setAttribute2("serial", serial);
		// The date is written as epoch milliseconds, and the importer wraps that number back in a
		// Date.
		element.setAttribute2("creationDate", creationDate.getTime());
		
		return element; 
	}
	
	/**
	 * @param obj
	 * @return if other object is a {@link ProducibleSet}, the serial comparison
	 */
	@Override
    public boolean equals(Object obj)
	{
		// Any ProducibleSet implementation can match, not just this class, and null fails the
		// instanceof test.
		if (obj instanceof ProducibleSet == false)
		{
			return false;
		}
		
		final ProducibleSet otherProducibleSet = (ProducibleSet) obj;
		
		return serial == otherProducibleSet.getSerial();
	}
	
	@Override
	public int hashCode()
	{
		// The cast keeps only the low 32 bits of the serial, which stays consistent with equals
		// comparing whole serials.
		return (int) serial;
	}
	
	private static final Random RANDOM = new Random();
	// random non-zero serial
	private static long generateSerial() 
	{
		long candidate;
		do
		{
			candidate = RANDOM.nextLong();
		} while (candidate == 0l);
		
		return candidate;
	}
	
    public static class DefaultProducibleSetImporter implements XMLImporter<DefaultProducibleSet>
    {
    	@Override
        public DefaultProducibleSet importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
        {
    		final String type;
    		if (element.getChild2("wizardDataBank").attributeExists2("type"))
    		{	
    			type = element.getChild2("wizardDataBank").getAttributeValue2("type");
    		}
    		else // no type attribute: default data bank
    		{
    			type = DefaultWizardDataBank.class.getSimpleName();
    		}
    		final WizardDataBank wizardDataBank = XmlImporterProvider.getImporter(type, WizardDataBank.class)
    				.importFromXML(element.getChild2("wizardDataBank"), referenceContainer);
    		
    		// A null bank turns the whole set into null and logs the type as unknown, instead of
    		// yielding a set without data.
    		if (wizardDataBank != null)
    		{
    			return new DefaultProducibleSet(wizardDataBank, 
        				element.<Long> getAttributeValue2(XMLExportablePrototype.LONG, "serial"), 
        				new Date(element.<Long> getAttributeValue2(XMLExportablePrototype.LONG, "creationDate")));
    		}
    		else
    		{
    			Common.getLogger().warn("Unknown type of wizard data bank found (" + type + ")");
    			
    			return null; 
    		}
        }
    }

}
