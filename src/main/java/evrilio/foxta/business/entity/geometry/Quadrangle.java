/*
 * A four-sided surface; AbstractQuadrangle reports its vertex count as FOUR.
 */
package evrilio.foxta.business.entity.geometry;

public interface Quadrangle extends Surface {
}
