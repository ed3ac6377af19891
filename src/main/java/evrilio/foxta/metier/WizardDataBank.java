package evrilio.foxta.metier;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;

/**
 * Container for data values, used by the wizard.
 */
public class WizardDataBank implements XMLExportable<WizardDataBank, WizardDataBank.WizardDataBankImporter> {
	private enum DataType { STRING_TYPE, DOUBLE_TYPE, INTEGER_TYPE, BOOLEAN_TYPE };
	/**
	 * Each reference keeps its value here and its declared type in dataTypes; every put goes to
	 * both maps so the two key sets stay equal.
	 */
	private final HashMap<String, Object> dataBank = new HashMap<String, Object>();
	private final HashMap<String, DataType> dataTypes = new HashMap<String, DataType>();
	
	/**
	 * Embedded class for additional exceptions.
	 */
	public static class InvalidDataBankException extends Exception {
		/** Default exception constructor. */
		public InvalidDataBankException() { super(); }
		/**
		 * Exception constructor.
		 * @param msg exception's message
		 */
		public InvalidDataBankException(String msg) { super(msg); }
	}
	
	/**
	 * Embedded class for XML import.
	 */
	public static class WizardDataBankImporter implements XMLImporter<WizardDataBank> {
		@Override
		public WizardDataBank importFromXML(SmartElement inputSmartElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// A new bank is filled from the XML, so nothing from an existing instance is carried
			// over.
			final WizardDataBank ret = new WizardDataBank();
			restoreInto(ret, inputSmartElement);
			return ret;
		}
	}

	/** Default constructor for an empty container. */
	public WizardDataBank() {
	}

	/**
	 * Constructor that retrieves a data bank from the clipboard.
	 * @param restoreFromClipboard if <code>true</code>, the container will be built from the clipboard's text
	 * @throws IOException if a parsing error occurs while restoring from the clipboard
	 */
	public WizardDataBank(boolean restoreFromClipboard) throws IOException {
		// When false, the bank starts empty and the clipboard is not read.
		if (restoreFromClipboard) {
			restoreFromClipboard();
		}
	}
	
	/**
	 * Adds a string value to the container.
	 * @param reference reference under which the value will be recorded
	 * @param value value to be recorded
	 */
	public void addValue(String reference, String value) {
		// Adding under an existing reference replaces both the value and its type, whatever the
		// old type was.
		dataBank.put(reference, value);
		dataTypes.put(reference, DataType.STRING_TYPE);
	}
	
	/**
	 * Adds a floating point number to the container.
	 * @param reference reference under which the value will be recorded
	 * @param value value to be recorded
	 */
	public void addValue(String reference, double value) {
		dataBank.put(reference, Double.valueOf(value));
		dataTypes.put(reference, DataType.DOUBLE_TYPE);
	}
	
	/**
	 * Adds an integer value to the container.
	 * @param reference reference under which the value will be recorded
	 * @param value value to be recorded
	 */
	public void addValue(String reference, int value) {
		dataBank.put(reference, Integer.valueOf(value));
		dataTypes.put(reference, DataType.INTEGER_TYPE);
	}
	
	/**
	 * Adds a boolean to the container.
	 * @param reference reference under which the value will be recorded
	 * @param value value to be recorded
	 */
	public void addValue(String reference, boolean value) {
		dataBank.put(reference, Boolean.valueOf(value));
		dataTypes.put(reference, DataType.BOOLEAN_TYPE);
	}
	
