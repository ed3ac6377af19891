/*
 * Keeps wizard settings as keyed values of four kinds (string, double, int, boolean). Each value
 * sits in one map and its kind in a parallel map, so the typed getters can refuse a read of the
 * wrong kind. The bank round-trips through XML: exportToXML writes one "data" child per key, and
 * restoreInto reads those children back for both the nested importer and restoreFromClipboard.
 * Copy and restore reach the system clipboard through a throwaway Swing text area.
 */
package evrilio.foxta.business;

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

public class DefaultWizardDataBank implements WizardDataBank, XMLExportable<DefaultWizardDataBank, DefaultWizardDataBank.DefaultWizardDataBankImporter> {
	/**
	 * The constant names are written as the "type" attribute on export, so renaming one makes
	 * restoreInto skip entries exported under the old name.
	 */
	private static enum DataType{STRING_TYPE, DOUBLE_TYPE, INTEGER_TYPE, BOOLEAN_TYPE};
	/**
	 * Keys here and in dataTypes are always written together by every add and by restoreInto, so
	 * both maps hold the same key set.
	 */
	private final Map<String, Object> dataBank;
	private final Map<String, DataType> dataTypes;

	public DefaultWizardDataBank() {
		dataBank = new HashMap<>();
		dataTypes = new HashMap<>();
	}
	
	/**
	 * Passing true restores at once, so a clipboard that holds no readable bank makes construction
	 * fail with IOException.
	 */
	public DefaultWizardDataBank(boolean restoreFromClipboard) throws IOException {
		this();
		if(restoreFromClipboard) restoreFromClipboard();
	}

	@Override
	public void addValue(String key, String value) {
		// Re-adding an existing key replaces both value and kind; for example addValue("n", 3)
		// after addValue("n", "x") makes getStringValue("n") throw IllegalStateException.
		dataBank.put(key, value);
		dataTypes.put(key, DataType.STRING_TYPE);
	}

	@Override
	public void addValue(String key, double value) {
		dataBank.put(key, value);
		dataTypes.put(key, DataType.DOUBLE_TYPE);
	}

	@Override
	public void addValue(String key, int value) {
		dataBank.put(key, value);
		dataTypes.put(key, DataType.INTEGER_TYPE);
	}

	@Override
	public void addValue(String key, boolean value) {
		dataBank.put(key, value);
		dataTypes.put(key, DataType.BOOLEAN_TYPE);
	}

	@Override
	public String getStringValue(String key) throws ReferenceNotFoundException, IllegalStateException {
		// The presence check comes before the kind check, so an unknown key gives
		// ReferenceNotFoundException rather than IllegalStateException.
		if(!dataBank.containsKey(key)) throw new ReferenceNotFoundException("", key, STRING);
		if(dataTypes.get(key) != DataType.STRING_TYPE) throw new IllegalStateException(key + " is not a string");
		return (String)dataBank.get(key);
	}

	@Override
	public double getDoubleValue(String key) throws ReferenceNotFoundException, IllegalStateException {
		if(!dataBank.containsKey(key)) throw new ReferenceNotFoundException("", key, DOUBLE);
		if(dataTypes.get(key) != DataType.DOUBLE_TYPE) throw new IllegalStateException(key + " is not a double");
		// The kind check guarantees a Double is stored here, because only addValue(double) and
		// restoreInto record DOUBLE_TYPE, and both store a Double, so the unboxing cast cannot
		// fail.
		return (double)dataBank.get(key);
	}

	@Override
	public int getIntegerValue(String key) throws ReferenceNotFoundException, IllegalStateException {
		if(!dataBank.containsKey(key)) throw new ReferenceNotFoundException("", key, INTEGER);
		if(dataTypes.get(key) != DataType.INTEGER_TYPE) throw new IllegalStateException(key + " is not an integer");
		return (int)dataBank.get(key);
	}

	@Override
	public boolean getBooleanValue(String key) throws ReferenceNotFoundException, IllegalStateException {
		if(!dataBank.containsKey(key)) throw new ReferenceNotFoundException("", key, BOOLEAN);
		if(dataTypes.get(key) != DataType.BOOLEAN_TYPE) throw new IllegalStateException(key + " is not a boolean");
		return (boolean)dataBank.get(key);
	}

