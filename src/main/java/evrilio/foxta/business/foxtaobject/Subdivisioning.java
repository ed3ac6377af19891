/*
 * Marker type for drawable soil subdivision objects; it adds no members.
 */
package evrilio.foxta.business.foxtaobject;

public interface Subdivisioning extends FoxtaObject {

}