	/**
	 * Retrieves a string value from the container.
	 * @param name reference of the value
	 * @return value of the corresponding string
	 * @throws ReferenceNotFoundException if the reference could not be found in the container
	 * @throws IllegalStateException if the corresponding value is not a String
	 */
	public String getStringValue(String name) throws ReferenceNotFoundException, IllegalStateException {
		// The presence check comes first, so a missing reference raises ReferenceNotFoundException
		// and not IllegalStateException.
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, STRING);
		}
		// Values are not converted between types: an int stored under this name still fails here.
		if (dataTypes.get(name) != DataType.STRING_TYPE) {
			throw new IllegalStateException(name + " is not a string");
		}
		return (String) dataBank.get(name);
	}

	/**
	 * Retrieves a floating point number from the container.
	 * @param name reference of the value
	 * @return value of the corresponding floating point number
	 * @throws ReferenceNotFoundException if the reference could not be found in the container
	 * @throws IllegalStateException if the corresponding value is not a double
	 */
	public double getDoubleValue(String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, DOUBLE);
		}
		if (dataTypes.get(name) != DataType.DOUBLE_TYPE) {
			throw new IllegalStateException(name + " is not a double");
		}
		// The cast cannot fail once the recorded type has matched, because the two maps are only
		// written together.
		return ((Double) dataBank.get(name)).doubleValue();
	}
	
	/**
	 * Retrieves an integer from the container.
	 * @param name reference of the value
	 * @return value of the corresponding integer
	 * @throws ReferenceNotFoundException if the reference could not be found in the container
	 * @throws IllegalStateException if the corresponding value is not an integer
	 */
	public int getIntegerValue(String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, INTEGER);
		}
		if (dataTypes.get(name) != DataType.INTEGER_TYPE) {
			throw new IllegalStateException(name + " is not an integer");
		}
		return ((Integer) dataBank.get(name)).intValue();
	}
	
	/**
	 * Retrieves a boolean from the container.
	 * @param name reference of the value
	 * @return value of the corresponding boolean
	 * @throws ReferenceNotFoundException if the reference could not be found in the container
	 * @throws IllegalStateException if the corresponding value is not a boolean
	 */
	public boolean getBooleanValue(String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, BOOLEAN);
		}
		if (dataTypes.get(name) != DataType.BOOLEAN_TYPE) {
			throw new IllegalStateException(name + " is not a boolean");
		}
		return ((Boolean) dataBank.get(name)).booleanValue();
	}
	
	/**
	 * Copies the contents of the container to the clipboard as XML.
	 * As the clipboard is used as a data transport facility, a dummy text component is used to to the job.
	 */
	public void copyToClipboard() {
		// The bank is written as a wrapped, pretty-printed XML document under the element name
		// "wizardDataBank", with an indent of four spaces.
		JTextArea textArea = new JTextArea(new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).outputString(Root.plant(exportToXML("wizardDataBank"))));
		// The text has to be selected first, because copy() only places the selection on the
		// clipboard.
		textArea.selectAll();
		textArea.copy();
	}
	
	/**
	 * Restores the content of the container from the clipboard.
	 * @throws IOException if a parsing error occurs during the restoration
	 */
	public void restoreFromClipboard() throws IOException {
		try {
			JTextArea textArea = new JTextArea();
			textArea.paste();
			// A parse error or non-XML clipboard text throws before the maps are cleared, so the
			// current content survives a failed paste.
			SmartElement se = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(textArea.getText())).getRootElement());
			// Restoring replaces the whole bank rather than merging into it.
			dataBank.clear();
			dataTypes.clear();
			restoreInto(this, se);
		} catch(Exception e) {
			// Every failure, including parse and attribute errors, comes back to the caller as one
			// IOException with the cause attached.
			throw new IOException("Could not import from clipboard !", e);
		}
	}
	
	@Override
	public SmartElement exportToXML(String name) {
		final SmartElement ret = new DefaultSmartElement(name);
		// HashMap iteration order is unspecified, so the order of the data elements can change
		// from one export to the next.
		for(Map.Entry<String, Object> entry: dataBank.entrySet()) {
			final SmartElement dataElement = new DefaultSmartElement("data");
			dataElement.setAttribute2("name", entry.getKey());
			// String.valueOf gives the form that restoreInto parses back: for example 2.5 becomes
			// "2.5", and true becomes "true".
			dataElement.setAttribute2("value", String.valueOf(entry.getValue()));
			// The type is stored by enum constant name, and restoreInto matches against these
			// exact names.
			dataElement.setAttribute2("type", dataTypes.get(entry.getKey()).name());
			ret.addContent2(dataElement);
		}
		return ret;
	}
	
	/**
	 * Entries are written straight into the maps and skip addValue, so a later duplicate name
	 * overwrites an earlier one.
	 */
	private static void restoreInto(WizardDataBank dataBank, SmartElement inputSmartElement) {
		for(SmartElement dataElement: inputSmartElement.getChildren2("data")) {
			Object restoredObject;
			final DataType restoredType;
			if (dataElement.getAttributeValue2("type").equals(DataType.STRING_TYPE.name())) {
				restoredObject = dataElement.getAttributeValue2("value");
				restoredType = DataType.STRING_TYPE;
			} else if (dataElement.getAttributeValue2("type").equals(DataType.DOUBLE_TYPE.name())) {
				try {
					// A double that cannot be parsed is stored as NaN instead of aborting the
					// import.
					restoredObject = Double.valueOf(dataElement.getAttributeValue2("value"));
				} catch(NumberFormatException nfe) {
					restoredObject = Double.valueOf(Double.NaN);
				}
				restoredType = DataType.DOUBLE_TYPE;
			} else if (dataElement.getAttributeValue2("type").equals(DataType.INTEGER_TYPE.name())) {
				try {
					restoredObject = Integer.valueOf(dataElement.getAttributeValue2("value"));
				} catch(NumberFormatException nfe) {
					// An integer that cannot be parsed is stored as Integer.MIN_VALUE; this value
					// cannot be told apart from a real MIN_VALUE.
					restoredObject = Integer.valueOf(Integer.MIN_VALUE);
				}
				restoredType = DataType.INTEGER_TYPE;
			} else if (dataElement.getAttributeValue2("type").equals(DataType.BOOLEAN_TYPE.name())) {
				// exportToXML writes booleans as "true"/"false"
				restoredObject = Boolean.valueOf(dataElement.getAttributeValue2("value").equals("1")
						|| dataElement.getAttributeValue2("value").equals("true"));
				// Any value other than "1" or "true" restores as false, and the match is
				// case-sensitive.
				restoredType = DataType.BOOLEAN_TYPE;
			} else {
				// An unknown type name still stores the reference with a null value and a null
				// type, so containsKey is true while every typed getter throws
				// IllegalStateException.
				restoredObject = null;
				restoredType = null;
			}
			dataBank.dataBank.put(dataElement.getAttributeValue2("name"), restoredObject);
			dataBank.dataTypes.put(dataElement.getAttributeValue2("name"), restoredType);
		} 
	}
}
