/*
 * An action bullet that creates a new project through the painter and shows the painter's
 * new-project icon and label.
 */
package evrilio.common.projectinvestigator;

import java.awt.Image;

import evrilio.common.VetoException;

public class NewProjectBullet extends ActionBullet {
  public NewProjectBullet(final Painter painter) {
    super(painter);
  }
  @Override
  protected void doAction() {
    try {
      // If newProject throws VetoException, the history step is skipped and nothing else happens.
      // Otherwise the line is added only when a project is open afterwards.
      painter.newProject();
      if (painter.isProjectOpened()) {
        painter.addProjectCreatedHistoryLine();
      }
    } catch (final VetoException exception) {
      // Nothing to do
    }
  }
  @Override
  protected Image getIcon() {
    return painter.getImage(ImageType.NEW_PROJECT_ICON);
  }
  @Override
  protected String getMessage() {
    return painter.getMessage(MessageType.NEW_PROJECT_LABEL);
  }
}
