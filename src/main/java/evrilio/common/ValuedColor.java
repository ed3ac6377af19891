package evrilio.common;

import java.awt.Color;

/**
 * The color-with-value of {@link ColorManager} under the name the isovalue and cartouche code
 * imports; an instance is a ColorManager.ValuedColor and goes wherever one is expected.
 */
@SuppressWarnings("serial")
public class ValuedColor extends ColorManager.ValuedColor {

	/**
	 * The color and its value are kept by ColorManager.ValuedColor; this class adds nothing to
	 * them.
	 */
	public ValuedColor(Color color, double associatedValue) {
		super(color, associatedValue);
	}

	public ValuedColor(int r, int g, int b, int a, double associatedValue) {
		super(r, g, b, a, associatedValue);
	}
}
