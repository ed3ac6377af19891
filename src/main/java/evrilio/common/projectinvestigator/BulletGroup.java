/*
 * Base for bullets that hold child bullets whose locations are relative to the group's top-left
 * corner. Clicks and cursor queries are translated into that local frame and offered to the
 * children in list order. The first child that accepts a click or returns a cursor ends the
 * search.
 */
package evrilio.common.projectinvestigator;

import java.awt.Cursor;
import java.awt.Point;

import evrilio.common.List2;
import evrilio.common.SmartList;

public abstract class BulletGroup implements Bullet {
  protected final Painter                painter;
  protected Point                        location;
  protected final List2<Bullet> bullets;
  protected BulletGroup(final Painter painter) {
    this.painter = painter;
    location = null;
    bullets = new SmartList<>();
  }
  @Override
  public Point getLocation() {
    return location;
  }
  @Override
  public void setLocation(final Point location) {
    this.location = location;
  }
  @Override
  public boolean mouseClicked(final Point mouseCoordinates) {
    // For example, a group at (300, 40) turns a mouse point at (310, 250) into (10, 210) for its
    // children. Both location and the point must be non-null.
    final Point adjustedMouseCoordinates = new Point(
        mouseCoordinates.x - location.x,
        mouseCoordinates.y - location.y);
    for (final Bullet bullet : bullets) {
      if (bullet.mouseClicked(adjustedMouseCoordinates)) {
        return true;
      }
    }
    return false;
  }
  @Override
  public Cursor getCursor(final Point mouseCoordinates) {
    final Point adjustedMouseCoordinates = new Point(
        mouseCoordinates.x - location.x,
        mouseCoordinates.y - location.y);
    for (final Bullet bullet : bullets) {
      final Cursor cursor = bullet.getCursor(adjustedMouseCoordinates);
      if (cursor != null) {
        return cursor;
      }
    }
    return null;
  }
}
