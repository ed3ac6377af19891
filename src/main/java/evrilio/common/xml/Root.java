/*
 * Builds JDOM documents from SmartElements through the static plant factory.
 */
package evrilio.common.xml;

import org.jdom.Document;
import org.jdom.Element;

public class Root extends Document {
	private Root() {
		
	}
	
	private Root(Element rootElement) {
		super(rootElement);
	}
	
	public static Root plant(SmartElement rootElement) {
		if (rootElement instanceof Element) {
			return new Root((Element) rootElement);
		}else {
			// Implementations that are not JDOM Elements, and null, give a document with no root
			// element.
			return new Root();
		}
	}
}
