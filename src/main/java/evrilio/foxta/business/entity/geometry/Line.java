/*
 * A straight simple path between two end points, adding no members.
 */
package evrilio.foxta.business.entity.geometry;

public interface Line extends SimplePath {
}
