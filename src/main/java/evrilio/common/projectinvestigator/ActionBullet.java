/*
 * Base for fixed 100x100 bullets that run an action: a click inside the square calls the
 * subclass's doAction. Painting draws a box that is highlighted under the mouse, the subclass's
 * icon, and its message centred below the icon.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import evrilio.common.Tools;

public abstract class ActionBullet extends AbstractBullet {
  private final static int       STANDARD_WIDTH       = 100,
      STANDARD_HEIGHT = 100;
  /**
   * One shared Dimension instance is returned by every call to getDimensions.
   */
  private final static Dimension STANDARD_DIMENSIONS = new Dimension(
                                                         STANDARD_WIDTH,
                                                         STANDARD_HEIGHT);
  public ActionBullet(final Painter painter) {
    super(painter);
  }
  @Override
  public Dimension getDimensions() {
    return STANDARD_DIMENSIONS;
  }
  protected abstract void doAction();
  @Override
  public boolean mouseClicked(final Point mouseCoordinates) {
    if (!isMouseOnBullet(mouseCoordinates)) {
      return false;
    }
    doAction();
    return true;
  }
  protected abstract Image getIcon();
  protected abstract String getMessage();
  @Override
  public void paint(final Graphics2D g2d, final Point mouseCoordinates) {
    final boolean selected = isMouseOnBullet(mouseCoordinates);
    g2d.setColor(selected ? SimpleProjectBullet.SELECTED_BACKGROUND_COLOR
        : SimpleProjectBullet.BACKGROUND_COLOR);
    // The box is only 70 pixels high (100 - 30), while getDimensions and the hit test use the full
    // 100. The 30 pixels below the box therefore still react to clicks and show the hand cursor.
    g2d.fill(new Rectangle2D.Double(
        location.getX(),
        location.getY(),
        STANDARD_WIDTH,
        STANDARD_HEIGHT - 30));
    g2d.drawImage(getIcon(), location.x + 40, location.y + 15, painter);
    g2d.setColor(Color.BLACK);
    final String text = getMessage();
    final double textWidth = Tools.getStringWidth(
        text,
        g2d.getFont(),
        g2d.getFontRenderContext());
    // The text is centred on x offset 50.5, the middle of the 100-pixel width, with its baseline
    // at 55.5, below the icon drawn at offset 15.
    g2d.drawString(text, location.x + 50.5f - (float) textWidth / 2, location.y + 55.5f);
  }
}
