/*
 * Draws the vertical label bubble, 30 wide and 100 tall, placed left of the recent-project row.
 * The localized label text is drawn turned a quarter turn counterclockwise. A small right-pointing
 * triangle toward the row is then filled in.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

import evrilio.common.DoublePolygon;
import evrilio.common.Resource;
import evrilio.common.Tools;

/**
 * Bulle affichée à gauche des projets récents.
 *
 */
public class RecentBullet extends LabelBullet {
	
	//------------------------------------
	//---------- CONSTANTES --------------
	//------------------------------------
	/**
	 * Largeur standard de cette bulle.
	 */
	private static final int STANDARD_WIDTH = 30;
	
	/**
	 * Hauteur standard de cette bulle.
	 */
	private static final int STANDARD_HEIGHT = 100;
	
	/**
	 * Dimensions standard de cette bulle.
	 */
	private static final Dimension STANDARD_DIMENSIONS = new Dimension(STANDARD_WIDTH, STANDARD_HEIGHT);
	
	
	//------------------------------------
	//------------ METHODES --------------
	//------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getDimensions() {
		return STANDARD_DIMENSIONS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(final Graphics2D g2d, final Point mouseCoordinates) {
		g2d.setColor(Color.WHITE);
		// A rotation of −π/2 maps a drawing point (u, v) to the screen point (v, −u). The text
		// below is therefore placed at screen x = x + 8, and its start at y = y + 45 + width / 2.
		// Since the text runs upward, its middle lands 45 pixels below the bubble top.
		g2d.rotate(-Math.PI / 2D);
		final String text = Resource.getLabel("fichiers_recents");
		final double textWidth = Tools.getStringWidth(text, g2d.getFont(), g2d.getFontRenderContext());
		g2d.drawString(text, -(float)this.location.y - (float)textWidth / 2F - 45, this.location.x + 8F);
		// The rotation is undone before the triangle so that the triangle, and the bullets painted
		// after this one, are drawn unrotated.
		g2d.rotate(Math.PI / 2D);
		g2d.setColor(ProjectBullet.BACKGROUND_COLOR);
		// The triangle spans from (15, 30) to (15, 70) on its left edge, with its tip at (30, 50)
		// pointing right toward the recent row.
		final DoublePolygon triangle = new DoublePolygon();
		triangle.addPoint(this.location.getX() + 15, this.location.getY() + 30);
		triangle.addPoint(this.location.getX() + 15, this.location.getY() + 70);
		triangle.addPoint(this.location.getX() + 30, this.location.getY() + 50);
		g2d.fill(triangle);
	}
	
}
