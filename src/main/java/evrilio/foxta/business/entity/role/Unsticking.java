/*
 * Surface role type for unsticking; it adds no methods of its own.
 */
package evrilio.foxta.business.entity.role;

public interface Unsticking extends SurfaceRole {
}
