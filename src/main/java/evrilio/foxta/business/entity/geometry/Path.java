/*
 * A discretizable geometry that can report its own length.
 */
package evrilio.foxta.business.entity.geometry;

public interface Path extends Discretizable {
  double getLength();
}
