package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

/**
 * Text whose font size is its native size scaled like the rest of the canvas, never squeezed.
 */
public class DefaultSizedString implements SizedString {

	private final String text;
	private final double nativeSize;

	/**
	 * nativeSize is the font size at a main ratio of 1.
	 */
	public DefaultSizedString(String text, double nativeSize) {
		this.text = text;
		this.nativeSize = nativeSize;
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * For example, a native size of 10 on a canvas whose main ratio is 1.2 gives 12.
	 */
	@Override
	public double getSize(ChartContext chartContext) {
		return nativeSize * chartContext.getMainRatio();
	}

	@Override
	public double getXScale(Dimension2D stringDimensions, ChartContext chartContext) {
		// Always 1, whatever the string's measured width or the plot size.
		return 1.0;
	}
}
