/*
 * A plain circle: a circular shape with no members beyond its center and radius.
 */
package evrilio.foxta.business.entity.geometry;

public interface Circle extends Circular {
}
