/*
 * Draws a single bold Arial title at a chosen point size, optionally underlined, then restores the
 * default plain 10-point print font for later drawing. Height is the size plus 2. Width is
 * measured during the first draw and cached, so getWidth returns -1 until dessineBloc has run
 * once.
 */
package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

public class TitleBlock extends AbstractBlock {
	/**
	 * nombre de pixels nécessaires pour afficher le nom
	 */
	private int _nbPixelsNom = -1;

	private final boolean _underlined;

	private final int _size;

	public TitleBlock(final String nom, boolean underlined, int size) {
		super(nom);
		_underlined = underlined;
		_size = size;
	}

	@Override
	public synchronized void dessineBloc(final Graphics2D g2d) {
		if (_selected) {
			g2d.setColor(GUIConstants.VERT_FOXTA);
			g2d.fillRect(_x, _y, getWidth(), getHeight() + 2);
			g2d.setColor(Color.BLACK);
		}

		g2d.setFont(new Font("Arial", Font.BOLD, _size));
		// The text bottom is at _y + getHeight(): for size 14 that is _y + 16.
		AbsoluteFontShape absoluteFontShape = new AbsoluteFontShape(name, _x, _y + this.getHeight(),
				AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
		g2d.fill(absoluteFontShape);
		if (_nbPixelsNom == -1) {
			// The measured width is rounded up and padded by 5 pixels; a 97.3-pixel title gives 98
			// + 5 = 103.
			_nbPixelsNom = (int) Math.ceil(absoluteFontShape.getDimensions().getWidth()) + 5;
		}

		if (_underlined) {
			// The underline runs 2 pixels below the text bottom and spans the full cached width,
			// padding included.
			g2d.drawLine(_x, _y + this.getHeight() + 2, _x + _nbPixelsNom - 1, _y + this.getHeight() + 2);
		}

		// restore the default print font
		g2d.setFont(PrintConstants.ARIAL_PLAIN_10);

	}

	@Override
	public int getHeight() {
		return _size + 2;
	}

	@Override
	public int getWidth() {
		return _nbPixelsNom;
	}

}
