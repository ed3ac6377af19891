/*
 * Turns a text string into a filled outline shape placed at (x, y), scaled to the requested height
 * and shifted according to the anchor location, and passes that shape to AbstractFontShape. The
 * outline is built from the graphics context's current font derived at 12 points, with a render
 * context scaled by height / 10.56. The constructor repeats the same scaling to measure the string
 * and keeps the resulting bounds in dimensions.
 */
package evrilio.foxta.gui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;

public class FontShape extends AbstractFontShape {
	public FontShape(String text,
						  double x,
						  double y,
						  double height,
						  AnchorLocation anchorLocation,
						  Graphics2D graphics2D) {
		super(buildGlyph(text, x, y, height, anchorLocation, graphics2D));

		// Example: a height of 21.12 gives a scale factor of 2 for the render context.
		height = height / 10.56;
		FontRenderContext frc = new FontRenderContext(
				AffineTransform.getScaleInstance(height, height),
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		dimensions = Tools.getStringBounds(text, graphics2D.getFont().deriveFont(12f), frc);
	}

	private static Shape buildGlyph(String text, double x, double y, double height, AnchorLocation anchorLocation, Graphics2D graphics2D) {
		Font font = graphics2D.getFont();
		// temporarily switch to a 12pt font, restored before returning
		graphics2D.setFont(font.deriveFont(12f));

		height = height / 10.56;
		FontRenderContext frc = new FontRenderContext(
				AffineTransform.getScaleInstance(height, height),
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		Dimension2D dimension2D = Tools.getStringBounds(text, graphics2D.getFont(), frc);

		// Translate, then scale, then whatever anchorLocation adds: because the transforms are
		// concatenated, the anchor step acts first on the outline and is scaled along with it.
		AffineTransform localTransform = AffineTransform.getTranslateInstance(x, y);
		localTransform.concatenate(AffineTransform.getScaleInstance(height, height ) );
		anchorLocation.applyTransform(localTransform, dimension2D);

		Shape shape = new Area(graphics2D.getFont().createGlyphVector(frc, text).getOutline()).createTransformedArea(localTransform);
		// Restores the caller's font, so the Graphics2D is left as it was passed in.
		graphics2D.setFont(font);

		return shape;
	}
}
