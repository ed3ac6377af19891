/*
 * Shared palettes and the queries a source of isovalue triangles must answer. Each palette color
 * carries an alpha channel, and most use TRANSPARENCY_VALUE, so the drawn areas stay partly
 * see-through. IsovaluePaint asks a container for its triangle sequence once, when the paint is
 * built.
 */
package evrilio.common.mesh;

import java.awt.Color;

import evrilio.common.GradientManager;
import evrilio.common.Sequence;
import evrilio.common.Tools;

public interface IsovalueContainer {
	/**
	 * Alpha from 0 to 255 given to most palette colors; 200 leaves them partly translucent.
	 */
	public static final int TRANSPARENCY_VALUE = 200;

	/**
	 * Ten colors from dark red through red, orange, yellow, green and cyan to blue, whose last
	 * entries drop the blue's alpha to 133 and then 66.
	 */
	public static final Color[] GRADIENT_COLORS = {
		new Color(127, 0, 0, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.RED, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.ORANGE, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.YELLOW, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.GREEN, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.CYAN, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.BLUE, TRANSPARENCY_VALUE),
		Tools.getAlphaizedColor(Color.BLUE, 133),
		Tools.getAlphaizedColor(Color.BLUE, 66),
		Tools.getAlphaizedColor(Color.BLUE)
	};

		/**
		 * Thirty-four colors in finer steps along the same path, with red rising by 32 at first.
		 * The final blues fade their alpha from 200 to 0 in steps of 25, so the last entry is
		 * fully transparent.
		 */
		public static final Color[] RAINBOW_COLORS = {
		new Color(127, 0, 0, TRANSPARENCY_VALUE),
		new Color(159, 0, 0, TRANSPARENCY_VALUE),
		new Color(191, 0, 0, TRANSPARENCY_VALUE),
		new Color(223, 0, 0, TRANSPARENCY_VALUE),
		new Color(255, 0, 0, TRANSPARENCY_VALUE),
		new Color(255, 50, 0, TRANSPARENCY_VALUE),
		new Color(255, 100, 0, TRANSPARENCY_VALUE),
		new Color(255, 150, 0, TRANSPARENCY_VALUE),
		new Color(255, 200, 0, TRANSPARENCY_VALUE),
		new Color(255, 222, 0, TRANSPARENCY_VALUE),
		new Color(255, 255, 0, TRANSPARENCY_VALUE),
		new Color(204, 255, 0, TRANSPARENCY_VALUE),
		new Color(153, 255, 0, TRANSPARENCY_VALUE),
		new Color(102, 255, 0, TRANSPARENCY_VALUE),
		new Color(51, 255, 0, TRANSPARENCY_VALUE),
		new Color(0, 255, 0, TRANSPARENCY_VALUE),
		new Color(0, 255, 51, TRANSPARENCY_VALUE),
		new Color(0, 255, 102, TRANSPARENCY_VALUE),
		new Color(0, 255, 153, TRANSPARENCY_VALUE),
		new Color(0, 255, 204, TRANSPARENCY_VALUE),
		new Color(0, 255, 255, TRANSPARENCY_VALUE),
		new Color(0, 204, 255, TRANSPARENCY_VALUE),
		new Color(0, 153, 255, TRANSPARENCY_VALUE),
		new Color(0, 102, 255, TRANSPARENCY_VALUE),
		new Color(0, 51, 255, TRANSPARENCY_VALUE),
		new Color(0, 0, 255, TRANSPARENCY_VALUE),
		new Color(0, 0, 255, 175),
		new Color(0, 0, 255, 150),
		new Color(0, 0, 255, 125),
		new Color(0, 0, 255, 100),
		new Color(0, 0, 255, 75),
		new Color(0, 0, 255, 50),
		new Color(0, 0, 255, 25),
		new Color(0, 0, 255, 0)
	};

	public GradientManager getGradientManager();
	/**
	 * The triangles that an IsovaluePaint is built from.
	 */
	public Sequence<IsovalueTriangle> getIsovalueTriangles();
	public boolean isCompatibleWithIsovalue();
}
