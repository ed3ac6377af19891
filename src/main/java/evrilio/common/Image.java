package evrilio.common;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Une image chargée à partir d'une URL, pouvant être déclinée en icônes de différentes tailles.
 */
public class Image {

	/**
	 * Sizes in pixels for square icons.
	 */
	public static final int FMT_16x16 = 16, FMT_24x24 = 24, FMT_32x32 = 32, FMT_48x48 = 48, FMT_64x64 = 64;

	private final ImageIcon image;
	private final URL url;

	protected Image(String path) {
		URL parsedUrl;
		ImageIcon imageIcon;
		try {
			// A malformed path is logged and leaves both image and URL null.
			parsedUrl = new URL(path);
			imageIcon = createImageIcon(parsedUrl, "");
		} catch (MalformedURLException e) {
			Common.getLogger().error(e);
			imageIcon = null;
			parsedUrl = null;
		}
		this.image = imageIcon;
		this.url = parsedUrl;
	}

	protected Image(URL url) {
		this.image = createImageIcon(url, "");
		this.url = url;
	}

	public ImageIcon getImage() {
		return image;
	}

	public URL getURL() {
		return url;
	}

	/**
	 * Redimensionne l'image
	 *
	 * @param image l'image à redimensionner
	 * @param sizeX taille en abscisse
	 * @param sizeY hauteur en ordonnée
	 * @return Une <code>ImageIcon</code> redimensionnée.
	 */
	private static ImageIcon resizeImage(ImageIcon image, int sizeX, int sizeY) {
		final java.awt.Image img = image.getImage();
		final ImageIcon res = new ImageIcon();
		// Area averaging gives smoother downscaling.
		res.setImage(img.getScaledInstance(sizeX, sizeY, java.awt.Image.SCALE_AREA_AVERAGING));
		return res;
	}

	/**
	 * Retourne l'image constante en version icône.
	 *
	 * @param image - icône originale
	 * @param format d'image <code>Image</code> souhaité
	 * @return Une <code>ImageIcon</code> constante.
	 */
	public ImageIcon getIcon(Image image, int format) {
		// Scales the argument's image, not this one.
		return resizeImage(image.image, format, format);
	}

	/**
	 * Retourne l'image en version icône.
	 *
	 * @param format d'image <code>Image</code> souhaité
	 * @return Une <code>ImageIcon</code>.
	 */
	public ImageIcon getIcon(int format) {
		return resizeImage(image, format, format);
	}

	/**
	 * Retourne l'image en version icône avec une taille proportionnelle au pourcentage passé en paramètre.
	 *
	 * @param pourcent pourcentage de la taille source
	 * @return Une <code>ImageIcon</code> constante.
	 */
	public ImageIcon getIcon(float pourcent) {
		// Fractional result is truncated, e.g. 48 pixels times 0.5 gives 24.
		return resizeImage(image, (int) (image.getIconWidth() * pourcent), (int) (image.getIconHeight() * pourcent));
	}

	/**
	 * Trouve et renvoie l'image désirée
	 *
	 * @param path chemin d'accès
	 * @param description Description de l'image
	 * @return Une <code>ImageIcon</code> constante.
	 */
	private static ImageIcon createImageIcon(URL path, String description) {
		final java.net.URL imgURL = path;
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		}
		else {
			// A null URL only prints a message and yields a null icon.
			System.out.println(Resource.getLabel("impossible_de_trouver_le_fichier") + path);
			return null;
		}
	}

}
