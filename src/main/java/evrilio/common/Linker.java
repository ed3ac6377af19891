package evrilio.common;

/**
 * Can convert one object of type I to another object of type O.
 */
@FunctionalInterface
public interface Linker<I extends Object, O extends Object> {
	/**
	 * Convert object of type I to type O
	 * @param i input object
	 * @return output object
	 */
	O link(I i);
}
