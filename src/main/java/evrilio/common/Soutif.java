/*
 * Declares an empty final class with no fields or methods.
 */
package evrilio.common;

public final class Soutif {
}
