package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import evrilio.foxta.gui.GUIConstants;

/**
 * A class that represents a picture into a block.
 * 
 */
public class PictureBlock extends AbstractBlock {

	private final BufferedImage _image;
	private double _ratio;

	/**
	 * Constructor
	 * 
	 * @param nom
	 *            bloc's name.
	 * @param img
	 *            image to draw.
	 */
	public PictureBlock(final String nom, final BufferedImage img) {
		super(nom);

		_ratio = 1.0;
		_image = img;

	}

	/**
	 * Calculate the zoom ratio depending on the area to draw.
	 * 
	 * @param widthPage
	 *            taille en largeur de la page.
	 * @param lengthPage
	 *            taille en longueur de la page.
	 */
	public void setScale(final int widthPage, final int lengthPage) {

		if (_image != null) {

			double widthRatio = 1;
			double lengthRatio = 1;

			// Each ratio drops below 1 only when the image is larger than the page in that
			// direction; smaller images are never enlarged.
			if (_image.getHeight() > lengthPage) {
				lengthRatio = ((double) lengthPage) / _image.getHeight();
			}

			if (_image.getWidth() > widthPage) {
				widthRatio = ((double) widthPage) / _image.getWidth();
			}

			// The smaller ratio wins, so the image fits both directions and keeps its shape;
			// 2000x1000 on 1000x800 gives 0.5.
			if (widthRatio < lengthRatio) {
				_ratio = widthRatio;
			}

			else {
				_ratio = lengthRatio;
			}
		}

	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#dessineBloc(Graphics2D)
	 */
	@Override
	public void dessineBloc(final Graphics2D g2d) {

		if (_selected) {

			g2d.setColor(GUIConstants.VERT_FOXTA);

			if (_image != null) {
				g2d.fill(new Rectangle2D.Double(_x - 6.0 * _ratio, _y - 6.0 * _ratio,
						(_image.getWidth() + 12) * _ratio, (_image.getHeight() + 12) * _ratio));
			}

			g2d.setColor(Color.BLACK);
		}

		if (_image != null) {

			// A black frame 2 units wide around the image, scaled with it, is drawn first and then
			// covered by the image.
			g2d.fill(new Rectangle2D.Double(_x - 2.0 * _ratio, _y - 2.0 * _ratio, (_image.getWidth() + 4) * _ratio,
					(_image.getHeight() + 4) * _ratio));

			AffineTransform at = AffineTransform.getTranslateInstance(_x, _y);
			at.concatenate(AffineTransform.getScaleInstance(_ratio, _ratio));

			g2d.drawImage(_image, at, null);
		}

		else {
			// With no image, a 300x300 box with crossed diagonals is drawn in its place.
			g2d.draw(new Rectangle2D.Double(_x, _y, getWidth(), getHeight()));
			g2d.draw(new Line2D.Double(_x, _y, _x + getWidth(), _y + getHeight()));
			g2d.draw(new Line2D.Double(_x + getWidth(), _y, _x, _y + getHeight()));

		}

	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getHeight()
	 */
	@Override
	public int getHeight() {

		if (_image != null) {
			// The 4 extra units cover the 2 unit frame on each side.
			return (int) (_image.getHeight() * _ratio + 4.0);
		}

		return 300;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getWidth()
	 */
	@Override
	public int getWidth() {

		if (_image != null) {
			return (int) (_image.getWidth() * _ratio + 4.0);
		}

		return 300;
	}

	/**
	 * Accesor.
	 * 
	 * @return l'image associee au block.
	 */
	public BufferedImage getImage() {
		return _image;
	}

	/**
	 * Accesor.
	 * 
	 * @return le ratio du block.
	 */
	public double getRatio() {
		return _ratio;
	}

}
