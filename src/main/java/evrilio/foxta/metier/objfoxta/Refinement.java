package evrilio.foxta.metier.objfoxta;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * Classe abstraite correspondante à un affinement d'echelle
 */
public abstract class Refinement extends FoxtaObject implements XMLExportablePrototype {
	
	protected Refinement() {
		
		// Refinements have an empty name.
		super("");
	}
}
