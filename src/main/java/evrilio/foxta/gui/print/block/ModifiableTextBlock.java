package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;

/**
 * A class to manage a text block. It is modifiable at run time only, but
 * modification is not allowed through this class (more precisely, through the
 * block class). It is theoretically constant.
 * 
 */
public class ModifiableTextBlock extends AbstractBlock {

	private int _nbPixelsNom;

	/**
	 * Constructor.
	 * 
	 * @param nom
	 *            bloc's text
	 */
	public ModifiableTextBlock(final String nom) {
		super(nom);
		// -1 marks the width as not yet measured; it is measured when the block is first drawn,
		// because that needs a Graphics2D.
		_nbPixelsNom = -1;
		// New comment blocks start at (400, 300) in page units rather than at the origin.
		_x = 400;
		_y = 300;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#dessineBloc(Graphics2D)
	 */
	@Override
	public synchronized void dessineBloc(final Graphics2D g2d) {

		if (_selected) {
			g2d.setColor(GUIConstants.VERT_FOXTA);
			g2d.fillRect(_x, _y, getWidth(), getHeight() + 7);
			g2d.setColor(Color.BLACK);
		}

		Font font = g2d.getFont();
		g2d.setFont(new Font("Arial", Font.PLAIN, 14));

		AbsoluteFontShape absoluteFontShape = new AbsoluteFontShape(name, _x, _y + 14,
				AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
		// The width is the measured text width plus a 5 unit margin; for a text 83.2 wide that
		// gives ceil(83.2) + 5 = 89.
		if (_nbPixelsNom == -1) {
			_nbPixelsNom = (int) Math.ceil(absoluteFontShape.getDimensions().getWidth()) + 5;
		}

		g2d.fill(absoluteFontShape);
		// The caller's font is restored so later blocks do not inherit the 14 point Arial.
		g2d.setFont(font);

	}

	/**
	 * Accesor. Get the bloc's text.
	 * 
	 * @return this bloc text
	 */
	public String getText() {
		return name;
	}

	/**
	 * Mutator. Set the bloc's text.
	 * 
	 * @param text
	 *            the new text
	 */
	void setText(final String text) {
		name = text;
		// Changing the text clears the cached width, so it is measured again on the next draw.
		_nbPixelsNom = -1;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getHeight()
	 */
	public int getHeight() {
		return 12;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getWidth()
	 */
	public int getWidth() {
		return _nbPixelsNom;
	}

}
