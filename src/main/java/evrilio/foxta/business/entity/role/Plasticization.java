/*
 * Surface role that adds no members beyond those of SurfaceRole.
 */
package evrilio.foxta.business.entity.role;

public interface Plasticization extends SurfaceRole {
}
