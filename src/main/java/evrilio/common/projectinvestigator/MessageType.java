/*
 * Keys for the labels the painter supplies to the new-project and open-project bullets.
 */
package evrilio.common.projectinvestigator;

public enum MessageType {
  NEW_PROJECT_LABEL, OPEN_PROJECT_LABEL;
}
