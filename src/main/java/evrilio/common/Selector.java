/*
 * A yes-or-no test on one item, usable as a lambda.
 */
package evrilio.common;

@FunctionalInterface
public interface Selector<T> {

	public boolean shouldSelect(T item);
}
