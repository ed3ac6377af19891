package evrilio.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

/**
 * An object doing a hatching paint. <p>This class relies on a <code>BaseImage</code> static class to improve loading speed. An image is built from the specified parameters in the hatching constructor. Once the image built, it is added to the static <code>List2</code> associated with the <code>BaseImage</code> class.</p> <p>When a new hatching is created with the same colors, the baseImage is retrieved and resized if the component dimensions changed.</p>
 */
public class Hatching implements Paint {

	private final BaseImage baseImage;
	/**
	 * Shared cache of images, one per colour and water combination; guarded by LOCK_OBJECT.
	 */
	private static final List2<BaseImage> BASE_IMAGES = new SmartList<>();
	private static final double ROOT_OF_TWO = Math.sqrt(2);
	/**
	 * Equals the square root of two; spacing along each axis so lines are 10 or 20 pixels apart
	 * perpendicular to them.
	 */
	private static final double TWO_DIVIDED_BY_ROOT_OF_TWO = 2f / ROOT_OF_TWO;
	private static final Object LOCK_OBJECT = new Object();

	/**
	 * Creates a new hatching.
	 *
	 * @param componentDimensions component dimesions
	 * @param backgroundColor background color
	 * @param foregroundColor foreground color
	 * @param water if the hatching is a water hatching
	 */
	public Hatching(Dimension componentDimensions, Color backgroundColor, Color foregroundColor, boolean water) {
		synchronized (LOCK_OBJECT) {
			BaseImage baseImageTemp = null;
			for (BaseImage bi : BASE_IMAGES) {
				if (bi.areSameColors(backgroundColor, foregroundColor, water)) {
					baseImageTemp = bi;
					break;
				}
			}
			if (baseImageTemp == null) {
				baseImageTemp = new BaseImage(backgroundColor, foregroundColor, water);
				BASE_IMAGES.add(baseImageTemp);
				Common.getLogger().info("New hatching pattern added (total : " + BASE_IMAGES.size() + ")");
			}
			// Images are kept 32 pixels larger than the component; any other size triggers a
			// redraw.
			if (baseImageTemp.getImage().getWidth() - 32 != componentDimensions.width || baseImageTemp.getImage().getHeight() - 32 != componentDimensions.height) {
				// Resizes the shared image, affecting other Hatching objects using the same
				// colours.
				updateBaseImage(baseImageTemp, componentDimensions, water);
			}
			this.baseImage = baseImageTemp;
		}
	}

