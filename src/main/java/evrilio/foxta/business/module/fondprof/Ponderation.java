/*
 * Lazily supplied double weighting, with shared constants that always return zero or NaN.
 */
package evrilio.foxta.business.module.fondprof;

import java.util.function.DoubleSupplier;

@FunctionalInterface
public interface Ponderation extends DoubleSupplier {

  public static final Ponderation ZERO = () -> 0.0;
  public static final Ponderation NAN = () -> Double.NaN;
  
}