	@Override
	public void copyToClipboard() {
		// The bank is exported under the tag "wizardDataBank", planted as a document root and
		// pretty-printed with four-space indentation; selecting all and copying then puts that
		// text on the system clipboard.
		JTextArea area = new JTextArea(new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).outputString(Root.plant(exportToXML("wizardDataBank"))));
		area.selectAll();
		area.copy();
	}

	@Override
	public void restoreFromClipboard() throws IOException {
		try {
			JTextArea area = new JTextArea();
			// Pasting into the empty area fills it with the clipboard text; if the clipboard holds
			// no text the area stays empty, the build below fails, and the failure surfaces as the
			// wrapped IOException.
			area.paste();
			// Clipboard text is untrusted: never resolve external entities or DTDs
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SmartElement exportedElement = XMLUtils.convertXMLTree(builder.build(new StringReader(area.getText())).getRootElement());
			// Both maps are cleared only after parsing has succeeded, so a malformed clipboard
			// leaves the current contents untouched, while keys absent from the pasted data do not
			// survive a successful restore.
			dataBank.clear();
			dataTypes.clear();
			restoreInto(this, exportedElement);
		} catch(Exception e) {
			throw new IOException("Could not import from clipboard !", e);
		}
	}
	
	/**
	 * Reads every "data" child, matches its "type" attribute against the enum constant names,
	 * parses "value" to match, and stores the result under "name"; it adds to the given bank
	 * without clearing it.
	 */
	private static void restoreInto(DefaultWizardDataBank wizardDataBank, SmartElement element) {
		for(SmartElement dataElement : element.getChildren2("data")) {
			Object value;
			DataType dataType;
			if(dataElement.getAttributeValue2("type").equals(DataType.STRING_TYPE.name())) {
				value = dataElement.getAttributeValue2("value");
				dataType = DataType.STRING_TYPE;
			} else if(dataElement.getAttributeValue2("type").equals(DataType.DOUBLE_TYPE.name())) {
				try {
					value = Double.valueOf(dataElement.getAttributeValue2("value"));
				} catch(NumberFormatException nfe) {
					// A value that does not parse, for example "abc", is stored as NaN instead of
					// aborting the whole restore.
					value = Double.valueOf(Double.NaN);
				}
				dataType = DataType.DOUBLE_TYPE;
			} else if(dataElement.getAttributeValue2("type").equals(DataType.INTEGER_TYPE.name())) {
				try {
					value = Integer.valueOf(dataElement.getAttributeValue2("value"));
				} catch(NumberFormatException nfe) {
					// An unparsable integer becomes Integer.MIN_VALUE, which is indistinguishable
					// from a stored minimum value.
					value = Integer.valueOf(Integer.MIN_VALUE);
				}
				dataType = DataType.INTEGER_TYPE;
			} else if(dataElement.getAttributeValue2("type").equals(DataType.BOOLEAN_TYPE.name())) {
				// exportToXML writes "true"/"false"; "1" is also accepted
				value = Boolean.valueOf(dataElement.getAttributeValue2("value").equals("1") || dataElement.getAttributeValue2("value").equals("true"));
				// The comparison is exact and case-sensitive, so "TRUE" or "yes" restore as false.
				dataType = DataType.BOOLEAN_TYPE;
			} else {
				// An unknown type is skipped, so the key is not stored and its typed getters
				// throw ReferenceNotFoundException.
				continue;
			}
			
			// If two children share a name, the later one overwrites the earlier one.
			wizardDataBank.dataBank.put(dataElement.getAttributeValue2("name"), value);
			wizardDataBank.dataTypes.put(dataElement.getAttributeValue2("name"), dataType);
		}
	}

	@Override
	public SmartElement exportToXML(String tag) {
		SmartElement element = new DefaultSmartElement(tag);
		element.setAttribute2("type", getClass().getSimpleName());
		for(Map.Entry<String, Object> entry : dataBank.entrySet()) {
			SmartElement dataElement = new DefaultSmartElement("data");
			dataElement.setAttribute2("name", entry.getKey());
			// String.valueOf writes forms such as "2.5", "NaN", "7" or "true", which restoreInto
			// parses back to the same values.
			dataElement.setAttribute2("value", String.valueOf(entry.getValue()));
			// This would throw if a key carried a null type; restoreInto skips unknown types.
			dataElement.setAttribute2("type", dataTypes.get(entry.getKey()).name());
			element.addContent2(dataElement);
		}
		return element;
	}

	/**
	 * Builds a fresh bank and fills it through restoreInto; the reference container is not used.
	 */
	public static class DefaultWizardDataBankImporter implements XMLImporter<DefaultWizardDataBank> {

		@Override
		public DefaultWizardDataBank importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			DefaultWizardDataBank wizardDataBank = new DefaultWizardDataBank();
			restoreInto(wizardDataBank, element);
			return wizardDataBank;
		}
	}
}
