/*
 * A 160-pixel-wide column shows one favourite project at its top and, below a label and a downward
 * triangle, the projects associated with it. Each associated bullet is 120 pixels high, followed
 * by a 3-pixel gap. The associated files and their SimpleProjectBullet children sit in two
 * parallel lists with matching indices. Removing a file shifts the later bullets up to close the
 * gap. Clicks and cursor queries go to the children first and then to the favourite bullet, all in
 * the group's local coordinates.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.File;

import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;

public class FavoriteBulletGroup extends BulletGroup {
  private final ProjectBullet                      favoriteProjectBullet;
  /**
   * Kept in the same order as bullets, so index i of this list is the file shown by
   * bullets.get(i).
   */
  private final List2<File> associatedProjectFiles;
  protected final static int    STANDARD_WIDTH        = 160;
  /**
   * Double copies of the colour channels and the width for the geometry calls;
   * STANDARD_WIDTH_DOUBLE has the same value as STANDARD_WIDTH.
   */
  private static final double BACKGROUND_COLOR_RED = 112, BACKGROUND_COLOR_GREEN = 148,
      BACKGROUND_COLOR_BLUE = 188, STANDARD_WIDTH_DOUBLE = 160;
  private final static Color    BACKGROUND_COLOR      = new Color(
                                                          (int) BACKGROUND_COLOR_RED,
                                                          (int) BACKGROUND_COLOR_GREEN,
                                                          (int) BACKGROUND_COLOR_BLUE);
  public FavoriteBulletGroup(final Painter painter, final File projectFile, final int favoriteIndex,
      final File[] associatedProjectFiles) {
    super(painter);
    favoriteProjectBullet = new ProjectBullet(painter, projectFile, favoriteIndex);
    // This position is in local coordinates. The favourite bullet is not in the bullets list, so
    // paint, mouseClicked and getCursor handle it separately.
    favoriteProjectBullet.setLocation(new Point(10, 10));
    this.associatedProjectFiles = new SmartList<File>(associatedProjectFiles);
    // The first associated bullet sits at y = 200, below the label at 172.5 and the triangle tip
    // at 195. Each later bullet is placed 123 lower, so the third one is at 446.
    int ordinate = 200;
    for (final File associatedProjectFile : associatedProjectFiles) {
      final SimpleProjectBullet bullet = new SimpleProjectBullet(painter, associatedProjectFile);
      bullet.setLocation(new Point(10, ordinate));
      bullets.add(bullet);
      ordinate += 120 + 3;
    }
  }
  public File getFavoriteProjectFile() {
    return favoriteProjectBullet.getProjectFile();
  }
  public int getFavoriteIndex() {
    return favoriteProjectBullet.getFavoriteIndex();
  }
  public File[] getAssociatedProjectFiles() {
    return associatedProjectFiles.toArray(new File[associatedProjectFiles.size()]);
  }
  public void removeAssociatedProjectFile(final File associatedProjectFile) {
    if (!associatedProjectFiles.contains(associatedProjectFile)) {
      return;
    }
    // Only the first matching file is removed, together with the bullet at the same index. Each
    // bullet after it moves up by 123: removing index 0 of three moves the others from 323 and 446
    // to 200 and 323. Moving the Point returned by getLocation changes the bullet itself, because
    // AbstractBullet returns its stored Point.
    final int index = associatedProjectFiles.indexOf(associatedProjectFile);
    associatedProjectFiles.remove(index);
    bullets.remove(index);
    for (int i = index; i < bullets.size(); i++) {
      final Point aLocation = bullets.get(i).getLocation();
      aLocation.move(aLocation.x, aLocation.y - 120 - 3);
    }
  }
  @Override
  public Dimension getDimensions() {
    return new Dimension(STANDARD_WIDTH, getEstimatedHeight());
  }
  private int getEstimatedHeight() {
    return getEstimatedHeight(bullets.size());
  }
  /**
   * The height is 207 plus 123 for each associated bullet, so two bullets give 207 + 246 = 453.
   * The method is static and depends only on the count.
   */
  public static int getEstimatedHeight(final int size) {
    return 207 + size * (120 + 3);
  }
  @Override
  public void paint(final Graphics2D g2d, final Point mouseCoordinates) {
    g2d.setColor(BACKGROUND_COLOR);
    g2d.fill(new Rectangle2D.Double(location.getX(), location.getY(),
        STANDARD_WIDTH_DOUBLE, getEstimatedHeight()));
    final Point adjustedMouseCoordinates;
    // A null mouse point stays null, so no child is painted as selected.
    if (mouseCoordinates != null) {
      adjustedMouseCoordinates = new Point(
          mouseCoordinates.x - location.x,
          mouseCoordinates.y - location.y);
    } else {
      adjustedMouseCoordinates = null;
    }
    // Children are painted in local coordinates, so the origin is moved to the group corner and
    // moved back before the label and triangle, which use absolute coordinates.
    g2d.translate(location.x, location.y);
    favoriteProjectBullet.paint(g2d, adjustedMouseCoordinates);
    for (final Bullet bullet : bullets) {
      bullet.paint(g2d, adjustedMouseCoordinates);
    }
    g2d.translate(-location.x, -location.y);
    g2d.setColor(Color.WHITE);
    final String text = Resource.getLabel("meme_repertoire");
    final double textWidth = Tools.getStringWidth(
        text,
        g2d.getFont(),
        g2d.getFontRenderContext());
    // The label is centred on x offset 80.5, half of the 160 width, just above the triangle
    // spanning 60 to 100 with its tip at 195.
    g2d.drawString(text, location.x + 80.5f - (float) textWidth / 2, location.y + 172.5f);
    g2d.setColor(ProjectBullet.BACKGROUND_COLOR);
    final DoublePolygon triangle = new DoublePolygon();
    triangle.addPoint(location.getX() + 60, location.getY() + 180);
    triangle.addPoint(location.getX() + 100, location.getY() + 180);
    triangle.addPoint(location.getX() + 80, location.getY() + 195);
    g2d.fill(triangle);
  }
  @Override
  public boolean mouseClicked(final Point mouseCoordinates) {
    // The superclass translates the point for the associated bullets only. The favourite bullet
    // gets the same translation here because it is not in bullets.
    if (super.mouseClicked(mouseCoordinates)) {
      return true;
    } else {
      return favoriteProjectBullet.mouseClicked(new Point(
          mouseCoordinates.x - location.x,
          mouseCoordinates.y - location.y));
    }
  }
  @Override
  public Cursor getCursor(final Point mouseCoordinates) {
    final Cursor cursor = super.getCursor(mouseCoordinates);
    if (cursor != null) {
      return cursor;
    } else {
      return favoriteProjectBullet.getCursor(new Point(mouseCoordinates.x - location.x,
          mouseCoordinates.y - location.y));
    }
  }
}
