/*
 * Tests whether two doubles count as equal; ThresholdableMap matches its keys with it.
 */
package evrilio.common;

@FunctionalInterface
public interface Threshold
{
    boolean areEqual(double firstValue, double secondValue);
}
