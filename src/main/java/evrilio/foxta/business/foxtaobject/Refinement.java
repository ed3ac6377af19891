/*
 * Marker type joining FoxtaObject with XML export as a prototype, declaring no members of its own.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

public interface Refinement extends FoxtaObject, XMLExportablePrototype {
	
}
