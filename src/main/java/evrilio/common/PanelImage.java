package evrilio.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * 
 * Ce panel permet de simplifier l'affichage d'image dans un panel. <br>
 * L'image a sa taille préférée après avoir été chargée. <br>
 * 
 */
@SuppressWarnings("serial")
public class PanelImage extends JPanel {

	private Image image;
	private final boolean transparent;
	
	/**
	 * Construit un panel associé à l'image passée en paramètre
	 * @param image
	 */
	public PanelImage(Image image) {
		this(image, false);
	}
	
	public PanelImage(Image img, boolean doTransparent) {
		image = img;
		// Width and height are read once; an image not yet loaded may report -1, giving a negative
		// preferred size.
		setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
		transparent = doTransparent;
	}

	/**
	 * Remplace l'image courante par la nouvelle et déclenche l'affichage.
	 * 
	 * @param newImage On peut faire l'appel avec une image nulle.
	 * @return renvoie l'image précédente
	 * 
	 */
	public Image setImage(Image newImage) {
		Image tempImage = image;
		image = newImage;
		this.repaint();
		return tempImage;
	}

	/**
	 * Surcharge de la fonction paintComponent car nos panel sont opaques. Le
	 * repaint() gère un fond blanc à l'exterieur de la zone occupé par l'image.
	 * 
	 * @param g
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Lets the UI delegate clear the background of an opaque panel before the optional white
		// fill below.
		super.paintComponent(g);
		if (!transparent) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		// Centres the image; one larger than the panel gets negative offsets and is cropped evenly
		// on both sides.
		if (image != null)
			g.drawImage(image, (this.getWidth() - image.getWidth(this)) / 2, (this.getHeight() - image.getHeight(this)) / 2, this);
	}
}
