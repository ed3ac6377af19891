/*
 * Base for bullets that show a project file: a box with the file name (extension removed, middle
 * elided to fit), its last-modified date and a thumbnail. A click inside opens that project
 * through the painter. The thumbnail starts as ProjectInvestigator.NULL_IMAGE and is replaced by a
 * background thread that then asks the painter to repaint. Subclasses supply the box size.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import evrilio.common.Tools;

public abstract class AbstractProjectBullet extends AbstractBullet {
  private final File projectFile;
  private Image      thumbnail;
  public AbstractProjectBullet(final Painter painter, final File projectFile) {
    super(painter);
    this.projectFile = projectFile;
    thumbnail = ProjectInvestigator.NULL_IMAGE;
    // Thumbnail loading runs off the constructing thread, so paints that happen before it finishes
    // draw the placeholder image.
    new Thread() {
      @Override
      public void run() {
        thumbnail = AbstractProjectBullet.this.painter.getThumbnail(projectFile);
        AbstractProjectBullet.this.painter.repaint();
      }
    }.start();
  }
  public File getProjectFile() {
    return projectFile;
  }
  @Override
  public boolean mouseClicked(final Point mouseCoordinates) {
    if (!isMouseOnBullet(mouseCoordinates)) {
      return false;
    }
    painter.openProject(projectFile);
    // The history line is added only if a project is open after the call, so an open that ends
    // with no project records nothing.
    if (painter.isProjectOpened()) {
      painter.addProjectOpenedHistoryLine();
    }
    return true;
  }
  protected abstract double getWidth();
  protected abstract double getHeight();
  protected void paintImpl(final Graphics2D g2d, final Point mouseCoordinates) {
    final boolean selected = isMouseOnBullet(mouseCoordinates);
    g2d.setColor(selected ? SELECTED_BACKGROUND_COLOR : BACKGROUND_COLOR);
    g2d.fill(new Rectangle2D.Double(location.getX(), location.getY(), getWidth(), getHeight()));
    g2d.drawImage(thumbnail, location.x, location.y + 20, 141, 100, painter);
    g2d.setColor(Color.BLACK);
    String fileName = projectFile.getName();
    // Strips as many trailing characters as the painter's extension has, so the name is expected
    // to end with that extension.
    fileName = fileName.substring(0, fileName.length() - painter.getProjectFileExtension().length());
    double fileNameWidth = Tools.getStringWidth(
        fileName,
        g2d.getFont(),
        g2d.getFontRenderContext());
    // Elision alternates between dropping the last character of the first half and the first
    // character of the second half until "s1...s2" fits in the width minus 5. For "abcdefgh" the
    // halves are "abcd" and "efgh", giving "abc...efgh", then "abc...fgh", then "ab...fgh", and so
    // on.
    if (fileNameWidth > getWidth() - 5) {
      final int midIndex = fileName.length() / 2;
      String s1 = fileName.substring(0, midIndex);
      String s2 = fileName.substring(midIndex);
      do {
        s1 = s1.substring(0, s1.length() - 1);
        if (Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) <= getWidth()
            - 5) {
          break;
        }
        s2 = s2.substring(1, s2.length());
      } while (Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) > getWidth() - 5);
      fileName = s1 + "..." + s2;
      fileNameWidth = Tools.getStringWidth(fileName, g2d.getFont(), g2d.getFontRenderContext());
    }
    // Centres the name on x offset 70.5, which is half of the 141-pixel thumbnail width. The date
    // line below is centred on 72.5.
    g2d.drawString(fileName, location.x + 70.5f - (float) fileNameWidth / 2, location.y + 12.5f);
    final String modified = SimpleDateFormat.getDateTimeInstance().format(
        new Date(projectFile.lastModified()));
    final double modifiedWidth = Tools.getStringWidth(
        modified,
        g2d.getFont(),
        g2d.getFontRenderContext());
    g2d.drawString(
        modified,
        location.x + 72.5f - (float) modifiedWidth / 2,
        location.y + 25.5f);
  }
}
