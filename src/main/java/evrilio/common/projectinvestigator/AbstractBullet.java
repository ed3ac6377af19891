/*
 * Base for single bullets: it keeps the painter they draw through and a mutable top-left location.
 * It tests whether a mouse point falls inside the rectangle given by getDimensions at that
 * location. That hit test decides the hand cursor here and, in subclasses, click handling and the
 * selected highlight.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;

public abstract class AbstractBullet implements Bullet {
  protected final Painter painter;
  protected Point         location;
  protected static final Color BACKGROUND_COLOR = new Color(0xb4, 0xcd, 0xe9),
      SELECTED_BACKGROUND_COLOR = new Color(0xef, 0xba, 0x58);
  protected AbstractBullet(final Painter painter) {
    this.painter = painter;
    location = null;
  }
  @Override
  public Point getLocation() {
    return location;
  }
  @Override
  public void setLocation(final Point location) {
    this.location = location;
  }
  /**
   * Bounds are inclusive on both edges, so a 100-wide bullet at x = 10 accepts x from 10 to 110. A
   * null point is a miss, and location must already be set before any non-null point is tested.
   */
  protected boolean isMouseOnBullet(final Point mouseCoordinates) {
    if (mouseCoordinates == null) {
      return false;
    }
    final Dimension dimensions = getDimensions();
    return mouseCoordinates.x >= location.x && mouseCoordinates.x <= location.x + dimensions.width
        && mouseCoordinates.y >= location.y
        && mouseCoordinates.y <= location.y + dimensions.height;
  }
  @Override
  public Cursor getCursor(final Point mouseCoordinates) {
    return isMouseOnBullet(mouseCoordinates)
        ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        : null;
  }
}
