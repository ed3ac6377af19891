/*
 * Builds a text outline as a Shape whose size is divided by a zoom factor clamped through
 * ZoomBounds. buildGlyph computes the outline before the superclass constructor runs. The
 * constructor then stores the bounds and recomputes the string dimensions with a separate render
 * context.
 */
package evrilio.foxta.gui.adaptive;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;

public class AdaptiveFontShape extends AbstractFontShape implements Adaptive {
	
	private final ZoomBound[] zoomBounds;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveFontShape(String string, double x, double y, double height, AnchorLocation anchorLocation, Graphics2D graphics2D, PaintInfo paintInfo, final ZoomBound... zoomBounds) {
		// buildGlyph is static because it must run before super.
		super(buildGlyph(string, x, y, height, anchorLocation, graphics2D, paintInfo, zoomBounds));
		this.zoomBounds = zoomBounds;
		// Uses the same scaling as buildGlyph, so a height of 21.12 gives a render scale of 2.
		height /= 10.56d;
		FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform.getScaleInstance(height, height), RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// These dimensions come from an LCD-antialiased context and include neither the zoom
		// factor nor the anchor shift.
		dimensions = Tools.getStringBounds(string, graphics2D.getFont().deriveFont(12f), fontRenderContext);
	}
	
	private static Shape buildGlyph(String string, double x, double y, double height, AnchorLocation anchorLocation, Graphics2D graphics2D, PaintInfo paintInfo, ZoomBound... zoomBounds) {
		Font tempFont = graphics2D.getFont();
		// The caller's font is swapped for a 12-point copy and put back before returning.
		graphics2D.setFont(tempFont.deriveFont(12f));
		// Coordinates are scaled by 15 and y is negated, so x=2, y=3 becomes the translation (30,
		// -45).
		x *= 15d;
		y *= -15d;
		height /= 10.56d;
		FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform.getScaleInstance(height, height), true, true);
		Dimension2D bounds = Tools.getStringBounds(string, graphics2D.getFont(), fontRenderContext);
		// A null paintInfo means zoom 1. With ZOOM_OUT_LIMIT set to 0.5, a zoom of 0.25 becomes
		// 0.5.
		double zoomFactor = ZoomBound.applyZoomBounds(paintInfo != null ? paintInfo.getZoomFactor() : 1d, zoomBounds);
		AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
		// The glyphs are scaled by height/zoom after the translation. For example, a height of
		// 10.56 at zoom 2 gives scale 0.5, and anchorLocation then adjusts the transform using the
		// unscaled bounds.
		affineTransform.concatenate(AffineTransform.getScaleInstance(1d/zoomFactor*height, 1d/zoomFactor*height));
		anchorLocation.applyTransform(affineTransform, bounds);
		Shape shape = new Area(graphics2D.getFont().createGlyphVector(fontRenderContext, string).getOutline()).createTransformedArea(affineTransform);
		graphics2D.setFont(tempFont);
		return shape;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public ZoomBound[] getZoomBounds() {
		return zoomBounds;
	}
}
