package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

public interface SemiDeepFoundation extends FoxtaObject, XMLExportablePrototype {
	
}
