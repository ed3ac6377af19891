/*
 * One text line reported to the user about an import problem.
 */
package evrilio.foxta.gui.wizard.importwizard;

public interface ImportMessage {
    String getMessage();
}
