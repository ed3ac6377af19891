package evrilio.common.projectinvestigator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A displayable item that can be located, painted, clicked and that may supply a mouse cursor.
 */
public interface Bullet {
  /**
   * Returns the location of the top left corner of the bullet. If supplied with <code>setLocation</code>,
   * the top left corner must be the same point.
   *
   * @return the location of the top left corner
   */
  Point getLocation();
  /**
   * Sets the location of the top left corner of the bullet. It is supposed to be used when painting the
   * bullet; hence the method <code>getLocation</code> must return the same value as what the <i>setLocation</i>
   * method supplies.
   *
   * @param point the location of the top left corner
   */
  void setLocation(Point point);
  /**
   * Returns the dimensions of the bullet. This corresponds to the bullet area that can react to mouse
   * clicking: if the passed point belongs to it, then <code>mouseClicked</code> must return <code>true</code>.
   *
   * @return the dimensions of the bullet
   */
  Dimension getDimensions();
  /**
   * Informs the bullet that the mouse was clicked at position <code>mouseCoordinates</code>.
   *
   * @param mouseCoordinates the position of the mouse
   * @return <code>true</code> if this bullet considers that the mouse click is pertinent to it
   */
  boolean mouseClicked(Point mouseCoordinates);
  /**
   * Paints this bullet on a <code>Graphics2D</code> object.
   *
   * @param g the <code>Graphics2D</code> object to paint the bullet on
   * @param mouseCoordinates the location of the mouse cursor (ignored if no mouse cursor is displayed)
   */
  void paint(Graphics2D g, Point mouseCoordinates);
  /**
   * Returns the cursor associated to the passed location. If the passed point belongs to it, then
   * this method returns a specific mouse cursor such as a hand one. Otherwise, it returns <code>null</code>.
   *
   * @param mouseCoordinates the position of the mouse
   * @return a specific mouse cursor if the passed point belongs to it; or <code>null</code> otherwise
   */
  Cursor getCursor(Point mouseCoordinates);
}
