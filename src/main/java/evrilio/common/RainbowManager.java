/*
 * Maps a value to a colour in steps: each colour covers the range from its own value up to the
 * next one, and the last colour covers only its exact value. The colours and their values come
 * from the superclass and are read in increasing order.
 */
package evrilio.common;

import java.awt.Color;

/***************************************************************************************************
 * 
 * Colour manager which provides the colour associated to a value.
 ***************************************************************************************************
 */
public class RainbowManager extends ColorManager {

	public RainbowManager(Color beginColor, Color endColor) {
		super(beginColor, endColor);
	}

	public RainbowManager(Color beginColor, Color endColor, double beginValue, double endValue) {
		super(beginColor, endColor, beginValue, endValue);
	}

	public RainbowManager(Color[] colors) {
		super(colors);
	}

	public RainbowManager(Color[] colors, double beginValue, double endValue) {
		super(colors, beginValue, endValue);
	}

	public RainbowManager(Color[] colors, double[] values) {
		super(colors, values);
	}

	public RainbowManager(ValuedColor... valuedColors) {
		super(valuedColors);
	}
	
	/**
	 * The values of the colours, in increasing order: levels[i] is where colours[i] starts. For
	 * example 3 colours between 0 and 10 give 0, 5 and 10.
	 */
	public double[] getLevels() {
		double[] levels = new double[valuedColors.length];
		for (int i = 0; i < levels.length; i++)
			levels[i] = valuedColors[i].getValue();
		return levels;
	}

	@Override
	public Color getColorForValue(double value) {
		// A value just outside either end but approximately equal to it is snapped to that end;
		// anything further out throws.
		if (value < valuedColors[0].getValue() || value > valuedColors[valuedColors.length - 1].getValue()) {
			if (!Tools.areApproximatelyEqual(value, valuedColors[0].getValue()) && !Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue()))
				throw new IllegalArgumentException("Specified value out of range : " + value + " [" + valuedColors[0].getValue() + ";" + valuedColors[valuedColors.length - 1].getValue() + "]");
			else {
				if (Tools.areApproximatelyEqual(value, valuedColors[0].getValue()))
					value = valuedColors[0].getValue();
				if (Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue()))
					value = valuedColors[valuedColors.length - 1].getValue();
			}
		}
		// Loop to find the color (without iterator)
		for (ValuedColor valuedColor : valuedColors) {
			// An exact match returns that colour; this is how the last level is reached, since the
			// loop below never returns it.
			if (valuedColor.getValue() == value)
				return valuedColor;	
		}
		// Example with levels 0, 5 and 10: value 7 has no exact match, i=1 sees 5, not above 7,
		// i=2 sees 10, above 7, so the colour at level 5 is returned.
		for (int i=1; i<valuedColors.length; i++) {
			if (valuedColors[i].getValue()>value)
				return valuedColors[i-1];
		}
		return null;
	}
}
