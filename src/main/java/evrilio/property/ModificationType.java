/*
 * Kinds of change reported through ModificationListener notifications.
 */
package evrilio.property;

public enum ModificationType {
	SET, BLANK, ADD, REMOVE, CLEAR, SWITCH;
}
