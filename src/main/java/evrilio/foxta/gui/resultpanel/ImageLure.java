package evrilio.foxta.gui.resultpanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Component standing in for an image that is already drawn, so that the image can go where a
 * component is expected (the export wizard, which paints each component it is given). It is
 * never shown: its size is the image's from the start, without any layout.
 */
public class ImageLure extends JComponent {

	private static final long serialVersionUID = 1L;

	private final BufferedImage image;

	public ImageLure(BufferedImage image) {
		this.image = image;
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
		setPreferredSize(size);
		// Sized directly as well as preferred, so painting works without any layout pass.
		setSize(size);
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// No observer is needed: a BufferedImage is always fully loaded.
		g.drawImage(image, 0, 0, null);
	}
}
