/*
 * An action bullet that asks the painter to open a project without naming a file and shows the
 * open-project icon and label.
 */
package evrilio.common.projectinvestigator;

import java.awt.Image;

import evrilio.common.VetoException;

public class OpenProjectBullet extends ActionBullet {
  public OpenProjectBullet(final Painter painter) {
    super(painter);
  }
  @Override
  protected void doAction() {
    try {
      // If openProject throws VetoException, the history step is skipped. Otherwise the line is
      // added only when a project is open afterwards.
      painter.openProject();
      if (painter.isProjectOpened()) {
        painter.addProjectOpenedHistoryLine();
      }
    } catch (final VetoException exception) {
      // Nothing to do
    }
  }
  @Override
  protected Image getIcon() {
    return painter.getImage(ImageType.OPEN_PROJECT_ICON);
  }
  @Override
  protected String getMessage() {
    return painter.getMessage(MessageType.OPEN_PROJECT_LABEL);
  }
}
