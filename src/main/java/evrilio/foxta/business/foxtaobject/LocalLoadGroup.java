/*
 * LoadGroup specialised to LocalLoad elements, declaring no extra members.
 */
package evrilio.foxta.business.foxtaobject;

public interface LocalLoadGroup extends LoadGroup<LocalLoad> {
}