	/**
	 * Draws a new image for the specified baseImage and saves it in it.
	 *
	 * @param baseImage base image to update
	 * @param componentDimensions component dimensions
	 * @param water if the hatching is a water hatching
	 */
	private static synchronized void updateBaseImage(BaseImage baseImage, Dimension componentDimensions, boolean water) {
		// Negative dimensions are clamped to 0, so the image is at least 32 by 32.
		final BufferedImage tempImage = new BufferedImage(Math.max(componentDimensions.width, 0) + 32, Math.max(componentDimensions.height, 0) + 32, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = tempImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int linesCount;
		// A transparent background is not filled, leaving the image transparent there.
		if (baseImage.getBackgroundColor().getAlpha() != 0) {
			g2d.setColor(baseImage.getBackgroundColor());
			g2d.fillRect(0, 0, componentDimensions.width + 32, componentDimensions.height + 32);
		}
		if (!water) {
			// Enough diagonal lines to cover the square, e.g. side 132 gives 132 times 1.414
			// divided by 10, plus 1, so 19 lines.
			linesCount = (int) (Math.max(componentDimensions.width + 32, componentDimensions.height + 32) * ROOT_OF_TWO / 10.0f) + 1;
			g2d.setColor(baseImage.getForegroundColor());
			for (int i = 0; i < linesCount; i++) {
				// Each line joins (coord, 0) and (0, coord), a 45 degree stroke.
				final double coord = i * 10.0f * TWO_DIVIDED_BY_ROOT_OF_TWO;
				g2d.draw(new Line2D.Double(coord, 0, 0.0, coord));
			}
		}
		else { // Water
			linesCount = (int) (Math.max(componentDimensions.width + 32, componentDimensions.height + 32) * ROOT_OF_TWO / 20.0f) + 1;
			g2d.setPaint(new LinearGradientPaint(new Point2D.Double(8, 0), new Point2D.Double(0, 8), new float[]{0f, 1f}, new Color[]{baseImage.getForegroundColor(), Tools.getAlphaizedColor(baseImage.getForegroundColor())}, MultipleGradientPaint.CycleMethod.REFLECT));
			for (int i = 0; i < linesCount; i++) {
				final double coord = i * 20.0f * TWO_DIVIDED_BY_ROOT_OF_TWO;
				g2d.draw(new Line2D.Double(coord, 0, 0.0, coord));
			}
			g2d.setPaint(new LinearGradientPaint(new Point2D.Double(4, 4), new Point2D.Double(-2, 10), new float[]{0f, 1f}, new Color[]{baseImage.getForegroundColor(), Tools.getAlphaizedColor(baseImage.getForegroundColor())}, MultipleGradientPaint.CycleMethod.REFLECT));
			for (int i = 0; i < linesCount; i++) {
				// Three offset sets of lines per 20 pixel period, each with its own fading
				// gradient.
				final double coord = (i + 0.33) * 20 * TWO_DIVIDED_BY_ROOT_OF_TWO;
				g2d.draw(new Line2D.Double(coord, 0, 0.0, coord));
			}
			g2d.setPaint(new LinearGradientPaint(new Point2D.Double(4, 4), new Point2D.Double(-8, 16), new float[]{0f, 1f}, new Color[]{baseImage.getForegroundColor(), Tools.getAlphaizedColor(baseImage.getForegroundColor())}, MultipleGradientPaint.CycleMethod.REFLECT));
			for (int i = 0; i < linesCount; i++) {
				final double coord = (i + 0.67) * 20 * TWO_DIVIDED_BY_ROOT_OF_TWO;
				g2d.draw(new Line2D.Double(coord, 0, 0.0, coord));
			}
		}
		g2d.dispose();
		baseImage.setImage(tempImage);
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		return new HatchingContext();
	}

	@Override
	public int getTransparency() {
		// Reported as translucent since the image may contain transparency.
		return TRANSLUCENT;
	}

	/**
	 * A context manager for the hatching paint. This hatching context class relies on the image associated with the current <code>baseImage</code>.
	 */
	private class HatchingContext implements PaintContext {

		@Override
		public void dispose() {

		}

		@Override
		public ColorModel getColorModel() {
			return ColorModel.getRGBdefault();
		}

		@Override
		public Raster getRaster(int x, int y, int w, int h) {
			try {
				// Takes the image area at the device coordinates; falls back if the rectangle
				// exceeds the image.
				return baseImage.getImage().getSubimage(x, y, w, h).getRaster();

			} catch (RasterFormatException rfe) {
				try {
					// Second fallback uses the top-left corner, ignoring x and y.
					return baseImage.getImage().getSubimage(0, 0, w, h).getRaster();
				} catch (RasterFormatException rfex) {
					// Last fallback: an empty raster of the requested size from the image's sample
					// model.
					return Raster.createWritableRaster(baseImage.getImage().getSampleModel().createCompatibleSampleModel(w, h), new Point());
				}
			}
		}
	}

	/**
	 * This class is associated with a specific set of color - foreground, background, water - and hence a specific image which can be used for differents dimension. The image can be subsampled.
	 */
	private static class BaseImage {

		private final Color backgroundColor;
		private final Color foregroundColor;
		private final boolean water;
		private BufferedImage image;

		private BaseImage(Color backgroundColor, Color foregroundColor, boolean water) {
			this.backgroundColor = backgroundColor;
			this.foregroundColor = foregroundColor;
			this.water = water;
			// Placeholder 32 by 32 image, replaced as soon as the size differs.
			this.image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		}

		private Color getBackgroundColor() {
			return backgroundColor;
		}

		private Color getForegroundColor() {
			return foregroundColor;
		}

		private boolean isWater() {
			return water;
		}

		private BufferedImage getImage() {
			return image;
		}

		private void setImage(BufferedImage image) {
			this.image = image;
		}

		private boolean areSameColors(Color backgroundColor, Color foregroundColor, boolean water) {
			// Both colours must be non-null here; a null stored colour throws
			// NullPointerException.
			return this.backgroundColor.equals(backgroundColor) && this.foregroundColor.equals(foregroundColor) && this.water == water;
		}
	}
}
