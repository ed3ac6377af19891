package evrilio.foxta.business.foxtaobject;

import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;

/**
 * Text measures for the drawings made through a {@link GraphicalDelegate}, in JavaFX units.
 */
public final class Metrics {

	/**
	 * Private constructor: the class has only static members and no instances.
	 */
	private Metrics() {
	}

	/**
	 * Size of the string laid out in the given font, as {@link Script} measures it.
	 */
	public static Dimension2D getStringDimensions(final String string, final Font font) {
		// All measuring is done by Script; no scaling is added here.
		return Script.getStringDimensions(string, font);
	}
}
