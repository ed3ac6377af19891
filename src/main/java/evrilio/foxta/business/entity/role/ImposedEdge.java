/*
 * Path role that adds no members beyond those of PathRole.
 */
package evrilio.foxta.business.entity.role;

public interface ImposedEdge extends PathRole {
}
