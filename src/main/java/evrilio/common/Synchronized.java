/*
 * Exposes the monitor that an implementing class synchronizes its operations on.
 */
package evrilio.common;

public interface Synchronized {
	Object getLockObject();
}
