package evrilio.foxta.gui.print.pdf;

/**
 * Place of the PDF fonts: the font files embedded by {@link PDFDocument} (arial*.ttf, lucon.ttf,
 * segoeui*.ttf) are resources of this class's package, and are opened through its class loader.
 */
public final class PDFGraphics {

	/**
	 * Never instantiated; the class only anchors the lookup of its package's resources.
	 */
	private PDFGraphics() {
	}

}
