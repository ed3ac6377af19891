/*
 * Something that reports a name and a class name as strings.
 */
package evrilio.common;

public interface Nameable {
	
	public String getName();
	
	public String getClassName();
}
