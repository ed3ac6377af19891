package evrilio.foxta.business.foxtaobject;

/**
 * An interface Representing a Curve Foxta component.
 * This interface does not add any useful function to FoxtaObject.
 */
public interface Curve extends FoxtaObject {

}
