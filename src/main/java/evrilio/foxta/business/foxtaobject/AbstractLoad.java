/*
 * Base for loads that adds nothing to AbstractFoxtaObject; it only passes on the name, or the full
 * placement, to the parent constructors.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.Point3D;

public abstract class AbstractLoad extends AbstractFoxtaObject implements Load {

	protected AbstractLoad(String nom) {
		super(nom);
	}

	protected AbstractLoad(String nom, Point3D coord, double longueur, double largeur, double orientation) {
		super(nom, coord, longueur, largeur, orientation);
	}
}
