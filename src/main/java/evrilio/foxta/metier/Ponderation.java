package evrilio.foxta.metier;

import java.util.function.DoubleSupplier;

/**
 * Simple interface providing a double value. This is a
 * <code>FunctionalInterface</code>, so classes can simply implement a lambda on
 * <code>getAsDouble()</code>. Also provides static fields for classical usage of
 * uniform double values.
 */
@FunctionalInterface
public interface Ponderation extends DoubleSupplier {

	/**
	 * Provides a ponderation of 0 (zero). For usage as default value.
	 */
	Ponderation ZERO = () -> 0.0;

	/**
	 * Provides a NaN value. For usage as default value.
	 */
	Ponderation NAN = () -> Double.NaN;

}
