/*
 * Subtype of FoxtaObject that declares no members of its own.
 */
package evrilio.foxta.business.foxtaobject;

public interface NetworkPileSet extends FoxtaObject {
}
